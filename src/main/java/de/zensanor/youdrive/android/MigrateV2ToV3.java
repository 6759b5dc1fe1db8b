package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV2ToV3 extends MigrationImpl {

    private static final String TAG = "MigrateV2ToV3";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        // NULLs become 0 first, so existing rows already fit the NOT NULL declaration that is
        // written below.
        super.prepareMigration(db, oldVersion, context);
        String sqlRequest = "UPDATE Acquisition SET AUTO_PRICE=0 WHERE AUTO_PRICE IS NULL";
        db.execSQL(sqlRequest);
        sqlRequest = "UPDATE Acquisition SET MARK_PAYED=0 WHERE MARK_PAYED IS NULL";
        db.execSQL(sqlRequest);
        // This replaces the stored CREATE TABLE text in sqlite_master instead of rebuilding the
        // table. writable_schema must be on for that edit and is switched off again at the end.
        // The listed columns must match the table exactly. execSQL runs one statement per call.
        sqlRequest =
            "PRAGMA writable_schema = 1;";
        db.execSQL(sqlRequest);
        sqlRequest =
            "UPDATE SQLITE_MASTER SET " +
            "SQL = \"CREATE TABLE " +
            "'ACQUISITION' ('_id' INTEGER PRIMARY KEY ,'FROM_DATE' INTEGER NOT NULL ," +
            "'TO_DATE' INTEGER NOT NULL ,'PRICE' REAL,'LAST_SYNC_AT' INTEGER," +
            "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ,'AUTO_PRICE' INTEGER NOT NULL ," +
            "'MARK_PAYED' INTEGER NOT NULL ,'SYNC_ERROR_MESSAGE' TEXT," +
            "'SIGNATURE_FILENAME' TEXT,'LEARNER_ID' INTEGER NOT NULL ," +
            "'REMOTE_ID' INTEGER,'VEHICLE_ID' INTEGER NOT NULL ,'DRIVERS_LICENSE_ID' INTEGER NOT NULL ," +
            "'BENEFIT_ID' INTEGER NOT NULL)\" WHERE NAME = 'ACQUISITION';";
        db.execSQL(sqlRequest);
        // A new schema version makes this connection read the edited text before the next ALTER.
        db.execSQL("PRAGMA schema_version = " + (DatabaseUtils.longForQuery(db, "PRAGMA schema_version", null) + 1));
        sqlRequest =
            "PRAGMA writable_schema = 0;";
        db.execSQL(sqlRequest);
        Log.i(TAG, "DONE ALL TABLE CHANGES");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 2;
    }

    @Override
    public int getMigratedVersion() {
        return 3;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV1ToV2();
    }
}
