package de.zensanor.youdrive.android.utilities.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;

import java.util.ArrayList;

/**
 * Utility to add a contact for a learner.
 * Uses the {@link ContentProviderOperation} mechanism to write all information as one batch to
 * the contacts database in order to minimize the risk of inconsistent data.
 */
public class AddContactAction extends AbstractContactAction {

    private static final String TAG = "AddContactAction";

    protected Account account;
    protected Learner learner;
    protected long contentGroupId;
    /**
     * Every data row built by getDefaultBuilder back-references this batch index. It must be set
     * before any such builder is created.
     */
    protected int indexOfRawContactOperation;
    protected ContentResolver mContentResolver;

    public AddContactAction(Context context,
                            ContentResolver contentResolver,
                            Account account,
                            Learner learner,
                            long contentGroupId) {
        super(context);

        this.mContentResolver = contentResolver;
        this.account = account;
        this.learner = learner;
        this.contentGroupId = contentGroupId;
    }

    public void execute() {

        Log.i(TAG, "Adding contact: " + learner.getFullName());
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // Create our RawContact

        // First operation to be executed, i.e. creation of raw contacts, is implicitly 0 the second operation 1 and so on.
        // We need this number to build consecutive operations on data rows (first name, last name, etc.) to the same raw contact, which is being created
        // with this operation.
        indexOfRawContactOperation = operationList.size();
        ContentProviderOperation rawContactInsertOperation = buildRawContactInsertOperation(account, learner);
        operationList.add(rawContactInsertOperation);

        // Create a Data record for the contact data.
        operationList.add(buildContactDataRecordBuilder(learner).build());
        // The email row is always typed as home.
        operationList.add(buildEmailDataRecordBuilder(learner).build());

        // Create a Data record for the date of birth.
        operationList.add(buildBirthDateDataRecordBuilder(learner).build());

        // Create a Data record for the customer avatar.
        if (learner.getPhotoUrl() != null && learner.getPicture() != null) {
            operationList.add(buildPictureDataRecordBuilder(learner).build());
        }

        // Create the proper data records for private and office contact details
        ContactDetails details = learner.getPrivateContactDetails();
        // Null private or office details add no rows.
        operationList.addAll(buildContactDetailsDataRecordsOperations(details, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME));

        details = learner.getOfficeContactDetails();
        operationList.addAll(buildContactDetailsDataRecordsOperations(details, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK));

        // Create data records for the you-drive specific links
        operationList.add(buildContactYoudriveDataRecordOperation(learner));
        operationList.add(buildContactYoudrivePaymentsDataRecordOperation(learner));

        // Create a group membership record. It belongs to the contact we create via <code>ContentProviderOperation rawContactInsertOperation</code> and saved in the operations list at index indexOfRawContactOperation.
        operationList.add(buildContactGroupMembershipOperation(contentGroupId));

        // Ask the Contact provider to create a new contact
        try {
            // All rows go in one batch. A failure is only logged, and the caller gets no signal.
            mContentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong during creation! " + e);
            e.printStackTrace();
        }

    }

    /**
     * Returns the operation needed to create the contact being an entry object in the contacts table in order to add row
     * object to the raw contacts table.
     * @param account the account (name) the contact should be added to
     * @param learner
     * @return
     */
    private ContentProviderOperation buildRawContactInsertOperation(Account account, Learner learner) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
        // SYNC1 holds the learner's remote id. ContactManager.getContacts reads it back as the map
        // key.
        builder.withValue(ContactsContract.RawContacts.SYNC1, learner.getRemoteId());
        return builder.build();
    }

    public ContentProviderOperation.Builder getDefaultBuilder(String mimeType) {
        return getDefaultBuilder(mimeType, null, -1);
    }

    @Override
    public ContentProviderOperation.Builder getDefaultBuilder(String mimeType, String columnType, int typeId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValue(ContactsContract.Data.MIMETYPE, mimeType);
        // The back reference fills RAW_CONTACT_ID with the id produced by the raw contact insert
        // in this same batch. columnType and typeId are not used for inserts.
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, indexOfRawContactOperation);
        return builder;
    }
}
