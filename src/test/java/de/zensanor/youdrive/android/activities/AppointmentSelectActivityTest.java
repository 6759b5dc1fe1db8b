/*
 * Robolectric tests for the appointment picker, driven through intents built the way the learner
 * screen and the learner list build them. setUp stores learner 12 with three appointments: one
 * open, one linked to acquisition 99 and one marked deleted. Only the open one should then be
 * listed, after the row for a lesson without appointment. Each test builds the activity, clicks a
 * row through pick, and checks either the next screen it starts or the result it hands back to its
 * caller.
 */
package de.zensanor.youdrive.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Switch;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.appointment;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.tapMenu;
import static de.zensanor.youdrive.android.activities.ScreenFixture.vehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Select one of the learner's open appointments. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentSelectActivityTest {

    /**
     * Id of the one appointment that stays open; the tests expect it back as the "appointment"
     * extra after the pick.
     */
    private long open;

    @Before
    public void setUp() {
        benefits("\u00dcST", "VT");
        learner(12, "Max", "Muster");
        vehicle(3, "B-YD 100");
        open = appointment(12, "\u00dcST", at(-1, 14, 0), at(-1, 14, 45));
        AppointmentManager appointments = new AppointmentManager(app());
        // An appointment with an acquisition id set must drop out of the list; the row count of 2
        // in the first test depends on this.
        Appointment done = appointments.get(appointment(12, "\u00dcST", at(-2, 14, 0), at(-2, 14, 45)));
        done.setAcquisitionId(99);
        appointments.update(done);
        // A deleted appointment must not be listed either.
        Appointment deleted = appointments.get(appointment(12, "\u00dcST", at(-3, 14, 0), at(-3, 14, 45)));
        deleted.setDeleted(true);
        appointments.update(deleted);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        ScreenFixture.end();
    }

    /**
     * Clicks the row at an adapter position, headers included, then idles the main looper so work
     * posted by the click has run before the test checks results.
     */
    private static void pick(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Covers the whole path: the learner screen's new-acquisition menu starts this picker, the
     * pick opens the acquisition form with the appointment, and saving the form links the new
     * lesson to that appointment.
     */
    @Test
    public void fromTheLearnerThePickedAppointmentBecomesTheNewLessonLinkedToIt() {
        Intent show = new Intent(app(), LearnerShowActivity.class).putExtra("learnerId", 12L);
        LearnerShowActivity learnerScreen = Robolectric.buildActivity(LearnerShowActivity.class, show).setup().get();
        tapMenu(learnerScreen, R.id.menu_newAcquisition);
        // The learner has an open appointment, so the menu starts this picker rather than the form
        // itself.
        Intent select = shadowOf(learnerScreen).getNextStartedActivity();
        assertEquals(AppointmentSelectActivity.class.getName(), select.getComponent().getClassName());
        AppointmentSelectActivity activity = Robolectric.buildActivity(AppointmentSelectActivity.class, select).setup().get();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // a row for a lesson without appointment, then the one open appointment
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        // Header count plus 1 skips the headers and the lesson-without-appointment row, landing on
        // the open appointment; with one header that is position 2.
        pick(activity, list.getHeaderViewsCount() + 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcquisitionNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(open, next.getLongExtra("appointment", 0));
        // The picker finishes itself once it has handed over to the form.
        assertTrue(activity.isFinishing());

        AcquisitionNewActivity form = Robolectric.buildActivity(AcquisitionNewActivity.class, next).setup().get();
        ((Switch) form.findViewById(R.id.noSignatureSwitch)).setChecked(true);
        tapMenu(form, R.id.menu_save);
        // setUp creates no acquisition, so the first one stored is the lesson just saved.
        Acquisition lesson = new AcquisitionManager(app()).getAll().get(0);
        assertEquals(at(-1, 14, 0), lesson.getFromDate());
        assertEquals(12, lesson.getLearnerId());
        // The open appointment now carries the new lesson's id, so learner 12 has no open
        // appointment left.
        assertEquals(lesson.getId().longValue(), new AppointmentManager(app()).get(open).getAcquisitionId());
        assertFalse(new AppointmentManager(app()).hasOpenAppointments(12));
    }

    /**
     * With the learner list named as source, the picker returns the pick to its caller instead of
     * opening the form, and the result carries both the appointment and the learner id.
     */
    @Test
    public void fromTheLearnerListThePickIsReturned() {
        Intent select = new Intent(app(), AppointmentSelectActivity.class)
                .putExtra("source", LearnerSelectActivity.class.toString()).putExtra("learnerId", 12L);
        AppointmentSelectActivity activity = Robolectric.buildActivity(AppointmentSelectActivity.class, select).setup().get();

        pick(activity, ((ListView) activity.findViewById(android.R.id.list)).getHeaderViewsCount() + 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(open, shadowOf(activity).getResultIntent().getLongExtra("appointment", 0));
        assertEquals(12L, shadowOf(activity).getResultIntent().getLongExtra("learnerId", 0));
    }

    /**
     * The centre key on a fresh list selects its first selectable row; the header is skipped, so
     * the result is the lesson without appointment.
     */
    @Test
    public void withTheKeysTheFirstRowSelectedIsTheLessonWithoutAppointmentNotTheHeader() {
        Intent select = new Intent(app(), AppointmentSelectActivity.class)
                .putExtra("source", LearnerSelectActivity.class.toString()).putExtra("learnerId", 12L);
        AppointmentSelectActivity activity = Robolectric.buildActivity(AppointmentSelectActivity.class, select).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        // A down and an up event together make one key press.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A result without the appointment extra marks the choice of a lesson without appointment.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("appointment"));
    }
}
