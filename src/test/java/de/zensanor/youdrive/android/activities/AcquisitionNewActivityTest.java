/*
 * Tests the acquisition form end to end. Before each test, benefits, learner 12 and vehicle 3 are
 * seeded. Each test opens the form with intent extras, enters times through
 * ScreenFixture.enterTimes, and saves or deletes through the options menu. Outcomes are checked
 * through the latest toast, isFinishing and the rows that AcquisitionManager reads back. sign()
 * plays the whole signature round trip: it follows the started SignatureActivity intent, draws a
 * stroke, taps done, and feeds the pad's result back to the form.
 */
package de.zensanor.youdrive.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import de.zensanor.android.utils.FileUtil;
import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static de.zensanor.youdrive.android.activities.ScreenFixture.acquisition;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.enterTimes;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.tapMenu;
import static de.zensanor.youdrive.android.activities.ScreenFixture.vehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New / edit acquisition with signature. */
@RunWith(RobolectricTestRunner.class)
public class AcquisitionNewActivityTest {

    /**
     * The ids seeded here, learner 12 and vehicle 3, are what the assertions on the saved row
     * compare against.
     */
    @Before
    public void setUp() {
        benefits("\u00dcST", "VT");
        learner(12, "Max", "Muster");
        vehicle(3, "B-YD 100");
    }

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and options menu
     * exist when the test uses them. The given intent becomes the activity's own intent.
     */
    private static AcquisitionNewActivity start(Intent intent) {
        return Robolectric.buildActivity(AcquisitionNewActivity.class, intent).setup().get();
    }

    /**
     * The learnerId extra preselects the learner. One test starts without it to reach the
     * missing-learner refusal.
     */
    private static Intent forLearner(long learnerId) {
        return new Intent(app(), AcquisitionNewActivity.class).putExtra("learnerId", learnerId);
    }

    /**
     * Reads all acquisitions through a new manager, so the tests count what was really written and
     * not what the form holds.
     */
    private static List<Acquisition> stored() {
        return new AcquisitionManager(app()).getAll();
    }

    /** Taps the signature button, signs on the pad of SignatureActivity, taps done and hands its result back. */
    private static void sign(AcquisitionNewActivity form) {
        form.findViewById(R.id.signature_button).performClick();
        // The form must have started SignatureActivity. The same intent builds the pad and later
        // serves as the request intent for receiveResult.
        Intent padIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), padIntent.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, padIntent).setup().get();
        View view = pad.findViewById(R.id.signature_view);
        // Three events with one down time, 10 ms apart: down at (10,10), move to (60,40), up at
        // (90,20). Together they draw a non-empty stroke before done is tapped.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
        pad.findViewById(R.id.signature_button_done).performClick();
        // The pad's result code and result intent go back to the form as the answer to its
        // request, as the system would deliver them.
        assertEquals(SignatureActivity.RECEIVED_SIGNATURE, shadowOf(pad).getResultCode());
        shadowOf(form).receiveResult(padIntent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    @Test
    public void aSignedLessonIsStoredForUploadWithItsSignatureFile() {
        AcquisitionNewActivity form = start(forLearner(12));
        assertEquals("Max Muster", ((EditText) form.findViewById(R.id.editTextLearner)).getText().toString());
        enterTimes(form, at(-1, 10, 0), at(-1, 10, 45));

        sign(form);
        // Once the signature result arrives, the form shows the signature image.
        assertEquals(View.VISIBLE, form.findViewById(R.id.signature_image).getVisibility());
        tapMenu(form, R.id.menu_save);

        assertEquals(app().getString(R.string.acquisition_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<Acquisition> stored = stored();
        assertEquals(1, stored.size());
        Acquisition saved = stored.get(0);
        // The saved row carries learner 12 and vehicle 3 from setUp and the first seeded benefit.
        // It is marked dirty, so it waits for upload.
        assertEquals(12, saved.getLearnerId());
        assertEquals("\u00dcST", saved.getBenefit().getAbbreviation());
        assertEquals("B", saved.getDriversLicense().getName());
        assertEquals(3, saved.getVehicleId());
        assertEquals(at(-1, 10, 0), saved.getFromDate());
        assertTrue(saved.getDirty());
        assertTrue(saved.getSignatureFilename().startsWith("signature_"));
        // The signature file named in the row must exist at the path FileUtil builds for it from
        // the form's context.
        assertTrue(new File(FileUtil.getImagePath(saved.getSignatureFilename(), form)).exists());
    }

    @Test
    public void theFormRefusesAMissingSignatureFromAfterToAMissingPriceAndAMissingLearner() {
        AcquisitionNewActivity form = start(forLearner(12));
        enterTimes(form, at(-1, 10, 0), at(-1, 10, 45));

        // The times are valid but there is no signature, so the refusal names the missing
        // signature.
        tapMenu(form, R.id.menu_save);
        assertEquals(app().getString(R.string.signature_must_be_present), ShadowToast.getTextOfLatestToast());

        ((Switch) form.findViewById(R.id.noSignatureSwitch)).setChecked(true);
        // With the signature switched off, saving reaches the time check. A from time of 10:00
        // against a to time of 9:15 is refused.
        enterTimes(form, at(-1, 10, 0), at(-1, 9, 15));
        tapMenu(form, R.id.menu_save);
        assertEquals(app().getString(R.string.from_must_be_before_to), ShadowToast.getTextOfLatestToast());

        enterTimes(form, at(-1, 10, 0), at(-1, 10, 45));
        ((Spinner) form.findViewById(R.id.spinnerPrice)).setSelection(2); // needs payment
        // Idling lets the spinner's selection work run before the price field is cleared, so that
        // work cannot refill the field after it is emptied.
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.editTextPrice)).setText("");
        tapMenu(form, R.id.menu_save);
        assertEquals(app().getString(R.string.the_field) + " " + app().getString(R.string.price) + " "
                + app().getString(R.string.cant_be_blank), ShadowToast.getTextOfLatestToast());
        // None of the refused saves finishes the form.
        assertFalse(form.isFinishing());

        // This form has no learnerId extra. With the signature switched off, the refusal names the
        // blank learner field.
        AcquisitionNewActivity withoutLearner = start(new Intent(app(), AcquisitionNewActivity.class));
        ((Switch) withoutLearner.findViewById(R.id.noSignatureSwitch)).setChecked(true);
        tapMenu(withoutLearner, R.id.menu_save);
        assertEquals(app().getString(R.string.the_field) + " " + app().getString(R.string.learner) + " "
                + app().getString(R.string.cant_be_blank), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts, on either form, stored a row.
        assertEquals(0, stored().size());
    }

    @Test
    public void anOverlappingLessonIsStoredOnlyWhenTheUserSavesAnyway() {
        // The stored lesson runs 10:00–10:45 and the new one 10:30–11:15, so they overlap by 15
        // minutes.
        acquisition(12, "\u00dcST", at(-1, 10, 0), at(-1, 10, 45), 35.0);
        AcquisitionNewActivity form = start(forLearner(12));
        ((Switch) form.findViewById(R.id.noSignatureSwitch)).setChecked(true);
        enterTimes(form, at(-1, 10, 30), at(-1, 11, 15));

        tapMenu(form, R.id.menu_save);
        AlertDialog overlap = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.acquisition_overlap), shadowOf(overlap).getMessage().toString());
        // While the overlap dialog is showing, only the seeded row exists, so nothing is saved
        // before the user answers.
        assertEquals(1, stored().size());

        overlap.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work queued by the positive button before the count, which must then
        // reach 2.
        ShadowLooper.idleMainLooper();
        assertEquals(2, stored().size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anUnsyncedLessonOpensForEditingWithItsTimesAndLevelsAndIsDeletedSoftly() {
        // The fixture creates the row and nothing changes it afterward. The "acquisition" extra
        // opens that row for editing.
        long id = acquisition(12, "\u00dcST", at(-1, 10, 0), at(-1, 11, 30), 35.0);
        AcquisitionNewActivity form = start(forLearner(12).putExtra("acquisition", id));
        // Idling lets the form finish filling in the stored values before the fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals("35.0", ((EditText) form.findViewById(R.id.editTextPrice)).getText().toString());
        assertEquals(DateFactory.getDefaultTimeFormat(form).format(at(-1, 11, 30)),
                ((EditText) form.findViewById(R.id.editTextToTime)).getText().toString());
        Spinner levels = (Spinner) form.findViewById(R.id.spinnerBenefitResult);
        assertEquals(View.VISIBLE, levels.getVisibility());
        // For this benefit the levels spinner is visible, and the view its adapter builds for
        // position 1 shows the level text checked here.
        assertEquals("Grundstufe", ((TextView) levels.getAdapter().getView(1, null, levels)).getText().toString());

        tapMenu(form, R.id.menu_delete);
        // Confirming the delete dialog must keep the row but set its deleted flag, which the
        // manager read below checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(app().getString(R.string.successfully_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(new AcquisitionManager(app()).get(id).getDeleted());
        assertTrue(form.isFinishing());
    }
}
