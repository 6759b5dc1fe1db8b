package de.zensanor.youdrive.android.host;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import de.zensanor.stubs.providers.CalendarStubProvider;
import de.zensanor.stubs.providers.ContactsStubProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the contacts and calendar stand-ins, keeping every cursor they hand out, so that a
 * test can tell whether the app closed them all, as a device's providers would need.
 */
public final class CursorKeepingProviders {
    private static final List<Cursor> cursors = new ArrayList<Cursor>();

    private CursorKeepingProviders() {
    }

    public static class Contacts extends ContactsStubProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return keep(super.query(uri, projection, selection, selectionArgs, sortOrder));
        }
    }

    public static class Calendar extends CalendarStubProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return keep(super.query(uri, projection, selection, selectionArgs, sortOrder));
        }
    }

    private static Cursor keep(Cursor cursor) {
        synchronized (cursors) {
            cursors.add(cursor);
        }
        return cursor;
    }

    /** Puts both in place of the application's stand-ins; call it before anything is stored in them. */
    public static void install() {
        synchronized (cursors) {
            cursors.clear();
        }
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
    }

    /** The number of cursors handed out and not closed, once the background tasks started so far have ended. */
    public static int open() throws InterruptedException {
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        if (!tasksDone.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("background tasks did not end");
        }
        int open = 0;
        synchronized (cursors) {
            for (Cursor cursor : cursors) {
                if (!cursor.isClosed()) {
                    open++;
                }
            }
        }
        return open;
    }
}
