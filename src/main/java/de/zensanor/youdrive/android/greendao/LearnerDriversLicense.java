/*
 * Represents one link row between a learner and a DriversLicense, stored as the two ids
 * remoteLearnerId and driversLicenseId. Each side is resolved lazily through the attached
 * DaoSession and cached together with the key it was loaded for. Changing an id makes the next
 * getter reload, while setting an object copies its id into the matching field.
 * Learner.getDriversLicenses reads these rows and calls getDriversLicense on each one to collect
 * licence names.
 */
package de.zensanor.youdrive.android.greendao;

import de.greenrobot.dao.DaoException;

public class LearnerDriversLicense {

    private Long id;
    /**
     * Key passed to LearnerDao.load in getLearner and filled from Learner.getId() by setLearner,
     * so in this class it carries the learner's local key.
     */
    private Long remoteLearnerId;
    private Long driversLicenseId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LearnerDriversLicenseDao myDao;

    private Learner learner;
    private Long learner__resolvedKey;

    private DriversLicense driversLicense;
    private Long driversLicense__resolvedKey;


    public LearnerDriversLicense() {
    }

    public LearnerDriversLicense(Long id) {
        this.id = id;
    }

    public LearnerDriversLicense(Long id, Long remoteLearnerId, Long driversLicenseId) {
        this.id = id;
        this.remoteLearnerId = remoteLearnerId;
        this.driversLicenseId = driversLicenseId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession newSession) {
        // A null session also clears myDao, making delete, update and refresh throw DaoException.
        daoSession = newSession;
        myDao = daoSession != null ? daoSession.getLearnerDriversLicenseDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteLearnerId() {
        return remoteLearnerId;
    }

    public void setRemoteLearnerId(Long remoteLearnerId) {
        this.remoteLearnerId = remoteLearnerId;
    }

    public Long getDriversLicenseId() {
        return driversLicenseId;
    }

    public void setDriversLicenseId(Long driversLicenseId) {
        this.driversLicenseId = driversLicenseId;
    }

    /** To-one relationship, resolved on first access. */
    public Learner getLearner() {
        // Reloads whenever the cached key differs from remoteLearnerId; a null id never counts as
        // resolved, so each call then goes to the DAO again. The detached check runs only when a
        // load is needed.
        if (learner__resolvedKey == null || !learner__resolvedKey.equals(remoteLearnerId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LearnerDao targetDao = daoSession.getLearnerDao();
            learner = targetDao.load(remoteLearnerId);
            learner__resolvedKey = remoteLearnerId;
        }
        return learner;
    }

    public void setLearner(Learner learner) {
        this.learner = learner;
        remoteLearnerId = learner == null ? null : learner.getId();
        learner__resolvedKey = remoteLearnerId;
    }

    /** To-one relationship, resolved on first access. */
    public DriversLicense getDriversLicense() {
        // Same rule for the licence side: a changed driversLicenseId forces a load on the next
        // call, and a cached object is returned without touching the session.
        if (driversLicense__resolvedKey == null || !driversLicense__resolvedKey.equals(driversLicenseId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriversLicenseDao targetDao = daoSession.getDriversLicenseDao();
            driversLicense = targetDao.load(driversLicenseId);
            driversLicense__resolvedKey = driversLicenseId;
        }
        return driversLicense;
    }

    /**
     * An unsaved licence with a null id leaves the key null, so the next getter replaces it with
     * whatever a load by a null id returns.
     */
    public void setDriversLicense(DriversLicense driversLicense) {
        this.driversLicense = driversLicense;
        driversLicenseId = driversLicense == null ? null : driversLicense.getId();
        driversLicense__resolvedKey = driversLicenseId;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
