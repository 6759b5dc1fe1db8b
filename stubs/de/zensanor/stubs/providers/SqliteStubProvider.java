/*
 * Base of the stand-ins for Android's Contacts and Calendar providers, which Robolectric (the host here) does not
 * have. Keeps the rows in an in-memory SQLite database, so inserts, updates, deletes and queries (selection and
 * arguments included) work on what was stored; batches run in one transaction and resolve back references
 * through ContentProvider's own applyBatch. Register a subclass in a test with
 * Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY) (or the calendar one).
 */
package de.zensanor.stubs.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SqliteStubProvider extends ContentProvider {

    protected SQLiteDatabase db;

    /** Where a URI points. */
    protected static class Target {
        /** Table written to. */
        String table;
        /** Table or view read from. */
        String view;
        /** Column the id in the path names, and that id (null without one). */
        String idColumn = "_id";
        String id;
        /** Reads are limited to the account named in the URI's parameters. */
        boolean byAccount;
        /** Rows carry dirty and deleted flags: callers that are no sync adapter only flag a delete. */
        boolean flagged;

        Target(String table, String view) {
            this.table = table;
            this.view = view;
        }
    }

    /** The CREATE statements of the tables, views and triggers. */
    protected abstract String[] schema();

    protected abstract Target target(Uri uri);

    /** Name of the query parameter that marks a sync adapter. */
    protected abstract String callerIsSyncAdapter();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String statement : schema()) {
            db.execSQL(statement);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = target(uri);
        List<String> args = new ArrayList<>();
        String where = where(target, uri, selection, selectionArgs, args, true);
        return db.query(target.view, projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = target(uri);
        ContentValues row = new ContentValues(values);
        if (target.flagged && !isSyncAdapter(uri) && !row.containsKey("dirty")) {
            row.put("dirty", 1);
        }
        long id = db.insertOrThrow(target.table, null, row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        ContentValues row = new ContentValues(values);
        if (target.flagged && !isSyncAdapter(uri) && !row.containsKey("dirty")) {
            row.put("dirty", 1);
        }
        List<String> args = new ArrayList<>();
        String where = where(target, uri, selection, selectionArgs, args, false);
        return db.update(target.table, row, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        List<String> args = new ArrayList<>();
        String where = where(target, uri, selection, selectionArgs, args, false);
        if (target.flagged && !isSyncAdapter(uri)) {
            ContentValues flags = new ContentValues();
            flags.put("deleted", 1);
            flags.put("dirty", 1);
            return db.update(target.table, flags, where, args.toArray(new String[0]));
        }
        return db.delete(target.table, where, args.toArray(new String[0]));
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        Target target = target(uri);
        return (target.id == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + target.table;
    }

    private boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(callerIsSyncAdapter()));
    }

    /** The caller's selection joined with the id from the path and, for reads, the account from the parameters. */
    private String where(Target target, Uri uri, String selection, String[] selectionArgs, List<String> args, boolean read) {
        List<String> clauses = new ArrayList<>();
        if (target.id != null) {
            clauses.add(target.idColumn + " = ?");
            args.add(target.id);
        }
        String accountName = uri.getQueryParameter("account_name");
        String accountType = uri.getQueryParameter("account_type");
        if (read && target.byAccount && accountName != null && accountType != null) {
            clauses.add("account_name = ? AND account_type = ?");
            args.add(accountName);
            args.add(accountType);
        }
        if (!TextUtils.isEmpty(selection)) {
            clauses.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return clauses.isEmpty() ? null : TextUtils.join(" AND ", clauses);
    }
}
