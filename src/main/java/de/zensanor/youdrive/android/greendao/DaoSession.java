/*
 * Builds one database session that owns a DAO for each of fourteen entity types and hands them out
 * through getters. The constructor takes a shared map of per-DAO configurations and clones each
 * entry. It gives each clone an identity scope of the requested type and builds the DAO on that
 * clone, with this session as its owner. Finally it registers each DAO with the base session under
 * its entity class. Entities that hold this session resolve their relations through the getters
 * here, so they use the same session's DAOs and identity scopes. clear() empties all fourteen
 * identity scopes at once.
 */
package de.zensanor.youdrive.android.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One configuration per DAO, each a clone that belongs to this session; the DAO built from it
     * and clear() both reach the same identity scope through it.
     */
    private final DaoConfig paymentDaoConfig;
    private final DaoConfig contactDetailsDaoConfig;
    private final DaoConfig practiseLessonLevelDaoConfig;
    private final DaoConfig vehicleDriversLicenseDaoConfig;
    private final DaoConfig driversLicenseDaoConfig;
    private final DaoConfig vehicleDaoConfig;
    private final DaoConfig benefitDaoConfig;
    private final DaoConfig acquisitionDaoConfig;
    private final DaoConfig learnerInfoDaoConfig;
    private final DaoConfig learnerDaoConfig;
    private final DaoConfig appointmentDaoConfig;
    private final DaoConfig learnerDriversLicenseDaoConfig;
    private final DaoConfig outstandingItemDaoConfig;
    private final DaoConfig etagDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same instance
     * for the whole life of the session.
     */
    private final PaymentDao paymentDao;
    private final ContactDetailsDao contactDetailsDao;
    private final PractiseLessonLevelDao practiseLessonLevelDao;
    private final VehicleDriversLicenseDao vehicleDriversLicenseDao;
    private final DriversLicenseDao driversLicenseDao;
    private final VehicleDao vehicleDao;
    private final BenefitDao benefitDao;
    private final AcquisitionDao acquisitionDao;
    private final LearnerInfoDao learnerInfoDao;
    private final LearnerDao learnerDao;
    private final AppointmentDao appointmentDao;
    private final LearnerDriversLicenseDao learnerDriversLicenseDao;
    private final OutstandingItemDao outstandingItemDao;
    private final EtagDao etagDao;

    /**
     * The map must hold an entry for every one of the fourteen DAO classes read below; a missing
     * key makes get return null, and the clone call then fails with a NullPointerException before
     * any DAO exists.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The scope is set on the clone, not on the map's entry, so the map itself is left
        // unchanged for later sessions. Cloning and scoping every config comes first because each
        // DAO constructor below takes its finished config.
        paymentDaoConfig = daoConfigMap.get(PaymentDao.class).clone();
        paymentDaoConfig.initIdentityScope(type);

        contactDetailsDaoConfig = daoConfigMap.get(ContactDetailsDao.class).clone();
        contactDetailsDaoConfig.initIdentityScope(type);

        practiseLessonLevelDaoConfig = daoConfigMap.get(PractiseLessonLevelDao.class).clone();
        practiseLessonLevelDaoConfig.initIdentityScope(type);

        vehicleDriversLicenseDaoConfig = daoConfigMap.get(VehicleDriversLicenseDao.class).clone();
        vehicleDriversLicenseDaoConfig.initIdentityScope(type);

        driversLicenseDaoConfig = daoConfigMap.get(DriversLicenseDao.class).clone();
        driversLicenseDaoConfig.initIdentityScope(type);

        vehicleDaoConfig = daoConfigMap.get(VehicleDao.class).clone();
        vehicleDaoConfig.initIdentityScope(type);

        benefitDaoConfig = daoConfigMap.get(BenefitDao.class).clone();
        benefitDaoConfig.initIdentityScope(type);

        acquisitionDaoConfig = daoConfigMap.get(AcquisitionDao.class).clone();
        acquisitionDaoConfig.initIdentityScope(type);

        learnerInfoDaoConfig = daoConfigMap.get(LearnerInfoDao.class).clone();
        learnerInfoDaoConfig.initIdentityScope(type);

        learnerDaoConfig = daoConfigMap.get(LearnerDao.class).clone();
        learnerDaoConfig.initIdentityScope(type);

        appointmentDaoConfig = daoConfigMap.get(AppointmentDao.class).clone();
        appointmentDaoConfig.initIdentityScope(type);

        learnerDriversLicenseDaoConfig = daoConfigMap.get(LearnerDriversLicenseDao.class).clone();
        learnerDriversLicenseDaoConfig.initIdentityScope(type);

        outstandingItemDaoConfig = daoConfigMap.get(OutstandingItemDao.class).clone();
        outstandingItemDaoConfig.initIdentityScope(type);

        etagDaoConfig = daoConfigMap.get(EtagDao.class).clone();
        etagDaoConfig.initIdentityScope(type);

        // Each DAO receives this session while the constructor is still running; registration
        // below waits until all fourteen exist.
        paymentDao = new PaymentDao(paymentDaoConfig, this);
        contactDetailsDao = new ContactDetailsDao(contactDetailsDaoConfig, this);
        practiseLessonLevelDao = new PractiseLessonLevelDao(practiseLessonLevelDaoConfig, this);
        vehicleDriversLicenseDao = new VehicleDriversLicenseDao(vehicleDriversLicenseDaoConfig,
                this);
        driversLicenseDao = new DriversLicenseDao(driversLicenseDaoConfig, this);
        vehicleDao = new VehicleDao(vehicleDaoConfig, this);
        benefitDao = new BenefitDao(benefitDaoConfig, this);
        acquisitionDao = new AcquisitionDao(acquisitionDaoConfig, this);
        learnerInfoDao = new LearnerInfoDao(learnerInfoDaoConfig, this);
        learnerDao = new LearnerDao(learnerDaoConfig, this);
        appointmentDao = new AppointmentDao(appointmentDaoConfig, this);
        learnerDriversLicenseDao = new LearnerDriversLicenseDao(learnerDriversLicenseDaoConfig,
                this);
        outstandingItemDao = new OutstandingItemDao(outstandingItemDaoConfig, this);
        etagDao = new EtagDao(etagDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session, which lets the
        // session's generic entity methods find the right DAO from an object's class.
        registerDao(Payment.class, paymentDao);
        registerDao(ContactDetails.class, contactDetailsDao);
        registerDao(PractiseLessonLevel.class, practiseLessonLevelDao);
        registerDao(VehicleDriversLicense.class, vehicleDriversLicenseDao);
        registerDao(DriversLicense.class, driversLicenseDao);
        registerDao(Vehicle.class, vehicleDao);
        registerDao(Benefit.class, benefitDao);
        registerDao(Acquisition.class, acquisitionDao);
        registerDao(LearnerInfo.class, learnerInfoDao);
        registerDao(Learner.class, learnerDao);
        registerDao(Appointment.class, appointmentDao);
        registerDao(LearnerDriversLicense.class, learnerDriversLicenseDao);
        registerDao(OutstandingItem.class, outstandingItemDao);
        registerDao(Etag.class, etagDao);
    }

    /**
     * Empties every identity scope so that later loads read rows from the database instead of
     * returning cached instances; objects already handed out stay usable but are no longer the
     * ones a load returns for their key.
     */
    public void clear() {
        paymentDaoConfig.getIdentityScope().clear();
        contactDetailsDaoConfig.getIdentityScope().clear();
        practiseLessonLevelDaoConfig.getIdentityScope().clear();
        vehicleDriversLicenseDaoConfig.getIdentityScope().clear();
        driversLicenseDaoConfig.getIdentityScope().clear();
        vehicleDaoConfig.getIdentityScope().clear();
        benefitDaoConfig.getIdentityScope().clear();
        acquisitionDaoConfig.getIdentityScope().clear();
        learnerInfoDaoConfig.getIdentityScope().clear();
        learnerDaoConfig.getIdentityScope().clear();
        appointmentDaoConfig.getIdentityScope().clear();
        learnerDriversLicenseDaoConfig.getIdentityScope().clear();
        outstandingItemDaoConfig.getIdentityScope().clear();
        etagDaoConfig.getIdentityScope().clear();
    }

    /**
     * Plain accessor like the thirteen below it; entities call these from their relation getters,
     * for example Learner resolves its contact details through getContactDetailsDao.
     */
    public PaymentDao getPaymentDao() {
        return paymentDao;
    }

    public ContactDetailsDao getContactDetailsDao() {
        return contactDetailsDao;
    }

    public PractiseLessonLevelDao getPractiseLessonLevelDao() {
        return practiseLessonLevelDao;
    }

    public VehicleDriversLicenseDao getVehicleDriversLicenseDao() {
        return vehicleDriversLicenseDao;
    }

    public DriversLicenseDao getDriversLicenseDao() {
        return driversLicenseDao;
    }

    public VehicleDao getVehicleDao() {
        return vehicleDao;
    }

    public BenefitDao getBenefitDao() {
        return benefitDao;
    }

    public AcquisitionDao getAcquisitionDao() {
        return acquisitionDao;
    }

    public LearnerInfoDao getLearnerInfoDao() {
        return learnerInfoDao;
    }

    public LearnerDao getLearnerDao() {
        return learnerDao;
    }

    public AppointmentDao getAppointmentDao() {
        return appointmentDao;
    }

    public LearnerDriversLicenseDao getLearnerDriversLicenseDao() {
        return learnerDriversLicenseDao;
    }

    public OutstandingItemDao getOutstandingItemDao() {
        return outstandingItemDao;
    }

    public EtagDao getEtagDao() {
        return etagDao;
    }

}
