/*
 * Tests the appointment form against the app database and the calendar provider registered for the
 * process. Each test seeds an account, two benefits and learner 12, opens the form with intent
 * extras, enters times and saves through the menu. Stored appointments are read back through
 * AppointmentManager, and calendar events through the content resolver by title. Further tests
 * cover overlap questions raised by the database and by another calendar, date and time pickers
 * surviving recreation, and an opened appointment that keeps an edit across stop and restart and
 * starts the acquisition form for itself.
 */
package de.zensanor.youdrive.android.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.EditText;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.host.CursorKeepingProviders;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static de.zensanor.youdrive.android.activities.ScreenFixture.addAccount;
import static de.zensanor.youdrive.android.activities.ScreenFixture.app;
import static de.zensanor.youdrive.android.activities.ScreenFixture.appointment;
import static de.zensanor.youdrive.android.activities.ScreenFixture.at;
import static de.zensanor.youdrive.android.activities.ScreenFixture.benefits;
import static de.zensanor.youdrive.android.activities.ScreenFixture.enterTimes;
import static de.zensanor.youdrive.android.activities.ScreenFixture.learner;
import static de.zensanor.youdrive.android.activities.ScreenFixture.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New / edit appointment; the calendar provider is the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentNewActivityTest {

    @Before
    public void setUp() {
        addAccount();
        benefits("\u00dcST", "VT");
        learner(12, "Max", "Muster");
    }

    @After
    public void tearDown() throws Exception {
        ScreenFixture.end();
    }

    /**
     * setup() takes the form through create, start and resume, so its menu and fields are ready.
     * The intent's extras choose the learner and optionally the stored appointment.
     */
    private static AppointmentNewActivity start(Intent intent) {
        return Robolectric.buildActivity(AppointmentNewActivity.class, intent).setup().get();
    }

    private static Intent forLearner(long learnerId) {
        return new Intent(app(), AppointmentNewActivity.class).putExtra("learnerId", learnerId);
    }

    /**
     * Reads an EditText's current text by view id, for example the title or the time fields.
     */
    private static String text(AppointmentNewActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    private static List<Appointment> stored() {
        return new AppointmentManager(app()).getAll();
    }

    /**
     * Matches event titles exactly. The title is passed as a bound selection argument, so it needs
     * no quoting.
     */
    private static Cursor events(String title) {
        return app().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.TITLE + " = ?", new String[] {title}, null);
    }

    @Test
    public void aNewAppointmentIsStoredAndWrittenToTheCalendar() throws Exception {
        AppointmentNewActivity form = start(forLearner(12));
        assertEquals("Max Muster", text(form, R.id.editTextLearner));
        // The title is prefilled from the learner's name and the first seeded benefit's
        // abbreviation. The location is prefilled as well.
        assertEquals("Max Muster - \u00dcST", text(form, R.id.editTextTitle));
        assertEquals("Hauptstr. 1, 10115 Berlin", text(form, R.id.editTextLocation));
        enterTimes(form, at(1, 14, 0), at(1, 14, 45));

        tapMenu(form, R.id.menu_save);

        assertEquals(app().getString(R.string.appointment_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<Appointment> stored = stored();
        assertEquals(1, stored.size());
        Appointment saved = stored.get(0);
        assertEquals(12, saved.getLearnerId());
        assertEquals(at(1, 14, 0), saved.getFromDate());
        assertEquals(at(1, 14, 45), saved.getToDate());
        assertEquals("\u00dcST", saved.getBenefit().getAbbreviation());
        assertTrue(saved.getDirty());
        // Polls for up to 30 seconds, idling the main looper and sleeping 20 ms between queries,
        // until an event with the title exists. This allows the calendar write to finish after the
        // save toast.
        long end = System.currentTimeMillis() + 30000;
        while (events("Max Muster - \u00dcST").getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // If the deadline passes with no event, the test fails here on moveToFirst and not inside
        // the loop.
        Cursor event = events("Max Muster - \u00dcST");
        assertTrue(event.moveToFirst());
        // DTSTART holds epoch milliseconds, so it is compared against getTime() of the requested
        // start.
        assertEquals(at(1, 14, 0).getTime(), event.getLong(event.getColumnIndexOrThrow(CalendarContract.Events.DTSTART)));
    }

    @Test
    public void theFormRefusesFromAfterToAnEmptyTitleAndAMissingLearner() {
        AppointmentNewActivity form = start(forLearner(12));
        // The from time 14:00 comes after the to time 13:00, so the first save is refused on the
        // times.
        enterTimes(form, at(1, 14, 0), at(1, 13, 0));
        tapMenu(form, R.id.menu_save);
        assertEquals(app().getString(R.string.from_must_be_before_to), ShadowToast.getTextOfLatestToast());

        enterTimes(form, at(1, 14, 0), at(1, 14, 45));
        ((EditText) form.findViewById(R.id.editTextTitle)).setText("");
        // The times are valid now, so clearing the title makes the title check refuse the save.
        tapMenu(form, R.id.menu_save);
        assertEquals(app().getString(R.string.title_cant_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // This form has no learnerId extra, so its refusal names the learner field. Neither form
        // stored anything.
        AppointmentNewActivity withoutLearner = start(new Intent(app(), AppointmentNewActivity.class));
        enterTimes(withoutLearner, at(1, 14, 0), at(1, 14, 45));
        tapMenu(withoutLearner, R.id.menu_save);
        assertEquals(app().getString(R.string.the_field) + " " + app().getString(R.string.learner) + " "
                + app().getString(R.string.cant_be_blank), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());
    }

    @Test
    public void anOverlapInTheDatabaseOrAnotherCalendarAsksBeforeSaving() throws Exception {
        // Installed before the form queries anything. Its open() count is checked for 0 while the
        // second dialog is showing.
        CursorKeepingProviders.install();
        appointment(12, "\u00dcST", at(1, 14, 0), at(1, 14, 45));
        AppointmentNewActivity form = start(forLearner(12));
        // The new range 14:30–15:15 overlaps the stored 14:00–14:45. The negative button declines,
        // and the count stays at 1.
        enterTimes(form, at(1, 14, 30), at(1, 15, 15));
        tapMenu(form, R.id.menu_save);
        AlertDialog overlap = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.appointment_overlap), shadowOf(overlap).getMessage().toString());
        overlap.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored().size());

        // Adds a second calendar with its own account and a 16:00–17:00 event in it. No stored
        // appointment overlaps 16:30–17:15, so the dialog that follows can only come from the
        // calendar check.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "privat@example.de");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "privat@example.de");
        Uri calendarUri = app().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, ContentUris.parseId(calendarUri));
        event.put(CalendarContract.Events.TITLE, "Zahnarzt");
        event.put(CalendarContract.Events.DTSTART, at(1, 16, 0).getTime());
        event.put(CalendarContract.Events.DTEND, at(1, 17, 0).getTime());
        app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        enterTimes(form, at(1, 16, 30), at(1, 17, 15));
        tapMenu(form, R.id.menu_save);
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        // The question must be a new dialog that is showing, not the declined database one.
        assertTrue(other != overlap && other.isShowing());
        assertEquals(0, CursorKeepingProviders.open());
        // Confirming saves despite the calendar overlap, so two appointments are stored.
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, stored().size());
    }

    @Test
    public void theDateAndTimePickersStayAfterARotationAndFillTheirFields() {
        ActivityController<AppointmentNewActivity> controller =
                Robolectric.buildActivity(AppointmentNewActivity.class, forLearner(12)).setup();
        // recreate destroys and rebuilds the activity while the picker is open. The latest dialog
        // must be the restored date picker, and its result must reach the new instance, which is
        // why the field is read through controller.get().
        controller.get().findViewById(R.id.editTextToDate).performClick();
        controller.recreate();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Month 0 is January, so 2025-01-15 is shown as "15.01.2025".
        assertEquals("15.01.2025", text(controller.get(), R.id.editTextToDate));

        controller.get().findViewById(R.id.editTextToTime).performClick();
        controller.recreate();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 16:30 is shown in 24-hour form.
        assertEquals("16:30", text(controller.get(), R.id.editTextToTime));
    }

    @Test
    public void anOpenAppointmentIsShownAndOffersTheAcquisition() {
        long id = appointment(12, "\u00dcST", at(1, 14, 0), at(1, 14, 45));
        // The "appointment" extra opens the stored appointment, so its times appear in the fields.
        ActivityController<AppointmentNewActivity> controller =
                Robolectric.buildActivity(AppointmentNewActivity.class, forLearner(12).putExtra("appointment", id)).setup();
        AppointmentNewActivity form = controller.get();
        assertEquals(DateFactory.getDefaultTimeFormat(form).format(at(1, 14, 0)), text(form, R.id.editTextFromTime));
        assertEquals(DateFactory.getDefaultTimeFormat(form).format(at(1, 14, 45)), text(form, R.id.editTextToTime));
        // an edit stays while the user looks at the calendar and comes back
        ((EditText) form.findViewById(R.id.editTextTitle)).setText("Autobahn");
        // This lifecycle sequence stands for leaving the app and returning. The typed title has to
        // survive it, so reloading the stored appointment on return would break this check.
        controller.pause().stop().restart().start().resume();
        assertEquals("Autobahn", text(form, R.id.editTextTitle));

        form.findViewById(R.id.buttonCreateAcquisition).performClick();

        // The button must start the acquisition form with the appointment id and the learner id as
        // long extras.
        Intent acquisition = shadowOf(form).getNextStartedActivity();
        assertEquals(AcquisitionNewActivity.class.getName(), acquisition.getComponent().getClassName());
        assertEquals(id, acquisition.getLongExtra("appointment", 0));
        assertEquals(12L, acquisition.getLongExtra("learnerId", 0));
    }
}
