/*
 * Holds one appointment row with its sync state and does no database work of its own except in
 * getBenefit. AppointmentDao fills it from a cursor, binds it into statements and hands it a
 * DaoSession when attaching it. That session is needed only by getBenefit, which loads the Benefit
 * for benefitId lazily and caches it together with the key it was loaded for. The overridden
 * accessors for id, remote id, dirty and deleted flags, sync errors, last sync time and key id
 * satisfy SyncableRecord. equalsAppointment compares two instances field by field, and clone
 * produces a copy without session or cached benefit.
 */
package de.zensanor.youdrive.android.greendao;

import de.zensanor.android.youdrive.api.SyncableRecord;
import de.greenrobot.dao.DaoException;

/**
 * Calendar appointment of a learner. Its benefit is a to-one relation, loaded lazily through the
 * attached DAO session.
 */
public class Appointment extends SyncableRecord {

    /**
     * Null until the row is inserted; AppointmentDao.updateKeyAfterInsert then stores the row id,
     * and isUnsaved turns false.
     */
    private Long id;
    /**
     * fromDate and toDate are stored as epoch milliseconds in NOT NULL columns, so both must be
     * set before an insert or update.
     */
    private java.util.Date fromDate;
    private java.util.Date toDate;
    /**
     * Primitive foreign keys such as learnerId, acquisitionId and benefitId default to 0 on a new
     * instance and map to NOT NULL columns.
     */
    private long learnerId;
    private Long remoteId;
    private String title;
    private String location;
    private String description;
    private int reminder;
    private long eventId;
    private boolean dirty;
    private boolean deleted;
    /**
     * Unlike dirty and deleted, calendarDirty is a Boolean, so it can also be null, which the
     * table stores as NULL.
     */
    private Boolean calendarDirty;
    private String syncErrorMessage;
    private int nrOfSyncErrors;
    private java.util.Date lastSyncAt;
    private long acquisitionId;
    private long benefitId;
    private String keyId;

    /**
     * Used internally for DAO
     */
    private transient DaoSession daoSession;

    /**
     * benefit caches the loaded relation and benefit__resolvedKey records the benefitId it belongs
     * to; getBenefit compares the two to detect a changed key.
     */
    private Benefit benefit;
    private Long benefit__resolvedKey;

    public Appointment() {
    }

    public Appointment(Long id) {
        this.id = id;
    }

    public Appointment(Long id, java.util.Date fromDate, java.util.Date toDate, long learnerId, Long remoteId, String title, String location, String description, int reminder, long eventId, boolean dirty, boolean deleted, Boolean calendarDirty, String syncErrorMessage, int nrOfSyncErrors, java.util.Date lastSyncAt, long acquisitionId, long benefitId, String keyId) {
        this.id = id;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.learnerId = learnerId;
        this.remoteId = remoteId;
        this.title = title;
        this.location = location;
        this.description = description;
        this.reminder = reminder;
        this.eventId = eventId;
        this.dirty = dirty;
        this.deleted = deleted;
        this.calendarDirty = calendarDirty;
        this.syncErrorMessage = syncErrorMessage;
        this.nrOfSyncErrors = nrOfSyncErrors;
        this.lastSyncAt = lastSyncAt;
        this.acquisitionId = acquisitionId;
        this.benefitId = benefitId;
        this.keyId = keyId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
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

    public long getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    @Override
    public Long getRemoteId() {
        return remoteId;
    }

    @Override
    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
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

    public Boolean getCalendarDirty() {
        return calendarDirty;
    }

    public void setCalendarDirty(Boolean calendarDirty) {
        this.calendarDirty = calendarDirty;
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
    public int getNrOfSyncErrors() {
        return nrOfSyncErrors;
    }

    @Override
    public void setNrOfSyncErrors(int nrOfSyncErrors) {
        this.nrOfSyncErrors = nrOfSyncErrors;
    }

    @Override
    public java.util.Date getLastSyncAt() {
        return lastSyncAt;
    }

    @Override
    public void setLastSyncAt(java.util.Date lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    public long getAcquisitionId() {
        return acquisitionId;
    }

    public void setAcquisitionId(long acquisitionId) {
        this.acquisitionId = acquisitionId;
    }

    public long getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(long benefitId) {
        this.benefitId = benefitId;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * To-one relationship, resolved on first access. Null when no benefit has the key.
     */
    public Benefit getBenefit() {
        // Reloads when nothing is cached yet or the key moved: a resolved key of 3 after
        // setBenefitId(5) makes equals(5) false, so benefit 5 is loaded.
        if (benefit__resolvedKey == null || !benefit__resolvedKey.equals(benefitId)) {
            // A new or cloned instance has no session until the DAO attaches it, so the lazy load
            // fails here for it.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BenefitDao targetDao = daoSession.getBenefitDao();
            // load returns null when no Benefit row has this id, and that null is cached for the
            // key as well, so later calls skip the query.
            benefit = targetDao.load(benefitId);
            benefit__resolvedKey = benefitId;
        }
        return benefit;
    }

    public void setBenefit(Benefit benefit) {
        // A null benefit is refused because benefitId is a primitive mapped to a NOT NULL column.
        if (benefit == null) {
            throw new DaoException("To-one property 'benefitId' has not-null constraint; cannot set to-one to null");
        }
        this.benefit = benefit;
        // Key and cache are set together, so the next getBenefit returns this object without a
        // load.
        benefitId = benefit.getId();
        benefit__resolvedKey = benefitId;
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // AppointmentDao.attachEntity passes its own session here, which is null when that DAO was
        // built without one.
        this.daoSession = daoSession;
    }

    /**
     * An id appears only through a constructor, setId or the DAO after an insert.
     */
    public boolean isUnsaved() {
        return getId() == null;
    }

    /**
     * Compares the fields the editor sets plus the keys and sync flags; sync errors, lastSyncAt,
     * calendarDirty and keyId do not count.
     */
    public boolean equalsAppointment(Appointment object) {
        // object must not be null. Through same, two nulls count as equal, so two appointments
        // without a title still match; primitives compare with ==.
        return
            same(this.id, object.getId()) &&
            this.learnerId == object.getLearnerId() &&
            same(this.fromDate, object.getFromDate()) &&
            same(this.toDate, object.getToDate()) &&
            same(this.title, object.getTitle()) &&
            same(this.location, object.getLocation()) &&
            same(this.description, object.getDescription()) &&
            this.reminder == object.getReminder() &&
            this.eventId == object.getEventId() &&
            this.dirty == object.getDirty() &&
            this.deleted == object.getDeleted() &&
            same(this.remoteId, object.getRemoteId()) &&
            this.acquisitionId == object.getAcquisitionId() &&
            this.benefitId == object.getBenefitId();
    }

    private static boolean same(Object a, Object b) {
        // Two nulls are equal, null and non-null are not, and otherwise equals decides.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Copies every stored field except eventId, which the caller carries over itself. The copy
     * starts detached; the Date objects are shared with the source.
     */
    @Override
    public Appointment clone() {
        // Because id is kept, the copy counts as saved whenever the source does and names the same
        // row; its benefit cache is empty, so its first getBenefit needs a session attached first.
        return new Appointment(id, fromDate, toDate, learnerId, remoteId, title, location, description,
                reminder, 0, dirty, deleted, calendarDirty, syncErrorMessage, nrOfSyncErrors, lastSyncAt,
                acquisitionId, benefitId, keyId);
    }

}
