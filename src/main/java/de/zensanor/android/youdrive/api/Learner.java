/*
 * Holds a learner's profile: names, client number, email, birth date, licence classes, contact
 * details and picture references, with text helpers for display and date entry. Of the
 * SyncableRecord members it keeps only the id. The other sync getters return a fixed null, 0 or
 * false, and their setters store nothing. Sorting goes by name, while equality and hash code go by
 * id.
 */
package de.zensanor.android.youdrive.api;

import android.net.Uri;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.ContactDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class Learner extends SyncableRecord implements Comparable<Learner>{
	private static final String TAG = "LEARNER";
	
	/**
	 * Primitive, so it is 0 until setId(int) is called, and getId never returns null.
	 */
	protected long id;
	protected Uri contactUri;
	protected String name;
	protected String firstName;
	protected String salutation;
	protected String clientNr;
	protected String email;
	protected Date dateOfBirth;
	protected String[] driversLicenses;
	public Uri getContactUri() {
		return contactUri;
	}

	protected ContactDetails officeContactDetails;
	protected ContactDetails privateContactDetails;
	protected ContactPicture avatarUrl;
	protected String photoUrl;
	protected String updatedAt;
	
	
	public ContactPicture getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(ContactPicture avatarUrl) {
		this.avatarUrl = avatarUrl;
	}


	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/********************************************************** SETTERS and GETTERS ************************************************/
	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setContactUri(Uri contactUri) {
		this.contactUri = contactUri;
	}

	public String[] getDriversLicenses() {
		return driversLicenses;
	}
	/**
	 * Joins the codes with commas and no spaces, so codes B and BE give "B,BE". A null array gives
	 * null, as StringUtils.join does.
	 */
	public String getDriversLicensesAsString() {
		return StringUtils.join(getDriversLicenses(), ",");
	}
	

	public void setDriversLicenses(String[] driversLicenses) {
		this.driversLicenses = driversLicenses;
	}

	
	public ContactDetails getOfficeContactDetails() {
		return officeContactDetails;
	}

	public void setOfficeContactDetails(ContactDetails officeContactDetails) {
		this.officeContactDetails = officeContactDetails;
	}

	public ContactDetails getPrivateContactDetails() {
		return privateContactDetails;
	}

	public void setPrivateContactDetails(ContactDetails privateContactDetails) {
		this.privateContactDetails = privateContactDetails;
	}
	
    public Date getDateOfBirth() {
        return dateOfBirth;
    }
	
	/**
	 * Formats the date as day.month.four-digit year with a new SimpleDateFormat on each call. When
	 * no date is set it logs an error and returns an empty string, not null.
	 */
	public String getDateOfBirthAsString() {
		String mDate = "";
		if (dateOfBirth != null) {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
			mDate = format.format(dateOfBirth);
		} else {
			Log.e(TAG, "date of birth is null !!!!");
		}
		return mDate;
	}
	
	/**
	 * Expects the dd.MM.yyyy pattern that getDateOfBirthAsString writes. On a ParseException the
	 * message is logged and the previous date stays as it was.
	 */
	public void setDateOfBirthAsString(String date) {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		try {
			dateOfBirth = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}

	public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	@Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
    }
	
	/**
	 * From here to setKeyId the sync members hold no state: each getter gives null, 0 or false,
	 * and each setter discards its argument.
	 */
	@Override
	public String getSyncErrorMessage() {
		return null;
	}

	@Override
	public void setSyncErrorMessage(String errorMessage) {
	}

	@Override
	public int getNrOfSyncErrors() {
		return 0;
	}

	@Override
	public void setNrOfSyncErrors(int nrOfSyncErrors) {
	}

	@Override
	public void setLastSyncAt(Date lastSyncAt) {
	}

	@Override
	public Date getLastSyncAt() {
		return null;
	}

	@Override
	public Long getRemoteId() {
		return null;
	}

	@Override
	public void setRemoteId(Long remoteId) {
	}

	@Override
	public boolean getDeleted() {
		return false;
	}

	@Override
	public void setDeleted(boolean deleted) {
	}

	@Override
	public boolean getDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {
	}

	@Override
	public String getKeyId() {
		return null;
	}

	@Override
	public void setKeyId(String keyId) {
	}

	/**
	 * The only setter that changes id; the int argument is widened to the long field.
	 */
	public void setId(int id) {
        this.id = id;
    }
	
	public String getName() {
		return name;
	}

	/**
	 * The argument is stored as name, which getFullName puts second and compareTo sorts by.
	 */
	public void setName(String lastName) {
		this.name = lastName;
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

	/** **
	 * UTILITIES
	 ************************************************************************************************************************/
	
	public String getFullName() {
		// Joins the first name, one space and the name, so first name A and name B give "A B".
		// toString returns the same text.
		String _fullName = "";
		
		_fullName += getFirstName();
		_fullName += (" ");
		_fullName += getName();
		
		return _fullName;
	}
	
	@Override
	public String toString() {
		return getFullName();
	}
	
	/**
	 * Orders by name only, using case-sensitive String ordering; a missing name sorts first.
	 * Learners who share a name compare as 0.
	 */
	@Override
	public int compareTo(Learner another) {
		return ObjectUtils.compare(this.getName(), another.getName());
	}
	
	/**
	 * Equality rests on id alone. Names are not compared, and anything but a learner is unequal.
	 */
	@Override
	public boolean equals(Object anotherObject) {
		if (!(anotherObject instanceof Learner)) {
			return false;
		}
		Learner another = (Learner) anotherObject;
		return (this.getId().equals(another.getId()));
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	
}
