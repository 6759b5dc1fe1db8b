package de.zensanor.youdrive.android.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 18): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * UpgradeHelper has a migration for each step up to this version.
     */
    public static final int SCHEMA_VERSION = 18;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PaymentDao.createTable(db, ifNotExists);
        ContactDetailsDao.createTable(db, ifNotExists);
        PractiseLessonLevelDao.createTable(db, ifNotExists);
        VehicleDriversLicenseDao.createTable(db, ifNotExists);
        DriversLicenseDao.createTable(db, ifNotExists);
        VehicleDao.createTable(db, ifNotExists);
        BenefitDao.createTable(db, ifNotExists);
        AcquisitionDao.createTable(db, ifNotExists);
        LearnerInfoDao.createTable(db, ifNotExists);
        LearnerDao.createTable(db, ifNotExists);
        AppointmentDao.createTable(db, ifNotExists);
        LearnerDriversLicenseDao.createTable(db, ifNotExists);
        OutstandingItemDao.createTable(db, ifNotExists);
        EtagDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PaymentDao.dropTable(db, ifExists);
        ContactDetailsDao.dropTable(db, ifExists);
        PractiseLessonLevelDao.dropTable(db, ifExists);
        VehicleDriversLicenseDao.dropTable(db, ifExists);
        DriversLicenseDao.dropTable(db, ifExists);
        VehicleDao.dropTable(db, ifExists);
        BenefitDao.dropTable(db, ifExists);
        AcquisitionDao.dropTable(db, ifExists);
        LearnerInfoDao.dropTable(db, ifExists);
        LearnerDao.dropTable(db, ifExists);
        AppointmentDao.dropTable(db, ifExists);
        LearnerDriversLicenseDao.dropTable(db, ifExists);
        OutstandingItemDao.dropTable(db, ifExists);
        EtagDao.dropTable(db, ifExists);
    }

    /**
     * Creates every table on a new database. Subclasses decide how an older version is upgraded.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // DaoSession clones a config for each of these; a class left out here makes it fail.
        registerDaoClass(PaymentDao.class);
        registerDaoClass(ContactDetailsDao.class);
        registerDaoClass(PractiseLessonLevelDao.class);
        registerDaoClass(VehicleDriversLicenseDao.class);
        registerDaoClass(DriversLicenseDao.class);
        registerDaoClass(VehicleDao.class);
        registerDaoClass(BenefitDao.class);
        registerDaoClass(AcquisitionDao.class);
        registerDaoClass(LearnerInfoDao.class);
        registerDaoClass(LearnerDao.class);
        registerDaoClass(AppointmentDao.class);
        registerDaoClass(LearnerDriversLicenseDao.class);
        registerDaoClass(OutstandingItemDao.class);
        registerDaoClass(EtagDao.class);
    }

    /**
     * Session scope, so that DaoSession.clear has identity scopes to clear.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
