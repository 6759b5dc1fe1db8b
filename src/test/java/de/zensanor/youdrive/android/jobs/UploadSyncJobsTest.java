/*
 * Runs the upload side of the app's sync against a local test API server. setUp starts the server,
 * adds an account and downloads its basic data before each test, and tearDown stops the server
 * afterwards. Each test creates local rows through JobFixture and runs SystemSyncManager.sync for
 * one authority, the APP prefix plus a table name. It then checks two things: the rows as a fresh
 * manager reads them back (remote id, dirty flag, sync errors), and the server's copy fetched with
 * a direct GET. The daily report tests build DailyReportActivity with Robolectric and wait with
 * JobFixture.await until a view turns visible, since the report fills in later.
 */
package de.zensanor.youdrive.android.jobs;

import android.accounts.Account;
import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.zensanor.android.youdrive.api.vat.VatManager;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.stubs.server.ApiServer;
import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.DailyReportActivity;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Payment;
import de.zensanor.youdrive.android.host.ShadowSystemAccountManager;
import de.zensanor.youdrive.android.host.SystemSyncManager;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;
import de.zensanor.youdrive.android.utilities.payments.PaymentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import static de.zensanor.youdrive.android.jobs.JobFixture.APP;
import static de.zensanor.youdrive.android.jobs.JobFixture.acquisition;
import static de.zensanor.youdrive.android.jobs.JobFixture.app;
import static de.zensanor.youdrive.android.jobs.JobFixture.appointment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The upload syncs, and a record the server rejects; the daily report of what was uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemAccountManager.class)
public class UploadSyncJobsTest {

    /**
     * Started in setUp and stopped in tearDown, so every test gets a server started for it alone.
     */
    private ApiServer server;
    /**
     * Every sync in these tests runs under this account, and its token signs the direct requests
     * in onServer.
     */
    private Account account;

    /**
     * The server is started first, then the account is added and passed to downloadBasics, since
     * each step takes what the one before it made.
     */
    @Before
    public void setUp() throws Exception {
        server = TestApiServer.start();
        account = JobFixture.addAccount(TestApiServer.PASSWORD);
        JobFixture.downloadBasics(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the server's copy of a table with a GET and no body, signed with the account's token;
     * Gson's getAsJsonArray throws IllegalStateException if the reply is not a JSON array.
     */
    private JsonArray onServer(String path) throws Exception {
        return JsonParser.parseString(TestApiServer.send("GET", path, JobFixture.token(account), null)).getAsJsonArray();
    }

    /**
     * Gives today in the default time zone at the given hour, with minutes, seconds and
     * milliseconds zeroed; for example, today(10) is 10:00:00.000 today.
     */
    private static Date today(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * One lesson is made for learner 12 with benefit GF and licence B at 10:00, and its last
     * argument comes back as a price of 45.0. The first sync must give it a remote id and clear
     * its dirty flag. The second, after it is marked deleted, must remove it from the server.
     */
    @Test
    public void acquisitionSyncPostsDirtyRowsAndDeletesDeletedOnesOnTheServer() throws Exception {
        Acquisition lesson = acquisition(12, "GF", "B", today(10), 45);

        SystemSyncManager.sync(account, APP + "acquisitions");

        // A new manager reads the stored row, so the test sees what the sync wrote and not the
        // object it holds.
        AcquisitionManager manager = new AcquisitionManager(app());
        lesson = manager.get(lesson.getId());
        assertNotNull(lesson.getRemoteId());
        assertFalse(lesson.getDirty());
        assertEquals(45.0, lesson.getPrice(), 0.001);
        JsonArray remote = onServer("acquisitions");
        assertEquals(1, remote.size());
        JsonObject stored = remote.get(0).getAsJsonObject();
        assertEquals(lesson.getKeyId(), stored.get("key_id").getAsString());
        // The cast picks assertEquals(long, long): with a Long and a long, both that overload and
        // assertEquals(Object, Object) apply, and the call would not compile as ambiguous.
        assertEquals((long) lesson.getRemoteId(), stored.get("id").getAsLong());
        assertEquals("B", stored.get("drivers_license").getAsString());

        // Only the deleted flag is set and stored; the sync that follows is what has to carry the
        // deletion to the server.
        lesson.setDeleted(true);
        manager.update(lesson);
        SystemSyncManager.sync(account, APP + "acquisitions");

        assertEquals(0, onServer("acquisitions").size());
        // Deleted on the server, it is gone here too, so the next sync does not send it again.
        assertTrue(new AcquisitionManager(app()).getAllDeleted().isEmpty());
    }

    /**
     * The only change from the test above is licence A instead of B, and with it the server keeps
     * nothing. The row must keep no remote id, stay dirty so a later sync retries it, and count
     * one sync error.
     */
    @Test
    public void aRejectedAcquisitionCountsASyncErrorAndStaysDirty() throws Exception {
        Acquisition lesson = acquisition(12, "GF", "A", today(10), 45);

        SystemSyncManager.sync(account, APP + "acquisitions");

        lesson = new AcquisitionManager(app()).get(lesson.getId());
        assertNull(lesson.getRemoteId());
        assertTrue(lesson.getDirty());
        assertEquals(1, lesson.getNrOfSyncErrors());
        // The stored message is also the assertion's message, so a failure shows what the server
        // answered.
        assertTrue(lesson.getSyncErrorMessage(), lesson.getSyncErrorMessage().contains("drivers_license"));
        assertEquals(0, onServer("acquisitions").size());
    }

    @Test
    public void appointmentSyncDownloadsNewOnesAndUploadsDirtyOnes() throws Exception {
        // Posted straight to the server, so the app can learn of this appointment only through the
        // download half of the sync.
        TestApiServer.send("POST", "appointments", JobFixture.token(account), "{\"appointment\": {\"learner_id\": \"13\", "
                + "\"benefit_abbreviation\": \"GF\", \"title\": \"Vom Büro\", \"start_date\": \"2030-01-07\", \"start_time\": \"09:00\", "
                + "\"end_date\": \"2030-01-07\", \"end_time\": \"09:45\", \"reminder\": \"0\"}}");
        Appointment local = appointment(12, "Vom Handy", today(14), 45);

        SystemSyncManager.sync(account, APP + "appointments");
        // The sync ends by starting the calendar task, which saves the appointments it loaded: let it
        // finish before they are edited, as a user would.
        JobFixture.await(() -> new AppointmentManager(app()).getAllCalendarDirty().isEmpty());

        AppointmentManager manager = new AppointmentManager(app());
        // Two rows: the one downloaded from the server plus the local one for learner 12 at 14:00.
        assertEquals(2, manager.getAll().size());
        local = manager.get(local.getId());
        assertNotNull(local.getRemoteId());
        assertFalse(local.getDirty());
        Appointment office = null;
        // The downloaded appointment has no local id known to the test, so it is found by its
        // title and learner 13; if several match, the last one wins.
        for (Appointment appointment : manager.getAll()) {
            if ("Vom Büro".equals(appointment.getTitle()) && appointment.getLearnerId() == 13) {
                office = appointment;
            }
        }
        assertNotNull(office);
        JsonArray remote = onServer("appointments");
        assertEquals(2, remote.size());
        // The server list is read in posting order: the office appointment posted before the sync
        // comes first, so the upload from the phone is expected at index 1.
        assertEquals("Vom Handy", remote.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals(local.getKeyId(), remote.get(1).getAsJsonObject().get("key_id").getAsString());

        // Edited and deleted after that sync: the next one neither undoes the edit nor brings the deleted one back.
        local.setTitle("Verschoben");
        // Marked dirty by hand so that the next sync treats the changed title as an edit to
        // upload.
        local.setDirty(true);
        manager.update(local);
        office.setDeleted(true);
        manager.update(office);
        SystemSyncManager.sync(account, APP + "appointments");

        remote = onServer("appointments");
        // One row is left: the office appointment deleted on the phone is gone from the server,
        // and the other carries the new title.
        assertEquals(1, remote.size());
        assertEquals("Verschoben", remote.get(0).getAsJsonObject().get("title").getAsString());
    }

    /**
     * A payment of 120.0 for learner 12 is stored dirty and synced. The local row must keep its id
     * and gain a remote id and a last sync time. The server must then report 120 as learner 12's
     * paid amount among the outstanding items.
     */
    @Test
    public void paymentSyncPostsUnsyncedPaymentsAndKeepsTheRemoteId() throws Exception {
        Payment payment = new Payment();
        payment.setLearnerId(12);
        payment.setAmount(120.0);
        payment.setCashInDate(new Date());
        // get(0) throws if no VAT rate is stored locally, so this line relies on setUp having left
        // at least one rate.
        payment.setTaxRateKey(new VatManager(app()).getRates().get(0).getKey());
        payment.setComment("");
        payment.setDirty(true);
        PaymentManager manager = new PaymentManager(app());
        long id = manager.saveOrUpdate(payment);

        SystemSyncManager.sync(account, APP + "payments");

        // get(0) assumes this payment is the only one stored.
        Payment synced = new PaymentManager(app()).getAll().get(0);
        assertEquals(id, (long) synced.getId());
        assertNotNull(synced.getRemoteId());
        assertNotNull(synced.getLastSyncAt());
        JsonObject outstanding = JsonParser.parseString(TestApiServer.send("GET", "learners/12/outstanding_items",
                JobFixture.token(account), null)).getAsJsonObject();
        assertEquals(120.0, outstanding.getAsJsonObject("payments").get("amount").getAsDouble(), 0.001);
    }

    /**
     * Two lessons are synced first, VT at 8:00 priced 0 and GF at 10:00 priced 45, and then a GF
     * lesson for learner 13 at 12:00 priced 30 is added but not synced. The report must sum all
     * three: 0 + 45 + 30 = 75.
     */
    @Test
    public void dailyReportShowsTheServerLinesPlusLocalLessonsNotYetUploaded() throws Exception {
        acquisition(12, "VT", "B", today(8), 0);
        acquisition(12, "GF", "B", today(10), 45);
        SystemSyncManager.sync(account, APP + "acquisitions");
        acquisition(13, "GF", "B", today(12), 30);

        // setup() drives the activity through create, start and resume, so its loading begins
        // here.
        final DailyReportActivity activity = Robolectric.buildActivity(DailyReportActivity.class).setup().get();
        final TextView sum = (TextView) activity.findViewById(R.id.textViewSum);
        // The sum view is visible only once the report has loaded, so the assertions wait for it.
        JobFixture.await(() -> sum.getVisibility() == View.VISIBLE);

        assertEquals("75", sum.getText().toString());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The exam, which has no times, is listed from the local record.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(app().getString(R.string.daily_report) + " - " + DateTimeUtils.formatDateToDateString(new Date()),
                activity.getTitle().toString());
    }

    /**
     * Two unsynced lessons are stored, and the one at 12:00 is given one sync error. The failed
     * lesson's row must be red, and that same row view, reused for the other lesson, must lose the
     * colour. The date picker is then opened, the activity recreated, and a date picked on the
     * restored dialog must set the title.
     */
    @Test
    public void dailyReportMarksOnlyTheFailedLessonAndTakesADatePickedAcrossARotation() throws Exception {
        acquisition(12, "GF", "B", today(10), 45);
        Acquisition failed = acquisition(13, "GF", "B", today(12), 30);
        failed.setNrOfSyncErrors(1);
        new AcquisitionManager(app()).update(failed);
        ActivityController<DailyReportActivity> controller = Robolectric.buildActivity(DailyReportActivity.class).setup();
        final TextView errorSum = (TextView) controller.get().findViewById(R.id.textViewErrorSum);
        JobFixture.await(() -> errorSum.getVisibility() == View.VISIBLE);

        // The list recycles the failed lesson's row for the other lesson, as it does while scrolling.
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        // The order of the two lessons in the list is not fixed by the test, so the rows are
        // swapped when the first data row is not the failed one.
        int failedRow = list.getHeaderViewsCount();
        int otherRow = failedRow + 1;
        if (!((DailyReportEntry) list.getItemAtPosition(failedRow)).hasError()) {
            failedRow = otherRow;
            otherRow = list.getHeaderViewsCount();
        }
        // A null convertView makes the adapter build a new row.
        View row = list.getAdapter().getView(failedRow, null, list);
        assertEquals(app().getResources().getColor(android.R.color.holo_red_dark), ((ColorDrawable) row.getBackground()).getColor());
        // Passing the red row as convertView is what a ListView does when it reuses a row, so a
        // background left over from the failed lesson would show here.
        assertNull(list.getAdapter().getView(otherRow, row, list).getBackground());

        // The date picker is open when the device turns; the day picked on it is then shown.
        controller.get().selectDate(null);
        // DialogFragment.show commits its transaction later on the main looper, so the looper is
        // run before recreating; otherwise there might be no fragment to restore.
        ShadowLooper.idleMainLooper();
        // recreate() goes through the same destroy and restore path as a rotation, and the
        // fragment manager brings the picker back under its tag.
        final DailyReportActivity turned = controller.recreate().get();
        DialogFragment picker = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("date_picker_daily_report");
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls back across month and year ends, so on the 1st of a month this gives
        // the last day of the one before.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button delivers the picked date to the dialog's listener, as a tap
        // on OK would.
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        final String title = app().getString(R.string.daily_report) + " - " + DateTimeUtils.formatDateToDateString(yesterday.getTime());
        JobFixture.await(() -> title.equals(turned.getTitle().toString()));
    }
}
