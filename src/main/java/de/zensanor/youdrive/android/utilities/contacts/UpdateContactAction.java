/*
 * Writes a Learner's data into an existing raw contact of the Android contacts provider. execute
 * collects operations for the contact data, the email, the private (home) and office (work)
 * details, and the youdrive profile row, and applies them as one batch. getDefaultBuilder
 * overrides the superclass hook, so the builders it returns are updates on the Data table
 * restricted to this raw contact and a MIME type. Only after the batch succeeds are the birthday,
 * photo and note written, one at a time. Each of these looks up its row with findRow and updates
 * it when found, or inserts a new row otherwise.
 */
package de.zensanor.youdrive.android.utilities.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import de.zensanor.android.youdrive.api.ContactPicture;
import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Updates the details of a certain learner in a given contact
 * 
 * 
 */
public class UpdateContactAction extends AbstractContactAction {

	private final static String TAG = "UpdateContactAction";

	protected Account account;
	protected ContentResolver mContentResolver;
	/**
	 * The _ID of the raw contact being updated. Every selection, lookup and insert here is
	 * restricted to it.
	 */
	protected long rawContactId;
	protected long contentGroupId;
	protected Learner learner;

	/**
	 * Only binds the action to one raw contact and learner; nothing is read or written until
	 * execute runs.
	 */
	public UpdateContactAction(Context context, ContentResolver mContentResolver, Account account, Learner learner,
			long rawContactId, long contentGroupId) {
		super(context);
		this.mContentResolver = mContentResolver;
		this.account = account;
		this.learner = learner;
		this.rawContactId = rawContactId;
		this.contentGroupId = contentGroupId;
	}

	public void execute() {
		if (shouldUpdateLearner()) {
			Log.i(TAG, "\tUpdating contact: " + learner.getFullName());

			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

			// The order of the list is the order in which applyBatch runs the operations.
			operationList.add(buildContactDataRecordUpdateOperation(learner));

			operationList.add(buildEmailDataRecordUpdateOperation(learner));

			ContactDetails details;
			details = learner.getPrivateContactDetails();
			android.util.Log.i(TAG, details.toString());
			// The private details go with TYPE_HOME and the office details with TYPE_WORK, so each
			// set lands in the Data rows of its own type.
			operationList.addAll(buildContactDetailsDataRecordsOperations(details, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME));

			details = learner.getOfficeContactDetails();

			operationList.addAll(buildContactDetailsDataRecordsOperations(details, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK));

			operationList.add(buildContactYoudriveDataRecordOperation(learner));

			try {

				// If applyBatch throws, setBirthday, setPhoto and setNote are all skipped.
				mContentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
				// These three writes run outside the batch, each as its own query plus update or
				// insert. A failure in a later one leaves the earlier ones written.
				setBirthday();
				setPhoto();
				setNote();

			} catch (Exception e) {
				// Errors are only logged, so the caller cannot tell that the update failed.
				Log.e(TAG, "Something went wrong during contact update! " + e);
				e.printStackTrace();
			}

		} else {
			Log.w(TAG, learner.getFullName() + " updatedAt field does not change, update not needed");
		}
	}

	private boolean shouldUpdateLearner() {
		return true;
	}

	protected ContentProviderOperation buildContactDataRecordUpdateOperation(Learner learner) {
		Builder builder = buildContactDataRecordBuilder(learner);
		return builder.build();
	}

	/**
	 * Converts each builder from buildContactDetailsDataRecordsBuilders into an operation and
	 * keeps their order.
	 */
	protected Collection<ContentProviderOperation> buildContactDetailsDataRecordsInsertOperation(
			ContactDetails contactDetails, final int contactDetailsType) {

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		ArrayList<Builder> builders = buildContactDetailsDataRecordsBuilders(contactDetails, contactDetailsType);
		for (Builder builder : builders)
			operationList.add(builder.build());

		return operationList;
	}

	protected ContentProviderOperation buildEmailDataRecordUpdateOperation(Learner learner) {
		Builder builder = buildEmailDataRecordBuilder(learner);
		return builder.build();
	}

	// Eigene Funktion um das Bild zu holen!
	private byte[] getPhotoStream() {
		// Downloads the small avatar. Returns an empty array when there is no image or the
		// download fails; bytes read before an error are dropped.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The image is read in chunks of 1024 bytes. A 2500-byte image takes three reads of 1024,
		// 1024 and 452 bytes, then read returns -1.
		byte[] buffer = new byte[1024];

		ContactPicture cp = learner.getAvatarUrl();

		try {
			// Without an image nothing is read, and the empty array tells setPhoto to leave the
			// stored photo as it is.
			if (cp.hasImage() == true) {
				URL imageURL = new URL(cp.getSmall());
				InputStream in = imageURL.openStream(); // Open the Inputstream
				int n;

				try {
					while ((n = in.read(buffer)) != -1) // Read from InputStream and store in buffer
					{
						output.write(buffer, 0, n); // Write from buffer to the ByteArrayOutputStream
					}
				} finally {
					// Closing in finally releases the stream even when a read throws.
					in.close(); // Close the InputStream
				}
			}

		}
		catch (Exception e)
		{
			output.reset();
			Log.e(TAG, e.getMessage());
		}

		return output.toByteArray(); // Return the byte array
	}
	
	/**
	 * Returns the _ID of the first Data row of this raw contact whose MIMETYPE equals the
	 * argument, and whose type column holds typeValue unless typeColumn is null, or -1 if there
	 * is none.
	 */
	private int findRow(String mimeType, String typeColumn, final int typeValue)
	{
		int rowNumber = -1;
		// Values are bound through ? placeholders. The third condition and its argument are added
		// together, so the placeholders and params always line up.
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] params =  new String[]{String.valueOf(rawContactId), mimeType};
		if (typeColumn != null) {
			where += " AND " + typeColumn + " = ?";
			params = new String[]{String.valueOf(rawContactId), mimeType, String.valueOf(typeValue)};
		}
		// A null projection returns all columns, which includes the _ID needed below.
		Cursor cursor = mContentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		// No sort order is given, so when several rows match, the first row the provider returns
		// is used. Without a match, -1 stays.
		if(cursor.moveToFirst()) {
			rowNumber = cursor.getInt(idIdx);
		}
		cursor.close();
		
		return rowNumber;
	}

	/**
	 * Makes sure the raw contact has a Note row by updating the row findRow returns, or inserting
	 * one. The values carry only RAW_CONTACT_ID and MIMETYPE.
	 */
	private void setNote() {

		// Save Note
		ContentValues values = new ContentValues();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(rawContactId));
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);

		ContactPicture cp = learner.getAvatarUrl();

		// TODO: Add here only LastUpdated DateTime
		String strDateTime = String.valueOf((System.currentTimeMillis() / 1000));

		try
		{
			cp.getTimestamp();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		
		// Passing a null typeColumn matches any Note row of this raw contact, whatever its type.
		int noteRow = findRow(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, null, -1);
		if (noteRow >= 0) {
		    mContentResolver.update(
		        ContactsContract.Data.CONTENT_URI,
		        values,
		        ContactsContract.Data._ID + " = " + noteRow,
		        null);
		} else {
			mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		
	}

	private void setPhoto() {

		// Save
		ContentValues values = new ContentValues();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(rawContactId));
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

		byte[] photo = getPhotoStream();
		
		// An empty array, whether from no image or a failed download, writes nothing, so the
		// existing photo stays.
		if (photo.length > 0)
		{
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
			
			int photoRow = findRow(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, null, -1);
			if (photoRow >= 0) {
			    mContentResolver.update(
			        ContactsContract.Data.CONTENT_URI,
			        values,
			        ContactsContract.Data._ID + " = " + photoRow,
			        null);
			} else {
				mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
	
	}
	
	private void setBirthday() {

		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, String.valueOf(rawContactId));
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
		values.put(ContactsContract.CommonDataKinds.Event.DATA, learner.getDateOfBirthAsString());
		
		// findRow matches the Event rows of the birthday type only, so other events such as an
		// anniversary stay as they are.
		int birthdayRow = findRow(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
		// When the row exists, its raw contact, MIME type, type and date are overwritten;
		// otherwise a new birthday row is inserted.
		if (birthdayRow >= 0) {
		    mContentResolver.update(
		        ContactsContract.Data.CONTENT_URI,
		        values,
		        ContactsContract.Data._ID + " = " + birthdayRow,
		        null);
		} else {
			mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	
		
	}

	protected ContentProviderOperation buildBirthDateDataRecordUpdateOperation(Learner learner) {
		Builder builder = buildBirthDateDataRecordBuilder(learner);
		return builder.build();
	}

	/**
	 * Updates the android.content.ContentProviderOperation.Builder and sets the selection query
	 * 
	 * @param builder
	 * @param mimeType
	 * @param typeColumn
	 * @param typeValue
	 * @return modified builder
	 */
	public Builder applyUpdateSelection(Builder builder, String mimeType, String typeColumn,
			final int typeValue) {

		// Example: rawContactId 42 with typeColumn Email.TYPE and typeValue TYPE_HOME gives
		// "raw_contact_id = ? AND mimetype = ? AND data2 = ?" with the arguments {"42", mimeType,
		// "1"}.
		StringBuffer selection = new StringBuffer();
		selection.append(ContactsContract.Data.RAW_CONTACT_ID + " = ?" + " AND "
				+ ContactsContract.Data.MIMETYPE + " = ?");

		ArrayList<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(String.valueOf(rawContactId));
		selectionArgs.add(mimeType);

		// A null or empty typeColumn adds no third condition, and typeValue is then ignored.
		if (TextUtils.isEmpty(typeColumn) == false) {
			selection.append(" AND " + typeColumn + " = ?");
			selectionArgs.add(String.valueOf(typeValue));
		}
		builder.withSelection(selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));

		return builder;
	}

	@Override
	public Builder getDefaultBuilder(String mimeType, String typeColumn, final int typeValue) {

		// newUpdate makes each operation built on this builder change the existing Data rows
		// matched by the selection, not insert new ones.
		Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);

		return applyUpdateSelection(builder, mimeType, typeColumn, typeValue);
	}

	protected Uri getUriForRawContact() {
		return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, rawContactId);

	}
}
