/*
 * Turns the Data rows of one Android contact into a Learner. buildFromContactCursor walks every
 * row of the given cursor and picks each one by its MIMETYPE. It copies the matching columns into
 * either the Learner or a ContactDetails object, and ignores rows of other types. After the walk,
 * the ContactDetails are saved through a ContactDetailsManager built on the passed database, and
 * the returned id is linked to the learner as its private details. A learner is returned only when
 * the cursor held a youdrive profile row; otherwise NotALearnerException is thrown, after the
 * save.
 */
package de.zensanor.youdrive.android.utilities.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.youdrive.api.ContactPicture;
import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;

public class LearnerFromContactFactory {

	protected static final String TAG = "LearnerFromContactFactory";

	/**
	 * Builds a instance of the learner class from contact information.
	 * 
	 * @param cursor
	 *            reference to android.database.Cursor
	 * @param context
	 *            android Context
	 * @param db
	 *            android.database.sqlite.SQLiteDatabase
	 * @throws NotALearnerException
	 *            if the contact has no youdrive profile row
	 */
	public static Learner buildFromContactCursor(Cursor cursor, Context context, SQLiteDatabase db)
			throws NotALearnerException {
		Learner learner = new Learner();
		ContactDetails learnerContact = new ContactDetails();
		ContactPicture avatar = new ContactPicture();
		// The manager uses both the context and the passed database; its only use is the
		// saveOrUpdate call after the loop.
		ContactDetailsManager contactDetailsManager = new ContactDetailsManager(context, db);
		// Only the profile row sets this flag, and the flag alone decides between returning the
		// learner and throwing.
		boolean isYoudriveContact = false;

		// Starting with moveToFirst reads all rows, whatever the cursor position was on entry. The
		// cursor is not closed here, so the caller still owns it.
		for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {

			String mime = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

			if (mime.equals(AbstractContactAction.MIME_YOUDRIVE_LEARNER_PROFILE)) {

				isYoudriveContact = true;

				// The profile row carries the learner id in its DATA1 column. The same value
				// becomes the remote id, so local and remote id are equal for learners built here.
				learner.setId(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
				learner.setRemoteId(learner.getId());

			} else if (mime.equals(AbstractContactAction.MIME_YOUDRIVE_LEARNER_DRIVERS_LICENSES)) {

				String commaSeparatedLicenses = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA3));
				// The licenses arrive as one comma-separated string, so "B,BE" becomes {"B",
				// "BE"}. String.split drops trailing empty entries, so "B," gives {"B"}.
				String[] driversLicenses = commaSeparatedLicenses.split(",");
				learner.setDriversLicenses(driversLicenses);

			} else if (mime.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {

				String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
				learner.setFirstName(firstName);
				String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
				learner.setName(lastName);

			} else if (mime.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {

				// Only the home email is kept. When several rows of one type exist, each setter
				// call overwrites the last, so the row read last wins.
				if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2)) == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {

					String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
					learner.setEmail(email);
				}

			} else if (mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

				// Each phone row is tested against both types: home fills telephone and mobile
				// fills mobile. All other phone types are dropped.
				if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2)) == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
					String phone = cursor
							.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
					learnerContact.setTelephone(phone);
				}

				if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2)) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {

					String mobile = cursor
							.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
					learnerContact.setMobile(mobile);
				}

			} else if (mime.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {

				// Only the home address is kept, as the single formatted string from DATA1, not as
				// its separate parts.
				if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA2)) == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {

					String address = cursor
							.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));
					learnerContact.setFormatedAddress(address);
				}

			} else if (mime.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {

				if (cursor
						.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA2)) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {

					String birthDate = cursor
							.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
					// Only the birthday event is read; its text is converted to a date by
					// DateTimeUtils.
					learner.setDateOfBirth(DateTimeUtils.getDateFromContactDateString(birthDate));
				}
			}
		}
		// contact details read from the contact are stored as private details
		learnerContact.setMode(1);
		learnerContact.setLearnerId(learner.getId());
		// saveOrUpdate returns the id of the stored details row, which ties the learner to its
		// private details.
		long privateContactDetailsId = contactDetailsManager.saveOrUpdate(learnerContact);
		learner.setPrivateDetailsId(privateContactDetailsId);

		// The check comes after the save, so a contact without a profile row still has its details
		// saved before the exception is thrown.
		if (isYoudriveContact == false) {
			throw new NotALearnerException();
		}

		return learner;
	}
}
