/*
 * Holds one acquisition record and persists it through a greenDAO DaoSession. The record carries
 * its time span, price, sync bookkeeping, and keys to a learner, vehicle, drivers license, benefit
 * and optional practise lesson level. __setDaoSession attaches the entity. After that, the to-one
 * getters load related entities by key and cache them, and delete, update and refresh forward to
 * the entity's AcquisitionDao. These calls throw DaoException whenever they need the session and
 * none is attached. The class also offers sync-state checks, reading a price from JSON, a
 * field-by-field comparison with another Acquisition, and copying through clone.
 */
package de.zensanor.youdrive.android.greendao;

import android.util.Log;

import de.zensanor.android.youdrive.api.SyncableRecord;
import de.greenrobot.dao.DaoException;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Acquisition extends SyncableRecord {

    /**
     * Local primary key, null until a value is assigned; isUnsaved reports exactly that null case.
     */
    private Long id;
    private java.util.Date fromDate;
    private java.util.Date toDate;
    /**
     * Boxed and nullable; comparePrices treats two null prices as equal.
     */
    private Double price;
    /**
     * Stays null until set, and isSynced reports true only once it holds a Date.
     */
    private java.util.Date lastSyncAt;
    private int nrOfSyncErrors;
    private boolean autoPrice;
    private boolean markPayed;
    private String syncErrorMessage;
    private boolean benefitResult;
    private String signatureFilename;
    private boolean dirty;
    private boolean deleted;
    private long learnerId;
    /**
     * Nullable, and equalsAcquisition treats two null remote ids as equal.
     */
    private Long remoteId;
    /**
     * vehicleId, driversLicenseId and benefitId are primitive longs, so they always hold a number.
     * For that reason their relation setters refuse null.
     */
    private long vehicleId;
    private long driversLicenseId;
    private long benefitId;
    private boolean conflicted;

    private boolean conflictResolved;
    private boolean isInvoiced;
    private boolean isRemoteAcquisition;
    private String syncHash;

    private String comment;
    private boolean noSignature;
    /**
     * Boxed, so this relation can be empty: setPractiseLessonLevel(null) clears it, unlike the
     * setters for the primitive keys.
     */
    private Long practiseLessonLevelId;
    private String keyId;

    /**
     * Used internally for DAO
     */
    private transient DaoSession daoSession;

    /**
     * Used internally for DAO
     */
    private transient AcquisitionDao myDao;

    /**
     * Each related entity has a cache plus a __resolvedKey recording the id it was loaded or set
     * for. A getter reloads only when that key is null or differs from the current id field, so
     * changing the id through its plain setter makes the next getter call load the new target.
     */
    private Vehicle vehicle;
    private Long vehicle__resolvedKey;


    private DriversLicense driversLicense;
    private Long driversLicense__resolvedKey;


    private Benefit benefit;
    private Long benefit__resolvedKey;


    private PractiseLessonLevel practiseLessonLevel;
    private Long practiseLessonLevel__resolvedKey;


    /**
     * A blank record starts with benefitResult true. The other constructors leave it false or as
     * passed.
     */
    public Acquisition() {
        benefitResult = true;
    }

    /**
     * Sets only the id, so benefitResult stays false here, unlike the no-argument constructor.
     */
    public Acquisition(Long id) {
        this.id = id;
    }

    /**
     * Sets every column but no relation cache. Each __resolvedKey starts null, so the first call
     * to each relation getter loads from the DAO.
     */
    public Acquisition(Long id, java.util.Date fromDate, java.util.Date toDate, Double price, java.util.Date lastSyncAt, int nrOfSyncErrors, boolean autoPrice, boolean markPayed, String syncErrorMessage, boolean benefitResult, String signatureFilename, boolean dirty, boolean deleted,
                       boolean conflicted, boolean conflictResolved, boolean isInvoiced, boolean isRemoteAcquisition, String syncHash, String comment, boolean noSignature,
                       Long practiseLessonLevelId, String keyId, long learnerId, Long remoteId, long vehicleId, long driversLicenseId, long benefitId) {
        this.id = id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.price = price;
        this.lastSyncAt = lastSyncAt;
        this.nrOfSyncErrors = nrOfSyncErrors;
        this.autoPrice = autoPrice;
        this.markPayed = markPayed;
        this.syncErrorMessage = syncErrorMessage;
        this.benefitResult = benefitResult;
        this.signatureFilename = signatureFilename;
        this.dirty = dirty;
        this.deleted = deleted;
        this.conflicted = conflicted;
        this.conflictResolved = conflictResolved;
        this.isInvoiced = isInvoiced;
        this.isRemoteAcquisition = isRemoteAcquisition;
        this.syncHash = syncHash;
        this.comment = comment;
        this.noSignature = noSignature;
        this.practiseLessonLevelId = practiseLessonLevelId;
        this.keyId = keyId;
        this.learnerId = learnerId;
        this.remoteId = remoteId;
        this.vehicleId = vehicleId;
        this.driversLicenseId = driversLicenseId;
        this.benefitId = benefitId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(java.util.Date fromDate) {
        this.fromDate = fromDate;
    }

    public java.util.Date getToDate() {
        return toDate;
    }

    public void setToDate(java.util.Date toDate) {
        this.toDate = toDate;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public java.util.Date getLastSyncAt() {
        return lastSyncAt;
    }

    public void setLastSyncAt(java.util.Date lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    public int getNrOfSyncErrors() {
        return nrOfSyncErrors;
    }

    public void setNrOfSyncErrors(int nrOfSyncErrors) {
        this.nrOfSyncErrors = nrOfSyncErrors;
    }

    public boolean getAutoPrice() {
        return autoPrice;
    }

    public void setAutoPrice(boolean autoPrice) {
        this.autoPrice = autoPrice;
    }

    public boolean getMarkPayed() {
        return markPayed;
    }

    public void setMarkPayed(boolean markPayed) {
        this.markPayed = markPayed;
    }

    public String getSyncErrorMessage() {
        return syncErrorMessage;
    }

    public void setSyncErrorMessage(String syncErrorMessage) {
        this.syncErrorMessage = syncErrorMessage;
    }

    public boolean getBenefitResult() {
        return benefitResult;
    }

    public void setBenefitResult(boolean benefitResult) {
        this.benefitResult = benefitResult;
    }

    public String getSignatureFilename() {
        return signatureFilename;
    }

    public void setSignatureFilename(String signatureFilename) {
        this.signatureFilename = signatureFilename;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getConflicted() {
        return conflicted;
    }

    public void setConflicted(boolean conflicted) {
        this.conflicted = conflicted;
    }

    public boolean getConflictResolved() {
        return conflictResolved;
    }

    public void setConflictResolved(boolean conflictResolved) {
        this.conflictResolved = conflictResolved;
    }

    public boolean getIsInvoiced() {
        return isInvoiced;
    }

    public void setIsInvoiced(boolean isInvoiced) {
        this.isInvoiced = isInvoiced;
    }

    public boolean getIsRemoteAcquisition() {
        return isRemoteAcquisition;
    }

    public void setIsRemoteAcquisition(boolean isRemoteAcquisition) {
        this.isRemoteAcquisition = isRemoteAcquisition;
    }

    public String getSyncHash() {
        return syncHash;
    }

    public void setSyncHash(String syncHash) {
        this.syncHash = syncHash;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getNoSignature() {
        return noSignature;
    }

    public void setNoSignature(boolean noSignature) {
        this.noSignature = noSignature;
    }

    public Long getPractiseLessonLevelId() {
        return practiseLessonLevelId;
    }

    public void setPractiseLessonLevelId(Long practiseLessonLevelId) {
        this.practiseLessonLevelId = practiseLessonLevelId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public long getDriversLicenseId() {
        return driversLicenseId;
    }

    public void setDriversLicenseId(long driversLicenseId) {
        this.driversLicenseId = driversLicenseId;
    }

    public long getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(long benefitId) {
        this.benefitId = benefitId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PractiseLessonLevel getPractiseLessonLevel() {
        // For example, with a cache loaded for id 5, after setPractiseLessonLevelId(7) the next
        // call loads id 7. While practiseLessonLevelId is null, the resolved key also stays null,
        // so every call goes to the DAO again.
        if (practiseLessonLevel__resolvedKey == null || !practiseLessonLevel__resolvedKey.equals(practiseLessonLevelId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PractiseLessonLevelDao targetDao = daoSession.getPractiseLessonLevelDao();
            practiseLessonLevel = targetDao.load(practiseLessonLevelId);
            practiseLessonLevel__resolvedKey = practiseLessonLevelId;
        }
        return practiseLessonLevel;
    }

    /**
     * Sets the object, its id and the resolved key together, so the getter returns this object
     * without a load. A null argument clears the id.
     */
    public void setPractiseLessonLevel(PractiseLessonLevel practiseLessonLevel) {
        this.practiseLessonLevel = practiseLessonLevel;
        practiseLessonLevelId = practiseLessonLevel == null ? null : practiseLessonLevel.getId();
        practiseLessonLevel__resolvedKey = practiseLessonLevelId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Vehicle getVehicle() {
        // vehicleId is autoboxed for the equals check, so the cached vehicle is reused only while
        // it was resolved for the current id.
        if (vehicle__resolvedKey == null || !vehicle__resolvedKey.equals(vehicleId)) {
            // Reached only when a load is needed. A vehicle set through setVehicle on a detached
            // entity can still be read while vehicleId is unchanged.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VehicleDao targetDao = daoSession.getVehicleDao();
            vehicle = targetDao.load(vehicleId);
            vehicle__resolvedKey = vehicleId;
        }
        return vehicle;
    }

    /**
     * Null is refused because vehicleId is a primitive long and cannot express a missing vehicle.
     * The key and the cache are then set together.
     */
    public void setVehicle(Vehicle vehicle) {
        if (vehicle == null) {
            throw new DaoException("To-one property 'vehicleId' has not-null constraint; cannot set to-one to null");
        }
        this.vehicle = vehicle;
        vehicleId = vehicle.getId();
        vehicle__resolvedKey = vehicleId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public DriversLicense getDriversLicense() {
        // Same rule as getVehicle, keyed on driversLicenseId.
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
     * Like setVehicle: a drivers license is required because driversLicenseId is primitive.
     */
    public void setDriversLicense(DriversLicense driversLicense) {
        if (driversLicense == null) {
            throw new DaoException("To-one property 'driversLicenseId' has not-null constraint; cannot set to-one to null");
        }
        this.driversLicense = driversLicense;
        driversLicenseId = driversLicense.getId();
        driversLicense__resolvedKey = driversLicenseId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Benefit getBenefit() {
        // Same rule as getVehicle, keyed on benefitId.
        if (benefit__resolvedKey == null || !benefit__resolvedKey.equals(benefitId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BenefitDao targetDao = daoSession.getBenefitDao();
            benefit = targetDao.load(benefitId);
            benefit__resolvedKey = benefitId;
        }
        return benefit;
    }

    /**
     * benefitId is primitive too, so a benefit must always be given.
     */
    public void setBenefit(Benefit benefit) {
        if (benefit == null) {
            throw new DaoException("To-one property 'benefitId' has not-null constraint; cannot set to-one to null");
        }
        this.benefit = benefit;
        benefitId = benefit.getId();
        benefit__resolvedKey = benefitId;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity never attached to a session cannot be
        // deleted this way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Needs the same attached session as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Needs the same attached session as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. myDao becomes null, so delete, update and refresh
        // throw, and so do relation getters that need to load.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAcquisitionDao() : null;
    }

    /**
     * True only when lastSyncAt holds a Date.
     */
    public boolean isSynced() {
        return getLastSyncAt() != null;
    }

    /**
     * True while no id has been assigned.
     */
    public boolean isUnsaved() {
        return getId() == null;
    }

    /**
     * Reads the "price" value with org.json's getDouble, which also converts numeric strings; for
     * example, {"price": "12.5"} sets 12.5. If the key is missing or cannot be converted, the
     * JSONException is logged and the price keeps its previous value.
     */
    public void savePriceFromJson(JSONObject acquisition) {
        try {
            setPrice(acquisition.getDouble("price"));
        } catch (JSONException e) {
            Log.e("JsonObject", e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Compares id, learnerId, both dates, nrOfSyncErrors, the autoPrice, markPayed, benefitResult,
     * dirty and deleted flags, remoteId, the three primitive foreign keys and the price. No other
     * field takes part. id and remoteId match when both are null or equal. fromDate and toDate are
     * dereferenced on this object, and object itself is dereferenced, so all three must be
     * non-null.
     */
    public boolean equalsAcquisition(Acquisition object){
        return
            (this.id == null ? object.getId() == null : this.id.equals(object.getId())) &&
            this.learnerId == object.getLearnerId() &&
            this.fromDate.equals(object.getFromDate()) &&
            this.toDate.equals(object.getToDate()) &&
            this.nrOfSyncErrors == object.getNrOfSyncErrors() &&
            this.autoPrice == object.getAutoPrice() &&
            this.markPayed == object.getMarkPayed() &&
            this.benefitResult == object.getBenefitResult() &&
            this.dirty == object.getDirty() &&
            this.deleted == object.getDeleted() &&
            (this.remoteId == null ? object.getRemoteId() == null : this.remoteId.equals(object.getRemoteId())) &&
            this.vehicleId == object.getVehicleId() &&
            this.driversLicenseId == object.getDriversLicenseId() &&
            this.benefitId == object.getBenefitId() &&
            comparePrices(object);
    }


    /**
     * Two boxed Doubles must be compared with equals, because == compares references. The else
     * branch runs when at least one price is null and is true only if both are null. For example,
     * 12.5 and 12.5 match via equals, while 12.5 and null do not.
     */
    private boolean comparePrices(Acquisition object) {

        if(this.price != null && object.getPrice() != null) {
            return this.price.equals(object.getPrice());
        } else {
            return this.price == object.getPrice();
        }
    }


    /**
     * Reads the fields directly, so it never triggers a relation load. For an attached entity, the
     * output also includes the session, the DAO and any cached relation objects.
     */
    @Override
    public String toString() {
        return "Acquisition{" +
            "id=" + id +
            ", fromDate=" + fromDate +
            ", toDate=" + toDate +
            ", price=" + price +
            ", lastSyncAt=" + lastSyncAt +
            ", nrOfSyncErrors=" + nrOfSyncErrors +
            ", autoPrice=" + autoPrice +
            ", markPayed=" + markPayed +
            ", syncErrorMessage='" + syncErrorMessage + '\'' +
            ", benefitResult=" + benefitResult +
            ", signatureFilename='" + signatureFilename + '\'' +
            ", dirty=" + dirty +
            ", deleted=" + deleted +
            ", learnerId=" + learnerId +
            ", remoteId=" + remoteId +
            ", vehicleId=" + vehicleId +
            ", driversLicenseId=" + driversLicenseId +
            ", benefitId=" + benefitId +
            ", daoSession=" + daoSession +
            ", myDao=" + myDao +
            ", vehicle=" + vehicle +
            ", vehicle__resolvedKey=" + vehicle__resolvedKey +
            ", driversLicense=" + driversLicense +
            ", driversLicense__resolvedKey=" + driversLicense__resolvedKey +
            ", benefit=" + benefit +
            ", benefit__resolvedKey=" + benefit__resolvedKey +
            ", practiseLessonLevelId=" + practiseLessonLevelId +
            ", comment=" + comment +
            '}';
    }

    /**
     * Returns a new Acquisition built by the copy constructor. The Date fields are shared with the
     * source, so changing one in place affects both.
     */
    @Override
    public Acquisition clone() {
        return new Acquisition(this);
    }


    /**
     * Copies values from source through its getters. daoSession, myDao and the relation caches are
     * not assigned, so the copy starts detached and its resolved keys are null.
     */
    private Acquisition(Acquisition source) {
        this.id = source.getId();
        this.fromDate = source.getFromDate();
        this.toDate = source.getToDate();
        this.price = source.getPrice();
        this.lastSyncAt = source.getLastSyncAt();
        this.nrOfSyncErrors = source.getNrOfSyncErrors();
        this.autoPrice = source.getAutoPrice();
        this.markPayed = source.getMarkPayed();
        this.syncErrorMessage = source.getSyncErrorMessage();
        this.benefitResult = source.getBenefitResult();
        this.signatureFilename = source.getSignatureFilename();
        this.dirty = source.getDirty();
        this.deleted = source.getDeleted();
        this.learnerId = source.getLearnerId();
        this.remoteId = source.getRemoteId();
        this.vehicleId = source.getVehicleId();
        this.driversLicenseId = source.getDriversLicenseId();
        this.benefitId = source.getBenefitId();
        this.nrOfSyncErrors = source.getNrOfSyncErrors();

    }

}
