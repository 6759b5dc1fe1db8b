/*
 * Robolectric tests of the account screen. With an account added, it checks the name and version
 * fields, then taps each button and checks the toast, sync request, started activity or dialog
 * that follows. Without an account, it checks that the remove button is disabled. Each test builds
 * a new activity with setup(), and the @After hook passes cleanup to ScreenFixture.end.
 */
package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import de.zensanor.youdrive.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static de.zensanor.youdrive.android.activities.ScreenFixture.addAccount;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountRemoveActivityTest {

    /**
     * JUnit runs this after every test, including failed ones, so the fixture's cleanup always
     * happens before the next test.
     */
    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    @Test
    public void showsTheAccountAndVersionAndOffersSyncLogSettingsAndDisclaimer() {
        // The account has to exist before the activity is built, because the username field is
        // checked right after setup.
        Account account = addAccount();
        AccountRemoveActivity activity = Robolectric.buildActivity(AccountRemoveActivity.class).setup().get();

        assertEquals(account.name, ((EditText) activity.findViewById(R.id.editTextUsername)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.textViewVersionString)).getText().toString());
        assertTrue(button(activity, R.string.remove_account).isEnabled());

        button(activity, R.string.sync_now).performClick();
        assertEquals(app().getString(R.string.sync_started), ShadowToast.getTextOfLatestToast());
        // syncRequests counts requests for this account and this authority. Exactly 1 means the
        // tap produced one request.
        assertEquals(1, ShadowContentResolver.getStatus(account, "de.zensanor.youdrive.android.acquisitions").syncRequests);

        button(activity, R.string.log).performClick();
        // getNextStartedActivity removes the intent it returns, so the settings check below sees
        // the next intent and not the log intent again.
        assertEquals(AcquisitionLogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        button(activity, R.string.settings).performClick();
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        button(activity, R.string.new_features).performClick();
        // Item 0 of the list dialog has to start NewFeaturesActivity with the video id
        // "new-features-1" as its extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("new-features-1", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(NewFeaturesActivity.VIDEO_ID));

        button(activity, R.string.show_disclaimer).performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(app().getString(R.string.title_disclaimer), shadowOf(disclaimer).getTitle().toString());
    }

    @Test
    public void withoutAccountRemovingIsDisabled() {
        AccountRemoveActivity activity = Robolectric.buildActivity(AccountRemoveActivity.class).setup().get();

        // No addAccount here, so the remove button is expected to be disabled.
        assertFalse(button(activity, R.string.remove_account).isEnabled());
    }
}
