/*
 * Drives the login and account-removal screens under Robolectric, with a server started fresh for
 * each test. Each test builds an activity, clicks its buttons, then polls with JobFixture.await
 * until a started activity or a toast shows that the background work has ended. Only then does it
 * check the accounts, the cached token, the files, the providers and the preferences. The removal
 * test first fills contacts and the database through real sync adapters run by SystemSyncManager,
 * so it relies on the same sync path as the other job tests.
 */
package de.zensanor.youdrive.android.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.EditText;

import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.AccountCreateActivity;
import de.zensanor.youdrive.android.activities.AccountRemoveActivity;
import de.zensanor.youdrive.android.activities.MainActivity;
import de.zensanor.youdrive.android.host.ShadowSystemAccountManager;
import de.zensanor.youdrive.android.host.SystemSyncManager;
import de.zensanor.youdrive.android.utilities.DbUtilities;
import de.zensanor.youdrive.android.utilities.calendar.CalendarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static de.zensanor.youdrive.android.jobs.JobFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and remove the account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemAccountManager.class)
public class AccountJobsTest {

    /**
     * Robolectric's application for the current test, set in setUp; account lookups and string
     * resources go through it.
     */
    private Application app;

    /**
     * Started before each test and stopped after it, so every test talks to its own server.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server = TestApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Fills both fields and clicks login, then returns at once. The outcome only shows after the
     * main looper has run, so callers must poll or idle the looper themselves.
     */
    private AccountCreateActivity login(String user, String password) {
        AccountCreateActivity activity = Robolectric.buildActivity(AccountCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    /**
     * Counts only accounts of the app's own account type, so the length checks ignore accounts of
     * any other type.
     */
    private Account[] accounts() {
        return AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
    }

    @Test
    public void goodCredentialsGiveAnAccountWithATokenAndTheMainMenu() throws Exception {
        final AccountCreateActivity activity = login(TestApiServer.USER, TestApiServer.PASSWORD);
        final Intent[] next = new Intent[1];
        // The intent is kept in a one-element array because a lambda may only capture effectively
        // final locals. getNextStartedActivity removes the intent it returns, so it has to be
        // stored on the first non-null call.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Account[] accounts = accounts();
        assertEquals(1, accounts.length);
        assertEquals(TestApiServer.USER, accounts[0].name);
        // A token cached under "token" shows that login fetched one, rather than only storing the
        // password.
        assertNotNull(AccountManager.get(app).peekAuthToken(accounts[0], "token"));
    }

    @Test
    public void badCredentialsShowAuthenticationFailure() throws Exception {
        login(TestApiServer.USER, "falsch");
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.authentication_failure), ShadowToast.getTextOfLatestToast());
        // A refused login must not leave an account behind.
        assertEquals(0, accounts().length);
        // The refused login is reported silently although no account exists yet.
        assertTrue(app.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length > 0);
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyLogin() throws Exception {
        // An empty password has to be rejected before any request: no next activity, no toast and
        // no account.
        AccountCreateActivity activity = login(TestApiServer.USER, "");
        // Nothing is expected to happen, so there is nothing to await; one idle of the looper runs
        // whatever the click posted before the checks.
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, accounts().length);
    }

    @Test
    public void removingTheAccountRemovesContactsCalendarFlagsAndDatabase() throws Exception {
        // Contacts are switched on first, so the learner sync also writes raw contacts that the
        // removal then has to delete.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("useContacts", true).commit();
        Account account = JobFixture.addAccount(TestApiServer.PASSWORD);
        JobFixture.downloadBasics(account);
        // downloadBasics returns once the syncs finish, but the contacts are awaited on their own:
        // three live raw contacts, one per learner the server sends.
        await(() -> CalendarContactsJobsTest.column(ContactsContract.RawContacts.CONTENT_URI, "sync1").size() == 3);
        new CalendarManager(app);

        AccountRemoveActivity activity = Robolectric.buildActivity(AccountRemoveActivity.class).setup().get();
        activity.findViewById(R.id.buttonRemoveAccount).performClick();
        // Removal asks for confirmation first; the positive button confirms it, and the toast
        // awaited next marks the end of the removal work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.account_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, accounts().length);
        assertTrue(CalendarContactsJobsTest.column(ContactsContract.RawContacts.CONTENT_URI, "sync1").isEmpty());
        assertTrue(CalendarContactsJobsTest.column(ContactsContract.Groups.CONTENT_URI, "title").isEmpty());
        assertTrue(CalendarContactsJobsTest.column(CalendarContract.Calendars.CONTENT_URI, "name").isEmpty());
        // The default is true, so this passes only if removal stored false, not merely if the flag
        // is absent; the same holds for the benefits flag below.
        assertFalse(app.getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.pref_learners_synced), true));
        assertFalse(app.getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.prefs_benefits_synced), true));
        // Flags 0 opens the database read-write. The database file must still exist; the check is
        // that the LEARNER table is gone.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DbUtilities.getDatabaseName()).getPath(), null, 0);
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {"LEARNER"});
        assertEquals(0, tables.getCount());
        tables.close();
        db.close();

        // Logged in again: until the benefit sync has run too, New stays disabled.
        account = JobFixture.addAccount(TestApiServer.PASSWORD);
        // Only learners and vehicles are synced after logging in again. The benefits flag, set to
        // false by the removal, therefore stays false, and the New button must stay disabled.
        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);
        SystemSyncManager.sync(account, JobFixture.APP + "vehicles");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(menu.findViewById(R.id.buttonNew).isEnabled());
    }
}
