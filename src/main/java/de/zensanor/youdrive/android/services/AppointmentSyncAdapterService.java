/*
 * Hosts the Android sync adapter for appointments through one process-wide SyncAdapterImpl that
 * forwards to performSync. A sync first pulls appointments changed since the newest local update
 * and then uploads local saves. It then pushes local deletions and finally removes local
 * appointments older than two months. The pull catches its own errors. An exception from the
 * upload or delete step skips the remaining steps and is counted and reported through ACRA. The
 * finally block always closes the manager and requests a calendar sync, whether the run succeeded
 * or not.
 */
package de.zensanor.youdrive.android.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.youdrive.api.AppointmentsAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.AppointmentDao;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.SyncUtilities;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.acra.ErrorReporter;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppointmentSyncAdapterService extends Service {
    public static final String TAG = "AppointmentSyncAdapterService";

    /**
     * Static, so all binds in the process share one adapter, created lazily on the first onBind.
     */
    private static SyncAdapterImpl sSyncAdapter = null;

    public AppointmentSyncAdapterService() {
        super();
    }

    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
        private Context context;

        public SyncAdapterImpl(Context context) {
            // autoInitialize is true, so the framework may start an initialization sync for the
            // account on its own.
            super(context, true);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                                  SyncResult syncResult) {
            try {
                AppointmentSyncAdapterService.performSync(context, account, extras, authority, provider, syncResult);
            } catch (OperationCanceledException e) {}
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }

    private SyncAdapterImpl getSyncAdapter() {
        if (sSyncAdapter == null)
            sSyncAdapter = new SyncAdapterImpl(this);
        return sSyncAdapter;
    }

    private static void performSync(Context context, Account account, Bundle extras, String authority,
                                    ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {

        // Created before the try block so that the finally block can always close it.
        AppointmentManager manager = new AppointmentManager(context);

        try {
            AccountManager accountManager = AccountManager.get(context);

            // Blocks for a "token" auth token. On failure it throws into the catch below, and no
            // pull or upload happens.
            String authenticationToken = accountManager.blockingGetAuthToken(account, "token", true);

            // The pull runs first and swallows its own exceptions, so a failed download does not
            // stop the uploads that follow.
            getRemoteAppointments(context, authenticationToken, manager);

            Log.i(TAG, "Creating new appointments on server.");
            addOrUpdateRemoteAppointments(context, authenticationToken, account, manager);

            Log.i(TAG, "Deleting appointments from server.");
            deleteRemoteAppointments(context, authenticationToken, account, manager);

            // Delete appointments that are older than 2 months
            Log.i(TAG, "Deleting local appointments that are older than 2 months.");
            deleteLocalAppointments(context, manager);

        } catch (Exception e) {
            // Only exceptions that escape the individual steps are counted as I/O errors and
            // reported; errors the pull swallows are not.
            syncResult.stats.numIoExceptions++;
            ErrorReporter reporter = ACRAUtilities.getAccountReporter(context);
            reporter.handleSilentException(e);
            Log.e(TAG, "Couldn't sync appointments. Exception occured: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            manager.close();

            // Requested in finally, so the calendar sync is triggered after both successful and
            // failed runs.
            SyncUtilities syncUtils = new SyncUtilities(context);
            syncUtils.requestCalendarSync();

        }
    }

    /**
     * Exceptions propagate to performSync, which then skips the deletion and pruning steps for
     * this run.
     */
    private static void addOrUpdateRemoteAppointments(Context context, String authenticationToken, Account account, AppointmentManager appointmentManager) throws Exception {
            AppointmentsAPI api = new AppointmentsAPI(context.getString(R.string.api_appointments_production),
                    context);
            SyncToAPISaveAction<Appointment, AppointmentDao> appointmentSync = new SyncToAPISaveAction<Appointment, AppointmentDao>(
                    context, account, api, appointmentManager, authenticationToken);
            appointmentSync.sync();

    }

    private static void getRemoteAppointments(Context context, String authenticationToken, AppointmentManager manager) {
        Log.i(TAG, "Fetching new appointments from server.");

        try {

            //check for last modified date
            Date lastModified = manager.getLastUpdatedAt();

            // Stays null when the manager has no last update date, for example on an empty table.
            // The request then carries no "since" filter and fetches everything.
            List<NameValuePair> params = null;

            if (lastModified != null) {
                params = new ArrayList<NameValuePair>();
                // The newest local update time is formatted for the server, so only appointments
                // changed since then are requested.
                params.add(new BasicNameValuePair("since", DateTimeUtils.getRemoteDateStringFromDate(lastModified)));
            }

            AppointmentsAPI api = new AppointmentsAPI(context.getString(R.string.api_appointments_production), context, params);

            ArrayList<Appointment> appointments = api.getRemoteObjects(authenticationToken, true);

            for (Appointment appointment : appointments) {
                Log.i(TAG, "Found Appointment " + appointment.getRemoteId() + " from Learner " + appointment.getLearnerId());
                // Each fetched appointment is stamped with the current time before being saved or
                // merged into its local copy.
                appointment.setLastSyncAt(new Date());
                manager.saveOrUpdate(appointment);
            }

            // Marks in shared preferences that at least one appointment pull finished.
            // MODE_MULTI_PROCESS lets other processes see the flag.
            SharedPreferences localPrefs = context.getApplicationContext().getSharedPreferences("You-Drive.de",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editorLocal = localPrefs.edit();
            editorLocal.putBoolean("AppointmentsSynced", true);
            editorLocal.apply();

            // Stored only after every appointment has been saved. A failure earlier in the loop
            // leaves the previous etag in place.
            api.saveEtag();

        } catch (EtagException e) {
            // Etag failures are logged as warnings only and are not counted in SyncResult.
            Log.w(TAG, "Sync failed: " + e.getLocalizedMessage());
        } catch (Exception e) {
            // Other errors are logged and swallowed, so performSync continues with the uploads.
            Log.e(TAG, "Couldn't sync acquisitions. Exception occured: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static void deleteRemoteAppointments(Context context, String authenticationToken, Account account,
                                                 AppointmentManager appointmentManager) throws Exception {

        // Like the upload step, this builds a fresh API client without the "since" parameters.
        AppointmentsAPI api = new AppointmentsAPI(context.getString(R.string.api_appointments_production),
                context);
        SyncToAPIDeleteAction<Appointment, AppointmentDao> action = new SyncToAPIDeleteAction<Appointment, AppointmentDao>(
                context, account, api, appointmentManager, authenticationToken);
        action.sync();

    }

    private static void deleteLocalAppointments(Context context, AppointmentManager manager) {
        // The cutoff is two calendar months before now; older appointments are removed only
        // locally.
        Date twoMonthsAgo = DateTimeUtils.changeDate(new Date(), Calendar.MONTH, -2);
        manager.deleteAppointmentsOlderThanDate(twoMonthsAgo);
    }

}
