/*
 * Robolectric tests for the fragment that compares two acquisitions. The lesson helpers store
 * acquisitions for learner 12 and vehicle 3, and show places the fragment with both ids into a
 * bare activity. The text and color helpers then read back the EditTexts the fragment fills. Each
 * test stores its reference data first, then checks which fields are shown and which turn red
 * where the displayed lesson differs from the comparison.
 */
package de.zensanor.youdrive.android.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.fragments.ConflictResolutionFragment;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.acquisitions.PractiseLessonLevelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.zensanor.youdrive.android.activities.ScreenFixture.acquisition;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.vehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The conflict view. No screen of the app hosts the fragment, so it is shown in a plain
 * SherlockFragmentActivity with the two acquisition ids as its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class ConflictResolutionFragmentTest {

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * Stores a lesson with benefit "ÜST" and level 2, taking only the times and price from values.
     */
    private static long lesson(Acquisition values) {
        return lesson("\u00dcST", 2L, values);
    }

    /**
     * Takes start, end and price from the unsaved values object and stores a new acquisition for
     * learner 12. It then sets the vehicle and the level, writes both back with update and returns
     * the stored id; a null level leaves the lesson without one.
     */
    private static long lesson(String benefit, Long level, Acquisition values) {
        AcquisitionManager manager = new AcquisitionManager(app());
        Acquisition acquisition = manager.get(acquisition(12, benefit, values.getFromDate(), values.getToDate(), values.getPrice()));
        acquisition.setVehicleId(3);
        // the lesson levels are stored by their manager, as the acquisition form does
        new PractiseLessonLevelManager(app()).close();
        acquisition.setPractiseLessonLevelId(level);
        manager.update(acquisition);
        return acquisition.getId();
    }

    /**
     * The fragment reads the two ids from its arguments under these keys and is added to the
     * activity's content view.
     */
    private static SherlockFragmentActivity show(long displayed, long comparison) {
        Bundle args = new Bundle();
        args.putLong("displayedAcquisition", displayed);
        args.putLong("comparisonAcquisition", comparison);
        SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        Fragment fragment = Fragment.instantiate(activity, ConflictResolutionFragment.class.getName(), args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only queues the transaction; without executing it here, the lookups that follow
        // would find none of the fragment's views.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /**
     * Every compared field is an EditText, so the cast holds for each id the tests pass.
     */
    private static String text(SherlockFragmentActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Differences show through the text colour, which the tests compare with Color.RED.
     */
    private static int color(SherlockFragmentActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Both lessons start at the same time but end at different times and cost 35.0 against 70.0.
     * So end time and price are marked, while start time, learner and benefit are not.
     */
    @Test
    public void theDisplayedLessonIsShownWithTheDifferingFieldsMarked() {
        benefits("\u00dcST", "VT");
        learner(12, "Max", "Muster");
        vehicle(3, "B-YD 100");
        Acquisition mine = new Acquisition();
        mine.setFromDate(at(-1, 10, 0));
        mine.setToDate(at(-1, 10, 45));
        mine.setPrice(35.0);
        Acquisition theirs = new Acquisition();
        theirs.setFromDate(at(-1, 10, 0));
        theirs.setToDate(at(-1, 11, 30));
        theirs.setPrice(70.0);
        SherlockFragmentActivity activity = show(lesson(mine), lesson(theirs));

        assertEquals("Max Muster", text(activity, R.id.editTextLearner));
        assertEquals("B-YD 100", text(activity, R.id.editTextVehicle));
        assertEquals("B", text(activity, R.id.editTextDriversLicense));
        assertEquals("10:00", text(activity, R.id.editTextFromTime));
        assertEquals(Color.RED, color(activity, R.id.editTextToTime));
        assertEquals(Color.RED, color(activity, R.id.editTextPrice));
        assertNotEquals(Color.RED, color(activity, R.id.editTextFromTime));
        assertNotEquals(Color.RED, color(activity, R.id.editTextLearner));
        assertNotEquals(Color.RED, color(activity, R.id.editTextBenefit));
    }

    /**
     * The displayed lesson has benefit "VT" and no level, the comparison "ÜST" and level 2, with
     * equal times. The benefit is marked, the end time is not, and the missing level must not stop
     * the comparison.
     */
    @Test
    public void aLessonWithoutLevelIsComparedWithALevelledOne() {
        benefits("\u00dcST", "VT");
        learner(12, "Max", "Muster");
        vehicle(3, "B-YD 100");
        Acquisition times = new Acquisition();
        times.setFromDate(at(-1, 10, 0));
        times.setToDate(at(-1, 10, 45));
        times.setPrice(35.0);

        SherlockFragmentActivity activity = show(lesson("VT", null, times), lesson(times));

        assertEquals("Max Muster", text(activity, R.id.editTextLearner));
        assertEquals(Color.RED, color(activity, R.id.editTextBenefit));
        assertNotEquals(Color.RED, color(activity, R.id.editTextToTime));
    }
}
