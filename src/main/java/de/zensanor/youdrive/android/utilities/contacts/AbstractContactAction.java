package de.zensanor.youdrive.android.utilities.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.util.Log;

import de.zensanor.android.youdrive.api.ContactPicture;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Common action to manage, i.e. add, delete, update contacts.
 */
public abstract class AbstractContactAction {

    /**
     * Written into the MIMETYPE column of the row built by
     * buildContactYoudriveDataRecordOperation. Rows already stored keep the old string if this
     * value changes.
     */
    public static final String MIME_YOUDRIVE_LEARNER_DRIVERS_LICENSES = "vnd.android.cursor.item/vnd.de.zensanor.youdrive.android.driverslicenses";
    /**
     * Despite its name, this type marks the payments link row built by
     * buildContactYoudrivePaymentsDataRecordOperation.
     */
    public static final String MIME_YOUDRIVE_LEARNER_PROFILE = "vnd.android.cursor.item/vnd.de.zensanor.youdrive.android.profile";
    public static final String TAG = "AbstractContactAction";
    protected Context context;

    public AbstractContactAction(Context context) {
        this.context = context;
    }

    /**
     * Builds contact details data records for the contact provider
     * @param details
     * @param contactType the postal address type; for the work type the office phone types are used, otherwise the private ones
     */
    protected ArrayList<ContentProviderOperation.Builder> buildContactDetailsDataRecordsBuilders(ContactDetails details, int contactType) {
        // If details is null, the list stays empty, so callers add no phone or address rows for
        // that contact type.
        ArrayList<ContentProviderOperation.Builder> builders = new ArrayList<>();
        if (details != null) {
            // These defaults apply to every contactType except work. The work branch replaces
            // both, so the private and office phone rows reach getDefaultBuilder with different
            // typeIds.
            int phoneTypeMobile = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            int phoneTypeWork = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
            // Only the postal work type switches the phone types. Home and any other value keep
            // the defaults.
            if (contactType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK) {
                phoneTypeMobile = ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE;
                phoneTypeWork = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;

            }

            // add mobile phone record, i.e. phone record with type "phoneTypeMobile"
            builders.add(buildPhoneDataRecordBuilder(details.getMobile(), phoneTypeMobile));

            // add phone record, i.e. phone record with type "phoneTypeWork"
            builders.add(buildPhoneDataRecordBuilder(details.getTelephone(), phoneTypeWork));

            // add address record
            builders.add(buildAddressDataRecordOperation(details, contactType));
        } else {
            Log.w(TAG, "Unexpected empty contact details");
        }

        return builders;
    }

    /**
     * Builds contact details data records for the contact provider as operations.
     * @param details
     * @param contactType the postal address type; for the work type the office phone types are used, otherwise the private ones
     */
    protected Collection<ContentProviderOperation> buildContactDetailsDataRecordsOperations(ContactDetails details, int contactType) {
        Collection<ContentProviderOperation> operations = new ArrayList<>();
        // Each builder becomes exactly one operation, and the order of the builders is kept.
        Collection<ContentProviderOperation.Builder> operationBuilders =
                buildContactDetailsDataRecordsBuilders(details, contactType);
        Iterator<ContentProviderOperation.Builder> itOperationBuilders = operationBuilders.iterator();

        // The count is 0 for null details and 3 otherwise.
        Log.i(TAG, "Adding/Updating " + String.valueOf(operationBuilders.size()) + " contact details");
        while (itOperationBuilders.hasNext()) {
            ContentProviderOperation.Builder builder = itOperationBuilders.next();
            operations.add(builder.build());
        }

        return operations;
    }

    /**
     * Returns an {@link android.content.ContentProviderOperation.Builder} for an address data record
     * for the given details and prepares the operation according to the {@link android.provider.ContactsContract.CommonDataKinds.StructuredPostal} specifications.
     * @param details
     * @param contactType the postal address type
     */
    protected ContentProviderOperation.Builder buildAddressDataRecordOperation(ContactDetails details, int contactType) {
        // The postal type is passed as typeId, so the private and office addresses stay in
        // separate rows.
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE, contactType);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, contactType);
        // Street and house number share one column, joined by a single space. For example,
        // "Hauptstr" and "5" give "Hauptstr 5".
        builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, StringUtils.defaultString(details.getStreet()) + " " + StringUtils.defaultString(details.getHouseNo()));
        builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, details.getZipCode());

        builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, details.getCity());

        return builder;
    }

    /**
     * Returns an {@link android.content.ContentProviderOperation.Builder} for a contact record with name relevant contact provider data.
     * @param learner
     */
    protected ContentProviderOperation.Builder buildContactDataRecordBuilder(Learner learner) {
        // A null columnType and a typeId of -1 mean the name row is not distinguished by any type
        // column.
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, null, -1);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, learner.getFullName());
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, learner.getFirstName());
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, learner.getName());
        return builder;
    }

    /**
     * Builds the group membership data record of the contact for the given contact group.
     * @param groupId the group id
     * @return the created group-membership request.
     */
    protected ContentProviderOperation buildContactGroupMembershipOperation(long groupId) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, null, -1);
        builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        return builder.build();
    }

    /**
     * Add the link to the drivers licenses on the user profile screen.
     * @param learner the learner object
     * @return the created data record request.
     */
    protected ContentProviderOperation buildContactYoudriveDataRecordOperation(Learner learner) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(MIME_YOUDRIVE_LEARNER_DRIVERS_LICENSES, null, -1);
        // DATA1 holds the learner id. ContactManager.getLearnerFromDataUri reads DATA1 back to
        // load the learner, so both link rows must keep the id there.
        builder.withValue(ContactsContract.Data.DATA1, learner.getId());
        // DATA2 carries the localized label for this link.
        builder.withValue(ContactsContract.Data.DATA2, context.getString(R.string.drivers_licenses));

        return builder.build();
    }

    /**
     * Add the link to the payments on the user profile screen.
     * @param learner the learner object
     * @return the created data record request.
     */
    protected ContentProviderOperation buildContactYoudrivePaymentsDataRecordOperation(Learner learner) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(MIME_YOUDRIVE_LEARNER_PROFILE, null, -1);
        builder.withValue(ContactsContract.Data.DATA1, learner.getId());
        builder.withValue(ContactsContract.Data.DATA2, context.getString(R.string.payments));
        // The payments row uses DATA3 for a second localized text, in addition to the DATA2 label.
        builder.withValue(ContactsContract.Data.DATA3, context.getString(R.string.go_to_learner));

        return builder.build();
    }

    /**
     * Returns an {@link android.content.ContentProviderOperation.Builder} for a phone data record for the given number and prepares the
     * operation according to the {@link android.provider.ContactsContract.CommonDataKinds.Phone} specifications.
     * @param number the phone number to save
     */
    protected ContentProviderOperation.Builder buildPhoneDataRecordBuilder(String number, int phoneType) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
        builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
        return builder;
    }

    /**
     * Returns an {@link android.content.ContentProviderOperation.Builder} for an email data record for the given learner and prepares the
     * operation according to the {@link android.provider.ContactsContract.CommonDataKinds.Email} specifications.
     * @param learner
     */
    protected ContentProviderOperation.Builder buildEmailDataRecordBuilder(Learner learner) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, learner.getEmail());
        builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        return builder;
    }

    /**
     * Returns a default {@link android.content.ContentProviderOperation.Builder} to work with contacts provider data.
     * @param mimeType the mime type of the operation.
     * @param columnType the column type for which the operation should be conducted. If only one operation should be done, then this
     *                   parameter can be <code>null</code>. Please refer to the documentation of {@link android.provider.ContactsContract.Data}
     *                   for a description of the different columns.
     * @param typeId the ID of the type for which the operation should be conducted. e.g. for phone details the id may be {@link android.provider.ContactsContract.CommonDataKinds.Phone#TYPE_HOME}.
     */
    public abstract ContentProviderOperation.Builder getDefaultBuilder(String mimeType, String columnType, int typeId);

    /**
     * The note stores "pictureTimestamp:<picture> updatedAt:<last sync> ", with each part ending
     * in a space. For example, picture timestamp 42 and last sync 7 give "pictureTimestamp:42
     * updatedAt:7 ".
     */
    protected ContentProviderOperation.Builder buildNoteRecordBuilder(Learner learner) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, null, -1);

        String pictureTimestamp;
        String updatedAt;
        ContactPicture cp = learner.getAvatarUrl();

        // get current timestamp
        String currentTimestamp = String.valueOf(System.currentTimeMillis() / 1000);

        // Any exception, including one caused by a null avatar, falls back to the current time, so
        // the note always gets a picture timestamp.
        try {
            // get photo timestamp
            pictureTimestamp = cp.getTimestamp();
        }
        catch(Exception e) {
            pictureTimestamp = currentTimestamp;
            Log.w(TAG, e.getMessage());
        }

        // get sync timestamp
        updatedAt = "updatedAt:" + learner.getLastSyncAt() + " ";

        // create string being saved in note field
        pictureTimestamp = "pictureTimestamp:" + pictureTimestamp + " ";
        String note = pictureTimestamp + updatedAt;

        builder.withValue(ContactsContract.CommonDataKinds.Note.NOTE, note);
        return builder;
    }

    /**
     * Callers must pass a learner with a non-null picture, because the length check dereferences
     * it.
     */
    protected ContentProviderOperation.Builder buildPictureDataRecordBuilder(Learner learner) {
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, null, -1);
        // The photo row is still built for an empty picture. Only the PHOTO value is left out.
        if(learner.getPicture().length > 0) {
            builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, learner.getPicture());
        }
        return builder;
    }

    protected ContentProviderOperation.Builder buildBirthDateDataRecordBuilder(Learner learner) {
        // The birthday type is passed as typeId and is also written as the row's TYPE.
        ContentProviderOperation.Builder builder = getDefaultBuilder(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        builder.withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        builder.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, learner.getDateOfBirthAsString());
        return builder;
    }
}
