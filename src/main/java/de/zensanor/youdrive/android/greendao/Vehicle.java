/*
 * Entity for a driving school vehicle, holding its own columns plus the sync bookkeeping that
 * SyncableRecord requires: the dirty and deleted flags, the last sync time, the error count and
 * message, keyId and remoteId. Once a DaoSession is attached through __setDaoSession, the object
 * can refresh itself through VehicleDao. It can also load its VehicleDriversLicense links on
 * demand through VehicleDriversLicenseDao. Without a session, both calls throw DaoException.
 */
package de.zensanor.youdrive.android.greendao;

import de.zensanor.android.youdrive.api.SyncableRecord;
import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Vehicle of the driving school. Gson also fills it (through RemoteVehicle) by field name, so the
 * field names follow the server's keys and the DAO fields are transient.
 */
public class Vehicle extends SyncableRecord {

    private Long id;
    private String name;
    private String licensePlate;
    private String vehicleCategoryId;
    private String updatedAt;
    /**
     * dirty and deleted are primitives, so they start as false and can never be null, unlike id
     * and remoteId.
     */
    private boolean dirty;
    private boolean deleted;
    private java.util.Date lastSyncAt;
    private int nrOfSyncErrors;
    private String syncErrorMessage;
    private String keyId;
    private Long remoteId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VehicleDao myDao;

    /**
     * Cache for the to-many relation. Null means it is not loaded yet or was reset, and the next
     * getDriversLicenseList call queries it.
     */
    private transient List<VehicleDriversLicense> driversLicenseList;

    public Vehicle() {
    }

    public Vehicle(Long id) {
        this.id = id;
    }

    public Vehicle(Long id, String name, String licensePlate, String vehicleCategoryId, String updatedAt, boolean dirty, boolean deleted, java.util.Date lastSyncAt, int nrOfSyncErrors, String syncErrorMessage, String keyId, Long remoteId) {
        this.id = id;
        this.name = name;
        this.licensePlate = licensePlate;
        this.vehicleCategoryId = vehicleCategoryId;
        this.updatedAt = updatedAt;
        this.dirty = dirty;
        this.deleted = deleted;
        this.lastSyncAt = lastSyncAt;
        this.nrOfSyncErrors = nrOfSyncErrors;
        this.syncErrorMessage = syncErrorMessage;
        this.keyId = keyId;
        this.remoteId = remoteId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getVehicleCategoryId() {
        return vehicleCategoryId;
    }

    public void setVehicleCategoryId(String vehicleCategoryId) {
        this.vehicleCategoryId = vehicleCategoryId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean getDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean getDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public java.util.Date getLastSyncAt() {
        return lastSyncAt;
    }

    @Override
    public void setLastSyncAt(java.util.Date lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    @Override
    public int getNrOfSyncErrors() {
        return nrOfSyncErrors;
    }

    @Override
    public void setNrOfSyncErrors(int nrOfSyncErrors) {
        this.nrOfSyncErrors = nrOfSyncErrors;
    }

    @Override
    public String getSyncErrorMessage() {
        return syncErrorMessage;
    }

    @Override
    public void setSyncErrorMessage(String syncErrorMessage) {
        this.syncErrorMessage = syncErrorMessage;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public Long getRemoteId() {
        return remoteId;
    }

    @Override
    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     * not persisted, make changes to the target entity. */
    public synchronized List<VehicleDriversLicense> getDriversLicenseList() {
        // The links are queried once by this vehicle's id and then kept, so rows added or removed
        // later are not seen until resetDriversLicenseList. Because the method is synchronized,
        // two threads cannot both run the load and overwrite each other's list.
        if (driversLicenseList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VehicleDriversLicenseDao targetDao = daoSession.getVehicleDriversLicenseDao();
            driversLicenseList = targetDao._queryVehicle_DriversLicenseList(id);
        }
        return driversLicenseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDriversLicenseList() {
        // This shares the getter's lock, so a reset cannot land in the middle of a load.
        driversLicenseList = null;
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Rereads this row by id into this object, replacing field values that have not been
        // saved.
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both fields become null, and later relation or refresh
        // calls throw DaoException.
        myDao = daoSession != null ? daoSession.getVehicleDao() : null;
    }

}
