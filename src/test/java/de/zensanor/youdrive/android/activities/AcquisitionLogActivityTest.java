/*
 * Tests the acquisition log screen. It seeds benefits, learner 12 and four acquisitions in
 * different sync states. It then checks the row count under the default, pending and error
 * filters, and that tapping a row opens the editor with the right extras. It also checks that a
 * change stored behind the screen appears after pause and resume, and that the sync menu item asks
 * for one sync.
 */
package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.content.Intent;
import android.widget.ListView;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Date;

import static de.zensanor.youdrive.android.activities.ScreenFixture.acquisition;
import static de.zensanor.youdrive.android.activities.ScreenFixture.addAccount;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.button;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The acquisition log with its filters. */
@RunWith(RobolectricTestRunner.class)
public class AcquisitionLogActivityTest {

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * Loads the acquisition by id, overwrites its sync fields and writes it back through the same
     * manager. A dirty row gets a null last-sync time and a clean row gets the current time.
     */
    private static void change(long id, boolean dirty, int errors, boolean deleted) {
        AcquisitionManager manager = new AcquisitionManager(app());
        Acquisition acquisition = manager.get(id);
        acquisition.setDirty(dirty);
        acquisition.setLastSyncAt(dirty ? null : new Date());
        acquisition.setNrOfSyncErrors(errors);
        acquisition.setDeleted(deleted);
        manager.update(acquisition);
    }

    @Test
    public void theFiltersShowAllPendingAndFailedLessonsAndATapOpensOne() {
        Account account = addAccount();
        benefits("\u00dcST", "VT");
        learner(12, "Max", "Muster");
        // The four rows share the learner and benefit. The first is clean with no errors. The
        // second is left as the fixture creates it. The third is dirty with one sync error. The
        // fourth is dirty and deleted.
        change(acquisition(12, "\u00dcST", at(-4, 10, 0), at(-4, 10, 45), 35.0), false, 0, false);
        acquisition(12, "\u00dcST", at(-3, 10, 0), at(-3, 10, 45), 35.0);
        long failed = acquisition(12, "\u00dcST", at(-2, 10, 0), at(-2, 10, 45), 35.0);
        change(failed, true, 1, false);
        change(acquisition(12, "\u00dcST", at(-1, 10, 0), at(-1, 10, 45), 35.0), true, 0, true);
        ActivityController<AcquisitionLogActivity> controller = Robolectric.buildActivity(AcquisitionLogActivity.class).setup();
        AcquisitionLogActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // Three of the four rows show, so the deleted one is left out of the unfiltered list. The
        // pending and error filters each match exactly one row.
        assertEquals(3, list.getAdapter().getCount());
        button(activity, R.string.pending).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Under the error filter only the failed row remains. The item click below relies on that
        // row being at position 0.
        button(activity, R.string.errors).performClick();
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcquisitionNewActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the acquisition id and the learner id as long extras. A result of 0, the
        // default, would mean the extra was missing.
        assertEquals(failed, edit.getLongExtra("acquisition", 0));
        assertEquals(12L, edit.getLongExtra("learnerId", 0));
        AcquisitionManager manager = new AcquisitionManager(app());
        Acquisition corrected = manager.get(failed);
        corrected.setPrice(42.0);
        manager.update(corrected);
        // The price was changed in the database and not on screen. Pause then resume has to
        // refresh the adapter, still filtered, so item 0 shows 42.0.
        controller.pause().resume();
        assertEquals(42.0, ((Acquisition) list.getAdapter().getItem(0)).getPrice(), 0);

        tapMenu(activity, R.id.menu_syncNow);
        // The sync menu item must record one sync request for the account's acquisitions
        // authority.
        assertEquals(1, ShadowContentResolver.getStatus(account, "de.zensanor.youdrive.android.acquisitions").syncRequests);
    }
}
