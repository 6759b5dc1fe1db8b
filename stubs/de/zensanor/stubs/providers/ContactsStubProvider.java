/*
 * Stand-in for Android's Contacts provider (authority com.android.contacts), which Robolectric does not have:
 * raw contacts, their data rows and groups, as the app writes and reads them (see SqliteStubProvider). Each raw
 * contact forms its own contact, so contacts/<id>/entity gives the data rows of that raw contact.
 */
package de.zensanor.stubs.providers;

import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * Maps each contacts URI to a table to write and a view to read for the base provider. Types come
 * from those table names: raw_contacts gives vnd.android.cursor.dir/raw_contacts, where Android's
 * RawContacts.CONTENT_TYPE ends in raw_contact.
 */
public class ContactsStubProvider extends SqliteStubProvider {

    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, "
            + "data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, "
            + "data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT";
    private static final String SYNC_COLUMNS = "sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0, "
            + "deleted INTEGER DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT";

    @Override
    protected String[] schema() {
        return new String[]{
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, "
                + "account_type TEXT, " + SYNC_COLUMNS + ")",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, "
                + "mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, "
                + "data_version INTEGER DEFAULT 0, " + DATA_COLUMNS + ")",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, title TEXT, "
                + "notes TEXT, system_id TEXT, group_visible INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1, " + SYNC_COLUMNS + ")",
            "CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id, "
                + "raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type "
                + "FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id",
            "CREATE VIEW contacts AS SELECT contact_id AS _id, (SELECT data1 FROM data WHERE raw_contact_id = raw_contacts._id "
                + "AND mimetype = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "') AS display_name "
                + "FROM raw_contacts WHERE deleted = 0",
            "CREATE TRIGGER raw_contact_is_contact AFTER INSERT ON raw_contacts BEGIN "
                + "UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id AND contact_id IS NULL; END",
            "CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN "
                + "DELETE FROM data WHERE raw_contact_id = OLD._id; END",
            "CREATE TRIGGER group_deleted AFTER DELETE ON groups BEGIN DELETE FROM data WHERE mimetype = '"
                + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND data1 = OLD._id; END",
        };
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        Target target;
        switch (path.get(0)) {
            case "raw_contacts":
                target = new Target("raw_contacts", "raw_contacts");
                target.byAccount = true;
                target.flagged = true;
                break;
            // Data rows carry no flags, so changing data leaves its raw contact's dirty flag
            // alone; Android's provider sets it for callers that are no sync adapter.
            case "data":
                target = new Target("data", "data_view");
                target.byAccount = true;
                break;
            case "groups":
                target = new Target("groups", "groups");
                target.byAccount = true;
                target.flagged = true;
                break;
            case "contacts":
                if (path.size() > 2 && path.get(2).equals(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY)) {
                    target = new Target("data", "data_view");
                    target.idColumn = "contact_id";
                } else {
                    target = new Target("contacts", "contacts");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        target.id = path.size() > 1 ? path.get(1) : null;
        return target;
    }

    @Override
    protected String callerIsSyncAdapter() {
        return ContactsContract.CALLER_IS_SYNCADAPTER;
    }
}
