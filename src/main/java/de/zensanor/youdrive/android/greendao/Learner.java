/*
 * Holds one learner record with its personal fields, the sync bookkeeping declared by
 * SyncableRecord, and links to other entities that are loaded lazily through the attached
 * DaoSession. Two to-one links to ContactDetails are stored as the ids privateDetailsId and
 * officeDetailsId. Each id is paired with a cached object and the key it was loaded for. A to-many
 * list of LearnerDriversLicense rows is queried by this learner's id and cached until reset.
 * __setDaoSession must run before delete, update, refresh or any relation getter that has to load,
 * or those throw DaoException. Learners sort by name and compare equal by id.
 */
package de.zensanor.youdrive.android.greendao;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.youdrive.api.ContactPicture;
import de.zensanor.android.youdrive.api.SyncableRecord;
import de.greenrobot.dao.DaoException;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class Learner extends SyncableRecord implements Comparable<Learner> {

    /**
     * Local key used by equals and passed to the driver's licence query; remoteId is kept
     * separately and only read and written through its accessors here.
     */
    private Long id;
    private Long remoteId;
    private String name;
    private String firstName;
    private String salutation;
    private String clientNr;
    private String email;
    private String photoUrl;
    private java.util.Date dateOfBirth;
    private byte[] picture;
    private boolean dirty;
    private boolean deleted;
    private String syncErrorMessage;
    private int nrOfSyncErrors;
    private java.util.Date lastSyncAt;
    private String keyId;
    private java.util.Date signupDate;
    private String agencyNumber;
    private Long privateDetailsId;
    private Long officeDetailsId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LearnerDao myDao;

    /**
     * Cached object for the private link; the __resolvedKey field records which privateDetailsId
     * it was loaded for, so a changed id forces a reload on the next get.
     */
    private ContactDetails privateContactDetails;
    private Long privateContactDetails__resolvedKey;

    /**
     * Same caching pair for the office link, keyed by officeDetailsId.
     */
    private ContactDetails officeContactDetails;
    private Long officeContactDetails__resolvedKey;

    /**
     * Cached query result, null until the first read and again after resetDriversLicenseList.
     */
    private List<LearnerDriversLicense> driversLicenseList;

    /**
     * Licence names set from outside through setDriversLicenses; no constructor fills it, and it
     * is read only as the fallback in getDriversLicenses.
     */
    private String[] driversLicenses;

    public Learner() {
    }

    public Learner(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except the session, the DAO, the relation caches and the driversLicenses
     * array, so relations still resolve on first access.
     */
    public Learner(Long id, Long remoteId, String name, String firstName, String salutation,
            String clientNr, String email, String photoUrl, java.util.Date dateOfBirth,
            byte[] picture, boolean dirty, boolean deleted, String syncErrorMessage,
            int nrOfSyncErrors, java.util.Date lastSyncAt, String keyId, java.util.Date signupDate,
            String agencyNumber, Long privateDetailsId, Long officeDetailsId) {
        this.id = id;
        this.remoteId = remoteId;
        this.name = name;
        this.firstName = firstName;
        this.salutation = salutation;
        this.clientNr = clientNr;
        this.email = email;
        this.photoUrl = photoUrl;
        this.dateOfBirth = dateOfBirth;
        this.picture = picture;
        this.dirty = dirty;
        this.deleted = deleted;
        this.syncErrorMessage = syncErrorMessage;
        this.nrOfSyncErrors = nrOfSyncErrors;
        this.lastSyncAt = lastSyncAt;
        this.keyId = keyId;
        this.signupDate = signupDate;
        this.agencyNumber = agencyNumber;
        this.privateDetailsId = privateDetailsId;
        this.officeDetailsId = officeDetailsId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession newSession) {
        // Passing null detaches the entity: myDao becomes null as well, so delete, update and
        // refresh throw until a session is set again.
        daoSession = newSession;
        myDao = daoSession != null ? daoSession.getLearnerDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getRemoteId() {
        return remoteId;
    }

    @Override
    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getClientNr() {
        return clientNr;
    }

    public void setClientNr(String clientNr) {
        this.clientNr = clientNr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public java.util.Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(java.util.Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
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

    @Override
    public String getKeyId() {
        return keyId;
    }

    @Override
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public java.util.Date getSignupDate() {
        return signupDate;
    }

    public void setSignupDate(java.util.Date signupDate) {
        this.signupDate = signupDate;
    }

    public String getAgencyNumber() {
        return agencyNumber;
    }

    public void setAgencyNumber(String agencyNumber) {
        this.agencyNumber = agencyNumber;
    }

    public Long getPrivateDetailsId() {
        return privateDetailsId;
    }

    public void setPrivateDetailsId(Long privateDetailsId) {
        this.privateDetailsId = privateDetailsId;
    }

    public Long getOfficeDetailsId() {
        return officeDetailsId;
    }

    public void setOfficeDetailsId(Long officeDetailsId) {
        this.officeDetailsId = officeDetailsId;
    }

    /** To-one relationship, resolved on first access. */
    public ContactDetails getPrivateContactDetails() {
        // Reloads when nothing was resolved yet or the id changed since the last load; for
        // example, after loading for id 5, setPrivateDetailsId(7) makes the next call load id 7. A
        // null id leaves the resolved key null, so every call goes back to the DAO. The detached
        // check runs only when a load is needed, so a cached object is still returned after
        // detaching.
        if (privateContactDetails__resolvedKey == null
                || !privateContactDetails__resolvedKey.equals(privateDetailsId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDetailsDao targetDao = daoSession.getContactDetailsDao();
            privateContactDetails = targetDao.load(privateDetailsId);
            privateContactDetails__resolvedKey = privateDetailsId;
        }
        return privateContactDetails;
    }

    public void setPrivateContactDetails(ContactDetails privateContactDetails) {
        this.privateContactDetails = privateContactDetails;
        // The key is taken from the given object, so an object whose id is still null leaves the
        // resolved key null, and the next get replaces it with a load by a null id.
        privateDetailsId = privateContactDetails == null ? null : privateContactDetails.getId();
        privateContactDetails__resolvedKey = privateDetailsId;
    }

    /** To-one relationship, resolved on first access. */
    public ContactDetails getOfficeContactDetails() {
        // Same reload rule as the private link, keyed by officeDetailsId.
        if (officeContactDetails__resolvedKey == null
                || !officeContactDetails__resolvedKey.equals(officeDetailsId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDetailsDao targetDao = daoSession.getContactDetailsDao();
            officeContactDetails = targetDao.load(officeDetailsId);
            officeContactDetails__resolvedKey = officeDetailsId;
        }
        return officeContactDetails;
    }

    public void setOfficeContactDetails(ContactDetails officeContactDetails) {
        this.officeContactDetails = officeContactDetails;
        officeDetailsId = officeContactDetails == null ? null : officeContactDetails.getId();
        officeContactDetails__resolvedKey = officeDetailsId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     * not persisted, make changes to the target entity. */
    public synchronized List<LearnerDriversLicense> getDriversLicenseList() {
        // Once loaded, the list is returned as is until resetDriversLicenseList runs, so rows
        // inserted or deleted through the DAO afterwards do not show until then. Synchronized
        // together with the reset, so the two cannot run at once on the same object.
        if (driversLicenseList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LearnerDriversLicenseDao targetDao = daoSession.getLearnerDriversLicenseDao();
            driversLicenseList = targetDao._queryLearner_DriversLicenseList(id);
        }
        return driversLicenseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDriversLicenseList() {
        driversLicenseList = null;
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

    /**
     * A null part is joined as the text null; for example, first name null and name Weber give
     * "null Weber".
     */
    public String getFullName() {
        return getFirstName() + " " + getName();
    }

    public String getDateOfBirthAsString() {
        return DateTimeUtils.formatDateToDateString(getDateOfBirth());
    }

    public String getSignupDateAsString() {
        return DateTimeUtils.formatDateToDateString(getSignupDate());
    }

    public ContactPicture getAvatarUrl() {
        return new ContactPicture();
    }

    @Override
    public int compareTo(Learner another) {
        // ObjectUtils.compare handles nulls and orders a null name before any non-null one; first
        // names are not consulted, so two learners with the same name compare as 0.
        return ObjectUtils.compare(this.getName(), another.getName());
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the id alone: two learners never saved (both ids null) are equal, and
        // a saved and an unsaved one never are, whatever their names.
        if (!(o instanceof Learner)) {
            return false;
        }
        Learner another = (Learner) o;
        return this.getId() == null ? another.getId() == null : this.getId().equals(another.getId());
    }

    public String[] getDriversLicenses() {
        // Resetting first makes every call re-query the join rows, so an attached session is
        // needed here even when setDriversLicenses was used; the later calls within this method
        // reuse the freshly cached list.
        resetDriversLicenseList();
        if (getDriversLicenseList() != null && getDriversLicenseList().size() > 0) {
            String[] driversLicenses = new String[getDriversLicenseList().size()];
            for (int i = 0; i < getDriversLicenseList().size(); i++) {
                // Each row resolves its DriversLicense, which may load it through the session; for
                // example, rows for licences named B and BE give {"B", "BE"}.
                driversLicenses[i] = getDriversLicenseList().get(i).getDriversLicense().getName();
            }
            return driversLicenses;
        } else if (this.driversLicenses != null && this.driversLicenses.length > 0) {
            // no stored relation: fall back to the licenses set directly
            return driversLicenses;
        } else {
            // Null, not an empty array, when neither source has entries; an empty array passed to
            // setDriversLicenses also ends here.
            return null;
        }
    }

    public void setDriversLicenses(String[] driversLicenses) {
        this.driversLicenses = driversLicenses;
    }

    @Override
    public String toString() {
        // Same text as getFullName, including the null case.
        return getFullName();
    }

}
