/*
 * Robolectric tests for the learner screen: its details, its tabs, the link to the learner's
 * contact and the outstanding items loaded from the server. Tests store their learner and related
 * records first, open the screen by learner id or by a contact URI, idle the main looper and read
 * the views back. The outstanding-item tests go through showAndAwaitOutstandingItems, which polls
 * until the loading layout is gone. One of them starts a local test API server; the other runs
 * without one to check the fallback texts.
 */
package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.LearnerInfo;
import de.zensanor.youdrive.android.greendao.OutstandingItem;
import de.zensanor.youdrive.android.host.ShadowSystemAccountManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactGroupManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerInfoManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;
import de.zensanor.youdrive.android.utilities.outstandingItems.OutstandingItemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static de.zensanor.youdrive.android.activities.ScreenFixture.acquisition;
import static de.zensanor.youdrive.android.activities.ScreenFixture.addAccount;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Show a learner, details first, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LearnerShowActivityTest {

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * Reads a TextView's text as a String for comparing with expected values.
     */
    private static String text(LearnerShowActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stores learner 12 with an agency number, a learner info whose theory expiry date lies in the
     * past, and one acquisition. It then checks the details, the map intent, the tab count, the
     * acquisitions tab and the new-appointment menu.
     */
    @Test
    public void showsTheDetailsAndTheLearnersRecordsInTabs() {
        benefits("\u00dcST");
        Learner max = learner(12, "Max", "Muster");
        max.setAgencyNumber("T\u00dcV-1");
        // The agency number is set after the learner is stored, so it must be written back with
        // update.
        new LearnerManager(app()).update(max);
        Date expired = at(-3, 0, 0);
        LearnerInfo info = new LearnerInfo();
        info.setLearnerId(12);
        info.setDriversLicense("B");
        info.setTheoryExpirationDate(expired);
        new LearnerInfoManager(app()).save(info);
        acquisition(12, "\u00dcST", at(-1, 10, 0), at(-1, 10, 45), 35.0);

        Intent intent = new Intent(app(), LearnerShowActivity.class).putExtra("learnerId", 12L);
        LearnerShowActivity activity = Robolectric.buildActivity(LearnerShowActivity.class, intent).setup().get();
        // Idling runs the work the screen posts after setup before any field is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Max Muster", text(activity, R.id.textViewFullName));
        // Mail, mobile and address are not set in this test; they come from what learner() stores
        // for learner 12.
        assertEquals("max@example.de", text(activity, R.id.fragment_learner_show_email));
        assertEquals("0170 1234567", text(activity, R.id.fragment_learner_show_mobile));
        assertEquals("Hauptstr. 1, 10115 Berlin", text(activity, R.id.fragment_learner_show_address));
        assertEquals("T\u00dcV-1", text(activity, R.id.fragment_learner_show_agency_number));
        TextView expiry = (TextView) activity.findViewById(R.id.labelSingleExpirationDate);
        assertEquals(DateTimeUtils.formatDateToDateString(expired), expiry.getText().toString());
        // The expiry date lies in the past and is shown in red.
        assertEquals(Color.RED, expiry.getCurrentTextColor());

        activity.findViewById(R.id.fragment_learner_show_map_button).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map query is the shown address followed by the country, in a geo: URI with
        // coordinates 0,0.
        assertEquals("geo:0,0?q=Hauptstr. 1, 10115 Berlin, Germany", map.getData().toString());

        ActionBar actionBar = activity.getSupportActionBar();
        // Five tabs; the third, index 2, lists the acquisitions.
        assertEquals(5, actionBar.getTabCount());
        actionBar.selectTab(actionBar.getTabAt(2));
        ShadowLooper.idleMainLooper();
        ListView acquisitions = (ListView) activity.findViewById(android.R.id.list);
        // Only the one stored acquisition, with list headers not counted.
        assertEquals(1, acquisitions.getCount() - acquisitions.getHeaderViewsCount());

        // The new-appointment menu passes the shown learner's id on.
        tapMenu(activity, R.id.menu_newAppointment);
        Intent appointment = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentNewActivity.class.getName(), appointment.getComponent().getClassName());
        assertEquals(12L, appointment.getLongExtra("learnerId", 0));
    }

    /**
     * With the useContacts preference on, a learner opened through its contact URI is shown and
     * its open-contact button starts a view of that same URI. A learner without a contact starts
     * nothing.
     */
    @Test
    public void openedFromItsContactTheLearnerIsShownAndLeadsBackToItWhileContactsAreOn() {
        // commit writes the preference synchronously, so it is in place before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("useContacts", true).commit();
        Account account = addAccount();
        learner(12, "Max", "Muster");
        learner(13, "Anna", "Schmidt");
        // Max's contact is made; Anna's is not yet.
        new ContactManager(app(), app().getContentResolver(), account).addContact(new LearnerManager(app()).get(12),
                new ContactGroupManager(app().getContentResolver(), account).findOrCreateContactsGroup());
        // The raw contact made for learner 12 holds the learner id in sync1; its contact id gives
        // the URI the screen is opened with.
        Cursor raw = app().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts.CONTACT_ID}, "sync1 = '12'", null, null);
        raw.moveToFirst();
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, raw.getLong(0));
        raw.close();

        LearnerShowActivity max = Robolectric.buildActivity(LearnerShowActivity.class,
                new Intent(Intent.ACTION_VIEW, contact)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Max Muster", text(max, R.id.textViewFullName));
        max.findViewById(R.id.fragment_learner_show_button_open_contacts).performClick();
        assertEquals(contact, shadowOf(max).getNextStartedActivity().getData());

        Intent intent = new Intent(app(), LearnerShowActivity.class).putExtra("learnerId", 13L);
        LearnerShowActivity anna = Robolectric.buildActivity(LearnerShowActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Anna Schmidt", text(anna, R.id.textViewFullName));
        anna.findViewById(R.id.fragment_learner_show_button_open_contacts).performClick();
        // Learner 13 has no contact, so the button starts no activity.
        assertNull(shadowOf(anna).getNextStartedActivity());
    }

    /**
     * Builds the screen for a learner and waits at most 60 seconds for the loading layout to be
     * GONE. Each round idles the main looper so posted results are delivered, then sleeps 20 ms;
     * past the deadline the assertion fails with "timed out".
     */
    private static LearnerShowActivity showAndAwaitOutstandingItems(long learnerId) throws InterruptedException {
        Intent intent = new Intent(app(), LearnerShowActivity.class).putExtra("learnerId", learnerId);
        LearnerShowActivity activity = Robolectric.buildActivity(LearnerShowActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (activity.findViewById(R.id.fragment_leearner_show_loading_layout).getVisibility() != View.GONE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * With the account manager shadowed, a test API server running and an account present, the
     * load succeeds. The warning then reads the sync text and the learner's outstanding item gets
     * a last-sync time.
     */
    @Test
    @Config(shadows = ShadowSystemAccountManager.class)
    public void theOutstandingItemsComeFromTheServer() throws Exception {
        ApiServer server = TestApiServer.start();
        try {
            addAccount();
            learner(12, "Max", "Muster");

            LearnerShowActivity activity = showAndAwaitOutstandingItems(12);

            assertEquals(app().getString(R.string.warning_sync), text(activity, R.id.fragment_leearner_show_warning));
            assertNotNull(new OutstandingItemManager(app()).findWithLearnerId(12).getLastSyncAt());
        } finally {
            // Stopped in finally so a failing assertion does not leave the server running.
            server.stop();
        }
    }

    /**
     * An auth token is stored but no server runs. The learner has no learner info, so the expiry
     * label says the exam is not passed yet, and the stored record without amounts or last sync
     * shows "..." and the missing-sync warning.
     */
    @Test
    public void withoutServerOrTheoryExamTheScreenSaysSoAndReportsSilently() throws Exception {
        AccountManager.get(app()).setAuthToken(addAccount(), "token", "abc");
        learner(12, "Max", "Muster");
        // A record stored without amounts shows them as unknown.
        OutstandingItem stored = new OutstandingItem();
        stored.setLearnerId(12);
        new OutstandingItemManager(app()).save(stored);

        LearnerShowActivity activity = showAndAwaitOutstandingItems(12);

        assertEquals(app().getString(R.string.exam_not_passed_yet), text(activity, R.id.labelSingleExpirationDate));
        assertEquals(app().getString(R.string.warning_last_sync_not_present), text(activity, R.id.fragment_leearner_show_warning));
        assertEquals("...", text(activity, R.id.fragment_learner_show_outstanding_items));
        assertEquals("...", text(activity, R.id.fragment_learner_show_payments));
        // The failed request is reported silently: the report is sent without a crash and its toast.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits up to 10 seconds for each report-sending thread, so the toast check runs after
            // the report has been sent.
            if (thread.getClass().getName().equals("org.acra.SendWorker")) {
                thread.join(10000);
            }
        }
        // The crash toast must not appear for this silent report.
        assertFalse(ShadowToast.showedToast(app().getString(R.string.crash_toast_text)));
    }
}
