/*
 * Link row joining a vehicle id to a drivers license id, stored by VehicleDriversLicenseDao, which
 * hands over its DaoSession when it attaches the row. getDriversLicense loads the license on
 * demand and remembers which driversLicenseId it loaded for. Changing that id through the setter
 * therefore makes the next call load the new license.
 */
package de.zensanor.youdrive.android.greendao;

import de.greenrobot.dao.DaoException;

/**
 * Link row between one Vehicle and one DriversLicense.
 */
public class VehicleDriversLicense {

    private Long id;
    private Long vehicleId;
    private Long driversLicenseId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private transient DriversLicense driversLicense;
    /**
     * The id that the cached driversLicense was loaded for; null means nothing has been loaded
     * yet.
     */
    private transient Long driversLicense__resolvedKey;

    public VehicleDriversLicense() {
    }

    public VehicleDriversLicense(Long id) {
        this.id = id;
    }

    public VehicleDriversLicense(Long id, Long vehicleId, Long driversLicenseId) {
        this.id = id;
        this.vehicleId = vehicleId;
        this.driversLicenseId = driversLicenseId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getDriversLicenseId() {
        return driversLicenseId;
    }

    public void setDriversLicenseId(Long driversLicenseId) {
        this.driversLicenseId = driversLicenseId;
    }

    /** To-one relationship, resolved on first access. */
    public DriversLicense getDriversLicense() {
        // Reloads when nothing is cached or the id has changed. For example, a resolved key of 3
        // with driversLicenseId now 5 loads license 5. If driversLicenseId is null, the resolved
        // key stays null, so every call loads again.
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
