/*
 * Reads the contacts that belong to the first account on the device and turns each one into a
 * Learner. getLearnerContactIds lists contact ids from that account's raw contacts, and
 * getContactsForSelection loads each id through getLearnerFromContact and sorts the result.
 * getLearnerFromContact hands a contact's data rows to LearnerFromContactFactory together with the
 * database given to the constructor.
 */
package de.zensanor.youdrive.android.utilities.legacyhelpers;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.contacts.LearnerFromContactFactory;
import de.zensanor.youdrive.android.utilities.contacts.NotALearnerException;

import java.util.ArrayList;
import java.util.Collections;

public class MoveLearnersFromContacts
{
    private Context context;
    private ContentResolver contentResolver;
    private Account account;
    private ContactManager contactManager;

    public static final String TAG = "MoveLearnersFromContacts";

    private SQLiteDatabase db;

    public MoveLearnersFromContacts(Context context, SQLiteDatabase dbOverride)
    {
        this.context = context;
        contactManager  = new ContactManager(
                context,
                context.getContentResolver(),
                AccountManagementUtilities.getFirstAccount(context));
        contentResolver = context.getContentResolver();
        account         = AccountManagementUtilities.getFirstAccount(context);
        // Kept only to pass to LearnerFromContactFactory for each contact.
        db              = dbOverride;
    }

    public ArrayList<Learner> getContactsForSelection()
    {
        ArrayList<Learner> learners = new ArrayList<Learner>();

        ArrayList<Long> contactIds = getLearnerContactIds();

        for (Long contactId : contactIds)
        {
            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));

            try
            {
                Learner learner = getLearnerFromContact(contactUri);

                Log.i(TAG, "Added contactUri: " + contactUri.toString());

                learners.add(learner);
            }
            catch(NotALearnerException e)
            {
                // A contact the factory rejects is logged and left out, so the result can be
                // shorter than the id list.
                Log.e(TAG, "getContactsForSelection accidentally retrieved a non-learner contact.");
                e.printStackTrace();
            }
        }

        // Sorts by Learner's natural ordering.
        Collections.sort(learners);

        return learners;
    }

    /**
     *
     * @return a list that contains the contact ids of the raw contacts of the account
     */
    public ArrayList<Long> getLearnerContactIds()
    {
        Uri rawContactUri = ContactManager.getRawContactUri(account);

        String[] columns =
                {
                        // TODO: move the columns to the ContactManager (GROUP MIME TYPE)
                        ContactsContract.RawContacts._ID,
                        ContactsContract.RawContactsEntity.CONTACT_ID
                };

        // With no selection, every raw contact row under the account's raw contact URI is
        // returned.
        Cursor cursor = contentResolver.query(rawContactUri, columns, null, null, null);

        ArrayList<Long> contactIds = new ArrayList<Long>();

        while (cursor.moveToNext())
        {
            // Index 1 is CONTACT_ID in the column order above; one id is added per raw contact
            // row, so a contact with two raw contacts in the account appears twice.
            contactIds.add(cursor.getLong(1));
        }

        // clean up cursor
        cursor.close();

        return contactIds;
    }

    public Learner getLearnerFromContact(Uri contactUri)
            throws NotALearnerException
    {
        Log.i(TAG, "getLearnerFromContact: " + contactUri);

        Learner learner = null;

        // build a cursor that retrieves data rows for the contact that is pointed at by contactUri
        Uri mContactUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);

        // The entity directory yields one row per data item of the contact, and null projection
        // keeps every column for the factory.
        Cursor contactDataCursor = contentResolver.query(mContactUri, null, null, null, null);

        // if no data cursor is returned
        if (contactDataCursor == null)
        {
            // When the provider gives no cursor, null is returned instead of a
            // NotALearnerException being thrown.
            Log.w(TAG, "Unable get a cursor for uri: " + mContactUri);
        }
        else
        {
            Log.i(TAG, "Found " + String.valueOf(contactDataCursor.getCount()) + " contact data records.");

            try {
                // The finally block closes the cursor even when the factory throws
                // NotALearnerException, which then passes on to the caller.
                learner = LearnerFromContactFactory.buildFromContactCursor(contactDataCursor, context, db);
            } finally {
                // clean up
                contactDataCursor.close();
            }
        }

        return learner;
    }
}
