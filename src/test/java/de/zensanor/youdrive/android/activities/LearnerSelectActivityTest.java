/*
 * Robolectric tests for the learner picker, whose "target" extra decides what a pick does. setUp
 * stores three learners, start builds the activity with or without that extra, and pick clicks a
 * row by adapter position and idles the main looper. The tests check the sorted list with its
 * letter sections and the fast-scroll panel. They also check opening a learner, returning a result
 * to the caller, and the detour through the appointment picker.
 */
package de.zensanor.youdrive.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dafruits.android.library.widgets.ExtendedListView;

import de.zensanor.youdrive.android.greendao.Learner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.appointment;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Select a learner; the pick is routed by "target". */
@RunWith(RobolectricTestRunner.class)
public class LearnerSelectActivityTest {

    /**
     * Learner 12, kept so a test can attach an appointment to its stored id.
     */
    private Learner max;

    @Before
    public void setUp() {
        learner(7, "Max", "Muster");
        learner(3, "Anna", "Berg");
        max = learner(12, "Moritz", "Maier");
    }

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * A null target leaves the extra out entirely, the case in which the pick goes back to the
     * caller.
     */
    private static LearnerSelectActivity start(String target) {
        Intent intent = new Intent(app(), LearnerSelectActivity.class);
        if (target != null) {
            intent.putExtra("target", target);
        }
        return Robolectric.buildActivity(LearnerSelectActivity.class, intent).setup().get();
    }

    private static void pick(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void learnersAreListedInLetteredSectionsAndAPickOpensTheLearner() {
        LearnerSelectActivity activity = start(LearnerShowActivity.class.getName());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Three learners plus two section rows: sections follow the first letter of the last name,
        // so B holds one learner and M two, filling positions 0 to 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("B", list.getAdapter().getItem(0));
        assertEquals("Anna Berg", ((Learner) list.getAdapter().getItem(1)).getFullName());
        assertEquals("M", list.getAdapter().getItem(2));
        assertEquals("Moritz Maier", ((Learner) list.getAdapter().getItem(3)).getFullName());
        assertEquals("Max Muster", ((Learner) list.getAdapter().getItem(4)).getFullName());
        // Section rows are disabled so they cannot be picked.
        assertFalse(list.getAdapter().isEnabled(2));

        // Dragging the list across two sections: the index panel names each, as the list scrolls.
        ExtendedListView extended = (ExtendedListView) list;
        // The panel is a private field of the list widget, so it is read by reflection.
        TextView panel = ReflectionHelpers.getField(extended, "scrollBarPanel");
        extended.onScrollStateChanged(extended, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The arguments are first visible item, visible count and total; with the first visible
        // item at 0 the panel shows B, at 2 it shows M.
        extended.onScroll(extended, 0, 2, 5);
        assertEquals("B", panel.getText().toString());
        extended.onScroll(extended, 2, 2, 5);
        assertEquals("M", panel.getText().toString());
        // Going back to idle ends the drag before the pick.
        extended.onScrollStateChanged(extended, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // Position 3 is learner 12 in the order checked above.
        pick(activity, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearnerShowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("learnerId", 0));
    }

    /**
     * Without a target the pick finishes the activity with RESULT_FIRST_USER and the learner id;
     * position 1 is learner 3.
     */
    @Test
    public void withoutTargetThePickIsReturnedToTheCaller() {
        LearnerSelectActivity activity = start(null);

        pick(activity, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(3L, shadowOf(activity).getResultIntent().getLongExtra("learnerId", 0));
    }

    /**
     * Learner 12 gets an appointment, so picking them opens the appointment picker with the
     * learner list named as source. Learner 7 at position 4 has none and is returned to the caller
     * like a pick without target.
     */
    @Test
    public void forANewAcquisitionALearnerWithOpenAppointmentsGoesToTheirSelection() {
        benefits("\u00dcST");
        appointment(max.getId(), "\u00dcST", at(1, 10, 0), at(1, 10, 45));
        LearnerSelectActivity activity = start(AcquisitionNewActivity.class.getName());

        pick(activity, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LearnerSelectActivity.class.toString(), started.getStringExtra("source"));
        assertEquals(12L, started.getLongExtra("learnerId", 0));

        pick(activity, 4);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(7L, shadowOf(activity).getResultIntent().getLongExtra("learnerId", 0));
    }
}
