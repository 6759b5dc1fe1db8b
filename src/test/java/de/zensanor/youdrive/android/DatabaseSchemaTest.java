/*
 * Opens a new database through UpgradeHelper and checks its schema against the generated DAOs: it
 * must be version 18, and each of the 14 tables must hold the DAO's columns in the same order. Two
 * further tests use the database itself. Inserting an Etag twice with insertOrReplace for the same
 * url must leave one row. Acquisitions must be found through the generated list queries by
 * vehicle, licence and benefit. DatabaseUpgradeTest reuses allDaos and columns.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.AcquisitionDao;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.DaoSession;
import de.zensanor.youdrive.android.greendao.Etag;
import de.zensanor.youdrive.android.utilities.DbUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

    /** The 14 DAOs the session registers, in DaoMaster order. */
    static List<AbstractDao<?, ?>> allDaos(DaoSession s) {
        return Arrays.<AbstractDao<?, ?>>asList(s.getPaymentDao(), s.getContactDetailsDao(),
                s.getPractiseLessonLevelDao(), s.getVehicleDriversLicenseDao(), s.getDriversLicenseDao(),
                s.getVehicleDao(), s.getBenefitDao(), s.getAcquisitionDao(), s.getLearnerInfoDao(),
                s.getLearnerDao(), s.getAppointmentDao(), s.getLearnerDriversLicenseDao(),
                s.getOutstandingItemDao(), s.getEtagDao());
    }

    static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("PRAGMA table_info('" + table + "')", null);
        while (c.moveToNext()) {
            names.add(c.getString(1));
        }
        c.close();
        return names;
    }

    @Test
    public void newDatabaseIsVersion18WithEveryTableAndColumn() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts each test with empty app storage, so getWritableDatabase takes the
        // create path here, not the upgrade path.
        SQLiteDatabase db = new UpgradeHelper(context, DbUtilities.getDatabaseName(), null).getWritableDatabase();
        assertEquals(18, db.getVersion());

        DaoSession session = new DaoMaster(db).newSession();
        for (AbstractDao<?, ?> dao : allDaos(session)) {
            // The lists are compared in order, so a column created at a different position than
            // the DAO lists it fails the test; the table name is the failure message.
            assertEquals(dao.getTablename(), Arrays.asList(dao.getAllColumns()), columns(db, dao.getTablename()));
        }
    }

    @Test
    public void etagOfTheSameUrlIsReplaced() {
        SQLiteDatabase db = new UpgradeHelper(RuntimeEnvironment.getApplication(), DbUtilities.getDatabaseName(), null)
                .getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        // Both etags share one url, so the second insertOrReplace must replace the first, leaving
        // a single row that holds b.
        for (String tag : new String[] {"a", "b"}) {
            Etag etag = new Etag();
            etag.setEtag(tag);
            etag.setUrl("https://server/api/v1/learners");
            session.getEtagDao().insertOrReplace(etag);
        }
        List<Etag> etags = session.getEtagDao().loadAll();
        assertEquals(1, etags.size());
        assertEquals("b", etags.get(0).getEtag());
    }

    @Test
    public void acquisitionListsOfAVehicleLicenceAndBenefitHoldTheirAcquisitions() {
        SQLiteDatabase db = new UpgradeHelper(RuntimeEnvironment.getApplication(), DbUtilities.getDatabaseName(), null)
                .getWritableDatabase();
        AcquisitionDao dao = new DaoMaster(db).newSession().getAcquisitionDao();
        Acquisition acquisition = new Acquisition();
        acquisition.setFromDate(new Date(0));
        acquisition.setToDate(new Date(3600000));
        // The learner and the three foreign keys are set so that each list query below has a value
        // to match.
        acquisition.setLearnerId(12);
        acquisition.setVehicleId(3);
        acquisition.setDriversLicenseId(4);
        acquisition.setBenefitId(5);
        dao.insert(acquisition);

        // Each generated query returns the acquisitions whose foreign key equals the given id; 3,
        // 4 and 5 are the ids set above.
        assertEquals(Arrays.asList(acquisition), dao._queryVehicle_AcquisitionList(3L));
        assertEquals(Arrays.asList(acquisition), dao._queryDriversLicense_AcquisitionList(4L));
        assertEquals(Arrays.asList(acquisition), dao._queryBenefit_AcquisitionList(5L));
    }
}
