/*
 * Shared helpers for the job tests. addAccount puts an account with its password straight into
 * AccountManager and skips the login screen, so no token exists until a sync logs in.
 * downloadBasics runs the three syncs whose data the acquisition and appointment builders look up
 * by abbreviation or name. Those builders save through the app's managers and return the row as
 * stored. await polls a condition and runs the main looper between tries.
 */
package de.zensanor.youdrive.android.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.ContactsContract;

import de.zensanor.stubs.server.TestApiServer;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.host.SystemSyncManager;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Test fixture for the job tests: the account, the downloads the other jobs need, and records made through the app's managers. */
final class JobFixture {
    /**
     * Package prefix; adding "vehicles", "benefits" or "learnerinfos" gives the authority of one
     * sync adapter.
     */
    static final String APP = "de.zensanor.youdrive.android.";

    private JobFixture() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Account addAccount(String password) {
        Account account = new Account(TestApiServer.USER, app().getString(R.string.account_type));
        AccountManager.get(app()).addAccountExplicitly(account, password, null);
        return account;
    }

    /** Learners, vehicles and benefits, as the first syncs after logging in store them. */
    static void downloadBasics(Account account) throws Exception {
        // The contacts authority is the one that runs the learner sync, as SyncJobsTest shows.
        SystemSyncManager.sync(account, ContactsContract.AUTHORITY);
        SystemSyncManager.sync(account, APP + "vehicles");
        SystemSyncManager.sync(account, APP + "benefits");
    }

    static String token(Account account) {
        return AccountManager.get(app()).peekAuthToken(account, "token");
    }

    /** A lesson as the acquisition screen saves it: dirty, for the upload. */
    static Acquisition acquisition(long learnerId, String benefit, String licence, Date from, int minutes) throws Exception {
        Acquisition acquisition = new Acquisition();
        acquisition.setLearnerId(learnerId);
        // Looks up the benefit by abbreviation and takes the first licence with that name, so the
        // benefit and vehicle syncs must have run before.
        acquisition.setBenefitId(new BenefitManager(app()).get(benefit).getId());
        acquisition.setDriversLicenseId(new DriversLicensesManager(app()).getByName(licence).get(0).getId());
        acquisition.setVehicleId(3);
        acquisition.setFromDate(from);
        // minutes * 60000L is computed in long; for 45 minutes the end lies 2,700,000 ms after the
        // start.
        acquisition.setToDate(new Date(from.getTime() + minutes * 60000L));
        acquisition.setAutoPrice(true);
        acquisition.setNoSignature(true);
        acquisition.setDirty(true);
        AcquisitionManager manager = new AcquisitionManager(app());
        // saveOrUpdate returns the id, and the record is read back so the caller holds what was
        // actually stored.
        return manager.get(manager.saveOrUpdate(acquisition));
    }

    /** An appointment as the appointment screen saves it: dirty for the upload and the calendar. */
    static Appointment appointment(long learnerId, String title, Date from, int minutes) throws Exception {
        Appointment appointment = new Appointment();
        appointment.setLearnerId(learnerId);
        // Needs benefit "GF", so the benefit sync must have run first.
        appointment.setBenefitId(new BenefitManager(app()).get("GF").getId());
        appointment.setTitle(title);
        appointment.setFromDate(from);
        appointment.setToDate(new Date(from.getTime() + minutes * 60000L));
        appointment.setDirty(true);
        appointment.setCalendarDirty(true);
        AppointmentManager manager = new AppointmentManager(app());
        return manager.get(manager.saveOrUpdate(appointment));
    }

    /**
     * Returns at once if the condition already holds. Otherwise it fails with "timed out" once 60
     * s have passed, and between tries it idles the main looper so posted callbacks run, then
     * sleeps 10 ms for background threads.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
