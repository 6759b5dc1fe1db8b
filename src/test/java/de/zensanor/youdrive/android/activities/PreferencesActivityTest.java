/*
 * Tests that PreferencesActivity applies its settings when the screen pauses. The sync frequency
 * and the sync switch are applied to every authority in AUTHORITIES for the added account. The
 * contacts switch creates or removes raw contacts for the stored learners. Each step changes a
 * preference, pauses the controller to apply it, and resumes the controller before the next
 * change. Contact changes happen in the background, so await polls for them.
 */
package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.PeriodicSync;
import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.ContactsContract;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static de.zensanor.youdrive.android.activities.ScreenFixture.addAccount;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The preferences; leaving the screen applies them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * The contacts authority plus the app's six own authorities. Every loop below checks each of
     * these seven entries.
     */
    private static final String[] AUTHORITIES = {ContactsContract.AUTHORITY, "de.zensanor.youdrive.android.payments",
            "de.zensanor.youdrive.android.acquisitions", "de.zensanor.youdrive.android.learnerinfos",
            "de.zensanor.youdrive.android.appointments", "de.zensanor.youdrive.android.vehicles",
            "de.zensanor.youdrive.android.benefits"};

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * findPreference returns a plain Preference, so the caller's expected subtype is cast
     * unchecked here.
     */
    @SuppressWarnings("deprecation")
    private static <T> T preference(PreferencesActivity activity, String key) {
        @SuppressWarnings("unchecked")
        T preference = (T) activity.findPreference(key);
        return preference;
    }

    private static int rawContacts(Account account) {
        // Counts the raw contacts whose account name matches the test account.
        Cursor cursor = app().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null,
                ContactsContract.RawContacts.ACCOUNT_NAME + " = ?", new String[] {account.name}, null);
        return cursor.getCount();
    }

    @Test
    public void syncFrequencyAndSwitchApplyToEveryAuthority() {
        Account account = addAccount();
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        ListPreference frequency = preference(controller.get(), "syncFrequency");
        // The value is in seconds, so "3600" must show up as a periodic sync with a period of
        // 3600.
        frequency.setValue("3600");
        // Pausing the screen is what applies the changed preferences.
        controller.pause();

        for (String authority : AUTHORITIES) {
            assertTrue(authority, ContentResolver.getSyncAutomatically(account, authority));
            List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, authority);
            // Each authority must have exactly one periodic sync.
            assertEquals(authority, 1, periodic.size());
            assertEquals(3600, periodic.get(0).period);
        }

        controller.resume();
        CheckBoxPreference sync = preference(controller.get(), "sync");
        // Turning the sync switch off disables automatic sync for every authority.
        sync.setChecked(false);
        controller.pause();
        for (String authority : AUTHORITIES) {
            assertFalse(authority, ContentResolver.getSyncAutomatically(account, authority));
        }
    }

    @Test
    public void contactsOnCreatesTheLearnersContactsAndOffRemovesThem() throws Exception {
        Account account = addAccount();
        // A single stored learner, so switching contacts on should produce exactly one raw
        // contact.
        learner(12, "Max", "Muster");
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();

        CheckBoxPreference contacts = preference(controller.get(), "useContacts");
        contacts.setChecked(true);
        controller.pause();
        // The contacts are written in the background, so the test polls until the count reaches 1.
        await(() -> rawContacts(account) == 1);

        controller.resume();
        contacts.setChecked(false);
        controller.pause();
        await(() -> rawContacts(account) == 0);
    }

    /**
     * Polls the condition every 20 ms and idles the main looper between checks so that posted
     * results can run. It fails with "timed out" once 30 seconds have passed.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
