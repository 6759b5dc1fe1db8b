package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.DaoSession;
import de.zensanor.youdrive.android.utilities.DbUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    /** Columns and tables the migrations add: {version, table, column or null for the table}. */
    private static final String[][] ADDED = {
            {"2", "ACQUISITION", "AUTO_PRICE"}, {"2", "ACQUISITION", "MARK_PAYED"},
            {"4", "ACQUISITION", "BENEFIT_RESULT"}, {"5", "BENEFIT", "POSITION"}, {"6", "ETAG", null},
            {"7", "VEHICLE", "UPDATED_AT"}, {"8", "ACQUISITION", "DIRTY"}, {"8", "ACQUISITION", "DELETED"},
            {"8", "VEHICLE", "DIRTY"}, {"8", "VEHICLE", "DELETED"}, {"8", "VEHICLE", "REMOTE_ID"},
            {"8", "VEHICLE", "SYNC_ERROR_MESSAGE"}, {"8", "VEHICLE", "NR_OF_SYNC_ERRORS"},
            {"8", "VEHICLE", "LAST_SYNC_AT"}, {"8", "PAYMENT", "DIRTY"}, {"8", "PAYMENT", "DELETED"},
            {"8", "APPOINTMENT", null}, {"9", "ACQUISITION", "PRACTISE_LESSON_LEVEL_ID"},
            {"9", "ACQUISITION", "KEY_ID"}, {"9", "VEHICLE", "KEY_ID"}, {"9", "APPOINTMENT", "KEY_ID"},
            {"9", "PAYMENT", "KEY_ID"}, {"12", "ACQUISITION", "CONFLICTED"},
            {"12", "ACQUISITION", "CONFLICT_RESOLVED"}, {"12", "ACQUISITION", "IS_INVOICED"},
            {"12", "ACQUISITION", "IS_REMOTE_ACQUISITION"}, {"12", "ACQUISITION", "SYNC_HASH"},
            {"12", "LEARNER_INFO", "THEORY_EXPIRATION_DATE"}, {"12", "LEARNER_INFO", "INFO_VTMINUTES"},
            {"12", "LEARNER_INFO", "INFO_PFMINUTES"}, {"12", "LEARNER_INFO", "INFO_GFMINUTES"},
            {"12", "LEARNER_INFO", "INFO_UWMINUTES"}, {"12", "LEARNER_INFO", "INFO_ABMINUTES"},
            {"12", "LEARNER_INFO", "INFO_UELMINUTES"}, {"12", "LEARNER_INFO", "INFO_UESTMINUTES"},
            {"12", "LEARNER_INFO", "INFO_T1_MINUTES"}, {"12", "LEARNER_INFO", "INFO_T2_MINUTES"},
            {"12", "LEARNER_INFO", "INFO_T3_MINUTES"}, {"12", "LEARNER_INFO", "INFO_TSMINUTES"},
            {"12", "LEARNER_INFO", "INFO_TUMINUTES"}, {"12", "LEARNER_INFO", "INFO_NFMINUTES"},
            {"12", "OUTSTANDING_ITEM", "PAYMENTS"}, {"12", "LEARNER", "SIGNUP_DATE"},
            {"12", "BENEFIT", "REMOTE_ID"}, {"12", "BENEFIT", "DURATION"},
            {"13", "BENEFIT", "SIGNATURE_REQUIRED"}, {"14", "LEARNER", "AGENCY_NUMBER"},
            {"17", "ACQUISITION", "COMMENT"}, {"18", "ACQUISITION", "NO_SIGNATURE"}};

    /**
     * The oldest version the migrations upgrade as written: from 9 and below, MigrateV9ToV10 reads
     * ACQUISITION through today's AcquisitionDao before the later columns exist.
     */
    private static final int OLDEST = 10;

    /** The schema the migrations expect at the given version: today's tables minus what came later. */
    private static void createSchema(SQLiteDatabase db, int version) {
        DaoMaster.createAllTables(db, false);
        // Walking ADDED backwards undoes the latest additions first, the reverse of the order the
        // migrations added them.
        for (int i = ADDED.length - 1; i >= 0; i--) {
            String[] added = ADDED[i];
            // Only what came after the target version is removed: for version 10, everything from
            // 12 on goes, while the entries for 2 to 9 stay.
            if (Integer.parseInt(added[0]) > version) {
                // A null column means the whole table came in that version, so the table is
                // dropped; otherwise only that column is dropped.
                db.execSQL(added[2] == null ? "DROP TABLE " + added[1]
                        : "ALTER TABLE " + added[1] + " DROP COLUMN " + added[2]);
            }
        }
        // setVersion writes SQLite's user_version, which tells UpgradeHelper where to start the
        // migrations.
        db.setVersion(version);
    }

    @Test
    public void olderDatabaseIsUpgradedStepByStepWhenOpened() {
        Context app = RuntimeEnvironment.getApplication();
        // Opened directly, not through UpgradeHelper, so nothing runs on open and the old schema
        // can be built by hand under the app's database name.
        SQLiteDatabase old = app.openOrCreateDatabase(DbUtilities.getDatabaseName(), 0, null);
        createSchema(old, OLDEST);
        // One acquisition with practise lesson level 3 gives the data migrations a row to move;
        // the other columns get zeros or small ids.
        old.execSQL("INSERT INTO ACQUISITION (FROM_DATE, TO_DATE, NR_OF_SYNC_ERRORS, AUTO_PRICE, MARK_PAYED,"
                + " BENEFIT_RESULT, DIRTY, DELETED, LEARNER_ID, VEHICLE_ID, DRIVERS_LICENSE_ID, BENEFIT_ID,"
                + " PRACTISE_LESSON_LEVEL_ID) VALUES (1, 2, 0, 0, 0, 0, 0, 0, 5, 1, 1, 1, 3)");
        // Closing releases the file, so UpgradeHelper opens it afresh at version 10.
        old.close();

        SQLiteDatabase db = new UpgradeHelper(app, DbUtilities.getDatabaseName(), null).getWritableDatabase();

        assertEquals(18, db.getVersion());
        DaoSession session = new DaoMaster(db).newSession();
        for (AbstractDao<?, ?> dao : DatabaseSchemaTest.allDaos(session)) {
            List<String> expected = new ArrayList<String>(Arrays.asList(dao.getAllColumns()));
            List<String> actual = DatabaseSchemaTest.columns(db, dao.getTablename());
            // Migrations add columns at the end of a table, so only the sorted sets of names are
            // compared, unlike the ordered check in DatabaseSchemaTest.
            Collections.sort(expected);
            Collections.sort(actual);
            assertEquals(dao.getTablename(), expected, actual);
        }
        // MigrateV17ToV18 moves every acquisition one practise lesson level up.
        Acquisition acquisition = session.getAcquisitionDao().loadAll().get(0);
        assertEquals(Long.valueOf(4), acquisition.getPractiseLessonLevelId());
    }

    private static String schemaText(SQLiteDatabase db, String table) {
        // sqlite_master holds each table's CREATE statement, which is how declared column types
        // and constraints are read back.
        Cursor c = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[] {table});
        c.moveToFirst();
        String sql = c.getString(0);
        c.close();
        return sql;
    }

    @Test
    public void theFirstStepsDeclareTheAddedColumnsNotNullAndCloseTheSchemaAgain() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase(DbUtilities.getDatabaseName(), 0, null);
        createSchema(db, 1);

        // Started at version 1, the migration must return 5, the version the database reaches.
        assertEquals(5, new MigrateV4ToV5().applyMigration(db, 1, app));

        // The added columns must be declared INTEGER NOT NULL in the stored schema text, not
        // merely exist.
        assertTrue(schemaText(db, "ACQUISITION").contains("'AUTO_PRICE' INTEGER NOT NULL"));
        assertTrue(schemaText(db, "BENEFIT").contains("'POSITION' INTEGER NOT NULL"));
        Cursor c = db.rawQuery("PRAGMA writable_schema", null);
        c.moveToFirst();
        // writable_schema must be back at 0 after the migration, so the schema is no longer open
        // to direct edits.
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
