/*
 * Manages one contacts group for an account through the ContentResolver, identified only by its
 * title. findGroup returns the id of the first group with that title, or -1. The other methods
 * build on it: findOrCreateContactsGroup either creates the group or rewrites its values, and
 * deleteContactGroup removes whatever findGroup finds. The -1 sentinel runs through every method
 * as "no group", and createContactGroup also returns it when insertion fails. The selection
 * filters on title alone, so a group with this title from another account would also match.
 */
package de.zensanor.youdrive.android.utilities.contacts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactGroupManager {

    /**
     * The same title is used to find the group and written into it on create and update. Changing
     * it means groups created earlier are no longer found, and a second group gets created.
     */
    public static final String YOUDRIVE_CONTACT_GROUP_NAME = "Fahrschüler";

    protected static final String TAG = "ContactGroupManager";
    protected Account account;
    protected ContentResolver mContentResolver;

    public ContactGroupManager(ContentResolver contentResolver, Account account) {
        this.mContentResolver = contentResolver;
        this.account = account;
    }


    public long findGroup() {
        long contactGroupId = -1;
        Cursor mCursor = null;

        // Retrieve a Cursor of groups titled with the you-drive group name.
        Uri uri = ContactsContract.Groups.CONTENT_URI;

        String[] projection = new String[] {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE};

        String selection = ContactsContract.Groups.TITLE + "= ?";

        String[] selectionArgs = {YOUDRIVE_CONTACT_GROUP_NAME};

        // A null cursor means the provider could not be queried; the method then falls through and
        // returns -1.
        mCursor = mContentResolver.query(uri, projection, selection, selectionArgs, null);
        if (mCursor == null) {
            Log.e(TAG, "Cant query whether the you-drive contact group has already been created.");
        } else if (mCursor.getCount() < 1) {

            Log.i(TAG, "You-drive contact group doesn't exist, yet.");
        } else {
            // The cursor starts before the first row, so one moveToNext lands on the first match.
            // Column 0 is _ID because it comes first in the projection.
            mCursor.moveToNext();
            contactGroupId = mCursor.getLong(0);
            Log.i(TAG, "You-drive contact group found. Has id: " + String.valueOf(contactGroupId));
        }

        // The cursor is closed on both the empty and the found path before the id is returned.
        if (mCursor != null) {
            mCursor.close();
        }
        return contactGroupId;
    }

    /**
     * Example: no group exists, so findGroup gives -1 and a new group is inserted, say with id 12.
     * On the next call findGroup returns 12, and only the stored values are rewritten.
     */
    public long findOrCreateContactsGroup() {
        long contactGroupId = findGroup();

        if (contactGroupId == -1) {
            contactGroupId = createContactGroup();
        } else {
            updateContactGroup(contactGroupId);
        }
        return contactGroupId;
    }

    public long createContactGroup() {
        long contactGroupId = -1;

        Log.i(TAG, "Creating you-drive contact group...");
        try {
            ContentValues groupValues = buildContactGroupValues();
            // If insert returns null, parseId throws, the catch logs the error and -1 is returned.
            Uri contactGroupUri = mContentResolver.insert(ContactsContract.Groups.CONTENT_URI, groupValues);
            contactGroupId = ContentUris.parseId(contactGroupUri);
            Log.i(TAG, "You-drive contact group created. Has id " + String.valueOf(contactGroupId));
        } catch(Exception e) {
            Log.e(TAG, "Couldn't create you-drive contact group: " + e.toString());
        }

        return contactGroupId;
    }


    public void deleteContactGroup() {
        long contactGroupId = findGroup();
        if (contactGroupId != -1) {
            Log.i(TAG, "Deleting you-drive contact group with id " + String.valueOf(contactGroupId));
            Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, contactGroupId);
            // The CALLER_IS_SYNCADAPTER flag makes the provider treat this delete as coming from
            // the account's sync adapter.
            Uri deleteUri = groupUri.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,"true")
                    .build();
            mContentResolver.delete(deleteUri, null, null);
        } else {
            Log.i(TAG, "Couldn't delete you-drive contact group. None found.");
        }
    }

    public void updateContactGroup(long contactGroupId) {
        int res = 0;
        ContentValues groupValues = buildContactGroupValues();

        // The update is restricted to the one row whose _ID matches; res receives the number of
        // rows changed.
        String mSelectionClause = ContactsContract.Groups._ID + " = ?";
        String[] mSelectionArgs = {String.valueOf(contactGroupId)};

        Log.i(TAG, "Updating you-drive contact group...");
        res = mContentResolver.update(ContactsContract.Groups.CONTENT_URI, groupValues, mSelectionClause, mSelectionArgs);
        Log.i(TAG, "Updated " + String.valueOf(res) + " you-drive contact group(s).");
    }

    /**
     * The same values serve both insert and update. GROUP_VISIBLE set to 1 marks the group's
     * members as visible in contact lists.
     */
    protected ContentValues buildContactGroupValues() {
        ContentValues groupValues = new ContentValues();
        groupValues.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
        groupValues.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
        groupValues.put(ContactsContract.Groups.TITLE, YOUDRIVE_CONTACT_GROUP_NAME);
        groupValues.put(ContactsContract.Groups.GROUP_VISIBLE, "1");
        return groupValues;
    }
}
