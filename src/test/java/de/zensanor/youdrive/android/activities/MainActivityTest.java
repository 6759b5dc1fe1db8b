/*
 * Robolectric tests for the main menu screen. Before start builds the activity with no extras,
 * each test sets up the state the screen reacts to: an account, markReady, a sync preference or
 * the global auto-sync switch. The tests then check the disclaimer dialog and which buttons are
 * enabled. They also cover the sync setup for the account, the progress panel while a sync is
 * pending, and the bar that turns auto-sync back on.
 */
package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zensanor.youdrive.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static de.zensanor.youdrive.android.activities.ScreenFixture.addAccount;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.markReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * With no account, the disclaimer opens at start and only the account button is enabled.
     * Accepting stores the analytics_disclaimer flag, and the account button then opens account
     * creation.
     */
    @Test
    public void withoutAccountTheDisclaimerShowsAndOnlyTheAccountButtonWorks() {
        MainActivity activity = start();

        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(app().getString(R.string.title_disclaimer), shadowOf(disclaimer).getTitle().toString());
        assertFalse(activity.findViewById(R.id.buttonLearners).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonNew).isEnabled());
        assertTrue(activity.findViewById(R.id.buttonAccount).isEnabled());

        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app().getSharedPreferences(app().getString(R.string.prefs_disclaimer), Context.MODE_PRIVATE)
                .getBoolean("analytics_disclaimer", false));
        activity.findViewById(R.id.buttonAccount).performClick();
        assertEquals(AccountCreateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The negative disclaimer button finishes the main activity.
     */
    @Test
    public void cancellingTheDisclaimerClosesTheApp() {
        MainActivity activity = start();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }

    /**
     * With an account and markReady, payments syncs automatically at the default period, the
     * message panel is hidden and each button opens its screen.
     */
    @Test
    public void onceSyncedTheButtonsOpenTheLearnersAndTheNewDialog() {
        Account account = addAccount();
        markReady();
        MainActivity activity = start();

        assertTrue(ContentResolver.getSyncAutomatically(account, "de.zensanor.youdrive.android.payments"));
        // The default frequency is a string resource, so it is parsed before comparing it with the
        // period of the first periodic sync.
        assertEquals(Long.parseLong(app().getString(R.string.default_sync_frequency)),
                ContentResolver.getPeriodicSyncs(account, "de.zensanor.youdrive.android.payments").get(0).period);

        assertTrue(activity.findViewById(R.id.buttonLearners).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_message_view).getVisibility());
        activity.findViewById(R.id.buttonLearners).performClick();
        Intent learners = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearnerSelectActivity.class.getName(), learners.getComponent().getClassName());
        // The learner list is told to open the learner screen on a pick.
        assertEquals(LearnerShowActivity.class.getName(), learners.getStringExtra("target"));

        activity.findViewById(R.id.buttonNew).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // The new dialog offers three choices; index 2, the last, starts the payment form.
        assertEquals(3, choices.getListView().getAdapter().getCount());
        shadowOf(choices).clickOnItem(2);
        assertEquals(PaymentNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.buttonDailyReport).performClick();
        assertEquals(DailyReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonCalendar).performClick();
        // No activity handles the calendar intent yet, so a toast reports it instead.
        assertEquals(app().getString(R.string.calendar_not_found), ShadowToast.getTextOfLatestToast());
        // With a calendar app present, the button opens it at the current time.
        ComponentName calendarApp = new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity");
        // The filter matches VIEW intents on content URIs of the calendar authority, so the
        // package manager resolves the button's intent to the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataAuthority("com.android.calendar", null);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(calendarApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(calendarApp, filter);
        activity.findViewById(R.id.buttonCalendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // Only the prefix is checked because the time part differs between runs.
        assertTrue(calendar.getData().toString().startsWith("content://com.android.calendar/time/"));
        // Once an account exists, the account button opens account removal instead of creation.
        activity.findViewById(R.id.buttonAccount).performClick();
        assertEquals(AccountRemoveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Marking vehicles as not synced keeps the panel visible with the vehicle wait message and the
     * new button disabled. Clicking the panel and confirming requests one vehicles sync, and
     * setting the flag back to true hides the panel within the 500 ms the looper is run.
     */
    @Test
    public void whileSyncingTheProgressPanelNamesTheFirstUnfinishedSyncAndRestartsIt() {
        Account account = addAccount();
        markReady();
        app().getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE).edit()
                .putBoolean(app().getString(R.string.pref_vehicles_synced), false).commit();
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_message_view).getVisibility());
        assertEquals(app().getString(R.string.wait_for_service_vehicule),
                ((TextView) activity.findViewById(R.id.main_message_text)).getText().toString());
        assertFalse(activity.findViewById(R.id.buttonNew).isEnabled());
        activity.findViewById(R.id.main_message_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowContentResolver.getStatus(account, "de.zensanor.youdrive.android.vehicles").syncRequests);

        app().getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE).edit()
                .putBoolean(app().getString(R.string.pref_vehicles_synced), true).commit();
        // Runs the main looper 500 ms ahead so delayed work posted by the screen sees the flag
        // change.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(activity.findViewById(R.id.buttonNew).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_message_view).getVisibility());
    }

    @Test
    public void withAutoSyncOffTheUndoBarTurnsItBackOn() {
        // Master auto-sync is switched off before the screen starts.
        ContentResolver.setMasterSyncAutomatically(false);
        MainActivity activity = start();

        ViewGroup undoBar = activity.findViewById(R.id.undobar);
        assertEquals(View.VISIBLE, undoBar.getVisibility());
        assertEquals(app().getString(R.string.msg_sync_disabled), ((TextView) undoBar.getChildAt(0)).getText().toString());
        // Child 0 is the message and child 1 the button that turns auto-sync back on; after the
        // click the bar is gone.
        undoBar.getChildAt(1).performClick();

        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(View.GONE, undoBar.getVisibility());
    }
}
