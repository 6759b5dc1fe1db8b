/*
 * Entry point for the learner contacts of one account. Adding and updating are delegated to new
 * action objects per call. deleteAllContacts removes the account's raw contacts in one batch, then
 * the group. getContacts maps each learner's remote id, stored in SYNC1, to its raw contact id;
 * getContactUri uses that map to reach the aggregate contact. Going the other way, the intent
 * methods read the learner id from DATA1 of the custom link rows and load the Learner locally.
 */
package de.zensanor.youdrive.android.utilities.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactManager {

    protected static final String TAG = "ContactManager";

    public static final String YOUDRIVE_CONTACT_GROUP_NAME = "You-Drive";

    protected Account account;
    protected Context context;
    protected ContentResolver mContentResolver;
    protected ContactGroupManager contactGroupManager;

    /**
     * Uses the account returned by AccountManagementUtilities.getFirstAccount for every later
     * operation.
     */
    public static ContactManager build(Context context) {
        return new ContactManager(context, context.getContentResolver(), AccountManagementUtilities.getFirstAccount(context));
    }

    public ContactManager(Context context, ContentResolver contentResolver, Account account) {
        this.context = context;
        this.mContentResolver = contentResolver;
        // The group manager shares this resolver and account, so its group belongs to the same
        // account as the contacts.
        this.contactGroupManager = new ContactGroupManager(contentResolver, account);
        this.account = account;
    }


    public void addContact(Learner learner, long contentGroupId) {
        new AddContactAction(context, mContentResolver, account, learner, contentGroupId).execute();
    }

    public void updateContact(Learner learner, long rawContactId, long contentGroupId) {
        new UpdateContactAction(context, mContentResolver, account, learner, rawContactId, contentGroupId).execute();
    }

    public void deleteAllContacts() {

        Log.i(TAG, "Starting to delete all you-drive contacts including contact group, raw contacts and contact data entries. Ugly thing.");

        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // Only the account name is matched in the selection. The account type travels in the query
        // parameters of the URI built below.
        String mSelectionClause = ContactsContract.RawContacts.ACCOUNT_NAME + " = ?";
        String[] mSelectionArgs = {
                account.name
        };


        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(getUriWithCredentials(ContactsContract.RawContacts.CONTENT_URI, account));
        builder.withSelection(mSelectionClause, mSelectionArgs);
        operationList.add(builder.build());

        // Ask the Contact provider to delete all you-drive raw contacts. Implicitly, their contact data entries are deleted, too.
        try {
            ContentProviderResult[] results = mContentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);

            // The group is deleted only when the batch returned results. If applyBatch throws, the
            // catch skips the group deletion, and the group remains.
            if (results.length > 0) {

                // delete the you-drive contact group.
                contactGroupManager.deleteContactGroup();

                int affectedRows = 0;
                for (ContentProviderResult result : results) {
                    // Each result's count is the number of rows its operation deleted; here there
                    // is one delete operation.
                    affectedRows += result.count;
                }

                Log.i(TAG, "Deleted " + String.valueOf(affectedRows) + " rows in both raw contacts and contact data tables.");
            }

        } catch (Exception e) {
            Log.e(TAG, "Something went wrong during deletion: " + e);
            e.printStackTrace();
        }

        Log.i(TAG, "Deletion of you-drive contacts complete. I hope you are happy now.");
    }

    /**
     * Unlike getUriWithCredentials, this URI filters by account name and type but does not add the
     * sync adapter flag.
     */
    public static Uri getRawContactUri(Account account) {
        return ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type).build();
    }

    public HashMap<Long, Long> getContacts() {
        HashMap<Long, Long> localContacts = new HashMap<>();
        Uri rawContactUri = getRawContactUri(account);
        // Column 0 is _ID and column 1 is SYNC1, as ordered in the projection.
        Cursor c1 = mContentResolver.query(rawContactUri, new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SYNC1}, null, null, null);
        while (c1.moveToNext()) {
            Long remoteLearnerId = c1.getLong(1);
            Long rawContactId = c1.getLong(0);
            // Example: a raw contact with _ID 42 and SYNC1 "17" yields the entry 17 to 42. If two
            // rows share a SYNC1, the later row wins.
            localContacts.put(remoteLearnerId, rawContactId);
        }
        c1.close();
        return localContacts;
    }

    public Learner getLearnerFromDataUri(Uri learnerContactDataUri) throws NotALearnerException {
        LearnerManager learnerManager = new LearnerManager(context);
        Log.i(TAG, "Contact Data URI from implicit intent: " + learnerContactDataUri.toString());
        // Only the link rows are read, so a contact's entity URI gives its link row too.
        Cursor cursor = mContentResolver.query(learnerContactDataUri, null, ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{AbstractContactAction.MIME_YOUDRIVE_LEARNER_DRIVERS_LICENSES, AbstractContactAction.MIME_YOUDRIVE_LEARNER_PROFILE}, null);
        cursor.moveToFirst();
        // The learner id is read from the first matching row, then the learner is loaded by that
        // id.
        long learnerId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.DATA1));
        cursor.close();
        return learnerManager.get(learnerId);
    }

    public Learner getLearnerFromIntent(Intent intent) throws NotALearnerException {
        Learner learner = null;
        // The intent data is either a contact data URI or a contact URI.
        Uri intentUri = intent.getData();
        Log.i(TAG, "IntentUri: " + intentUri);
        if(intentUri != null) {
            String uriPathSegment = intentUri.getPathSegments().get(0);
            if(uriPathSegment.equals(ContactsContract.Data.CONTENT_URI.getPathSegments().get(0))) {
                learner = getLearnerFromDataUri(intentUri);
            } else if(uriPathSegment.equals(ContactsContract.Contacts.CONTENT_URI.getPathSegments().get(0))) {
                learner = getLearnerFromDataUri(Uri.withAppendedPath(intentUri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY));
            }
        }
        // Stays null when the intent has no data or the first segment matches neither kind.
        return learner;
    }

    /**
     * The URI of the contact that holds the learner's raw contact, or null while it has none.
     */
    public Uri getContactUri(Learner learner) {
        // The map is keyed by remote learner id, so the learner's remote id finds its raw contact.
        HashMap<Long, Long> contacts = getContacts();
        Long rawContactId = contacts.get(learner.getRemoteId());
        if (rawContactId == null) {
            return null;
        }
        // The raw contact row gives the id of the aggregate contact it belongs to, which is what
        // the returned URI points at.
        Cursor cursor = mContentResolver.query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                new String[]{ContactsContract.RawContacts.CONTACT_ID}, null, null, null);
        cursor.moveToFirst();
        Long contactId = cursor.getLong(0);
        cursor.close();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        uri = uri.buildUpon().appendPath(contactId.toString()).build();
        return uri;
    }

    /**
     * Adds the account name and type plus the sync adapter flag, so operations on this URI apply
     * to this account as its sync adapter.
     */
    public Uri getUriWithCredentials(Uri uri, Account account) {
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }
}
