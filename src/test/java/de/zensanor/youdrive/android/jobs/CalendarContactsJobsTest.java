/*
 * Checks two things the app writes to Android's providers: calendar events that follow the
 * appointments, and raw contacts made from the learners. Each test gets a server and an account in
 * setUp, starts a sync through SyncUtilities or directly with SystemSyncManager, and polls the
 * providers through column until the expected rows appear. CursorKeepingProviders is installed
 * before any sync, so each test can end by asserting that its open() count is zero. The static
 * column helpers are also used by AccountJobsTest.
 */
package de.zensanor.youdrive.android.jobs;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;

import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.host.CursorKeepingProviders;
import de.zensanor.youdrive.android.host.ShadowSystemAccountManager;
import de.zensanor.youdrive.android.host.SystemSyncManager;
import de.zensanor.youdrive.android.tasks.AsyncRemoveContactsTask;
import de.zensanor.youdrive.android.utilities.SyncUtilities;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static de.zensanor.youdrive.android.jobs.JobFixture.app;
import static de.zensanor.youdrive.android.jobs.JobFixture.appointment;
import static de.zensanor.youdrive.android.jobs.JobFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Calendar events follow the appointments, and contacts on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemAccountManager.class)
public class CalendarContactsJobsTest {

    private ApiServer server;
    private Account account;

    @Before
    public void setUp() throws Exception {
        CursorKeepingProviders.install();
        server = TestApiServer.start();
        account = JobFixture.addAccount(TestApiServer.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The values of one column of the live (not deleted) rows. */
    static List<String> column(Uri uri, String column) {
        // Skips rows whose deleted flag is set, because the providers mark deleted rows instead of
        // dropping them at once.
        return column(uri, column, "deleted = 0");
    }

    /**
     * The column is also the sort order, so the lists come back in a fixed order: "Fahrstunde
     * Anna" comes before "Fahrstunde Max". Values are read as strings, so numbers sort as text.
     */
    static List<String> column(Uri uri, String column, String selection) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = app().getContentResolver().query(uri, new String[] {column}, selection, null, column);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /**
     * Clean when the manager holds no appointment still marked calendar-dirty.
     */
    private static boolean calendarClean() {
        return new AppointmentManager(app()).getAllCalendarDirty().isEmpty();
    }

    @Test
    public void calendarEventsAreAddedUpdatedAndRemovedToMatchTheAppointments() throws Exception {
        JobFixture.downloadBasics(account);
        // The start times lie one and two days ahead (86400000 ms per day), so neither appointment
        // is in the past.
        Appointment first = appointment(12, "Fahrstunde Max", new Date(System.currentTimeMillis() + 86400000L), 45);
        Appointment second = appointment(13, "Fahrstunde Anna", new Date(System.currentTimeMillis() + 2 * 86400000L), 45);

        new SyncUtilities(app()).requestCalendarSync();
        await(CalendarContactsJobsTest::calendarClean);

        assertEquals(Arrays.asList("Fahrstunde Anna", "Fahrstunde Max"), column(CalendarContract.Events.CONTENT_URI, "title"));
        // Events sort by dtstart as text. Both millisecond values have the same number of digits,
        // so the earlier one comes first: index 0 is Max's event, one day ahead.
        assertEquals(String.valueOf(first.getFromDate().getTime()),
                column(CalendarContract.Events.CONTENT_URI, "dtstart").get(0));

        AppointmentManager manager = new AppointmentManager(app());
        // Reloaded through the manager, so each update starts from the stored row rather than from
        // the fixture's copy.
        first = manager.get(first.getId());
        first.setTitle("Autobahn Max");
        first.setCalendarDirty(true);
        manager.update(first);
        second = manager.get(second.getId());
        second.setDeleted(true);
        manager.update(second);
        new SyncUtilities(app()).requestCalendarSync();
        // The wait also requires exactly one title. The second appointment was only marked
        // deleted, never calendar-dirty, so clean flags alone do not show that its event is gone.
        await(() -> calendarClean() && column(CalendarContract.Events.CONTENT_URI, "title").size() == 1);

        assertEquals(Arrays.asList("Autobahn Max"), column(CalendarContract.Events.CONTENT_URI, "title"));
        assertEquals(0, CursorKeepingProviders.open());
    }

    @Test
    public void contactsAreMadeFromTheLearnersWhenOnAndRemovedWhenOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("useContacts", true).commit();

        // With useContacts on, the learner sync writes one raw contact per learner.
        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);
        await(() -> column(ContactsContract.RawContacts.CONTENT_URI, "sync1").size() == 3);

        // sync1 holds the learners' remote ids, sorted as text.
        assertEquals(Arrays.asList("12", "13", "14"), column(ContactsContract.RawContacts.CONTENT_URI, "sync1"));
        // A null selection reads every Data row, with no filter on deleted.
        assertTrue(column(ContactsContract.Data.CONTENT_URI, "data1", null).contains("max.muster@example.de"));

        // In the contacts app, Max's birthday was made his anniversary; then Max moved: the next
        // learner sync updates his contact and gives it the birthday again.
        String max = column(ContactsContract.RawContacts.CONTENT_URI, "_id", "sync1 = '12'").get(0);
        // Selects only the event rows of Max's raw contact; both the update and the final check
        // use it.
        String maxEvents = "raw_contact_id = " + max + " AND mimetype = '" + Event.CONTENT_ITEM_TYPE + "'";
        ContentValues anniversary = new ContentValues();
        anniversary.put(Event.TYPE, Event.TYPE_ANNIVERSARY);
        anniversary.put(Event.START_DATE, "2020-06-01");
        // Changes every event row of Max to an anniversary with a new date, as an edit in a
        // contacts app would.
        app().getContentResolver().update(ContactsContract.Data.CONTENT_URI, anniversary, maxEvents, null);
        server.stop();
        // A new server whose learner data differs from the first one; the next sync must then show
        // Bremerhaven as a city.
        server = TestApiServer.start(TestApiServer.data("{\"city\": \"Berlin\", \"street\": \"Hauptstra\u00dfe\"",
                "{\"city\": \"Bremerhaven\", \"street\": \"Hauptstra\u00dfe\""));
        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);
        await(() -> column(ContactsContract.Data.CONTENT_URI, ContactsContract.CommonDataKinds.StructuredPostal.CITY, null)
                .contains("Bremerhaven"));
        assertEquals(0, CursorKeepingProviders.open());
        // Anniversary (1) sorts before birthday (3). The user's anniversary is kept, and the sync
        // adds a separate birthday row beside it.
        assertEquals(Arrays.asList(String.valueOf(Event.TYPE_ANNIVERSARY), String.valueOf(Event.TYPE_BIRTHDAY)),
                column(ContactsContract.Data.CONTENT_URI, Event.TYPE, maxEvents));

        // Removing contacts marks every raw contact deleted, so the live list must become empty.
        new AsyncRemoveContactsTask(app(), null).execute();
        await(() -> column(ContactsContract.RawContacts.CONTENT_URI, "sync1").isEmpty());
    }
}
