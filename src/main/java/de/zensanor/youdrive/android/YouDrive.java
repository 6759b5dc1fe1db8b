/*
 * Sets up process-wide state when the application starts and offers static helpers that the
 * activities call. onCreate starts ACRA crash reporting, fills the list of benefit codes, stores
 * the application Resources and Context in static fields, and installs an HTTP POST report sender.
 * isOnline, getContext and the screen size getters read those static fields, so they depend on
 * onCreate having run first. unbindDrawables and isAppInstalled work only on their arguments.
 */
package de.zensanor.youdrive.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpPostSender;

/**
 * Crashes are posted to formUri and the user sees a toast; the logcat arguments attach the last
 * 100 log lines in the long format.
 */
@ReportsCrashes(formUri = "https://crash-reports.example/errors",
                formKey = "",
                mode = ReportingInteractionMode.TOAST,
                resToastText = R.string.crash_toast_text,
                mailTo="support@app.example",
                disableSSLCertValidation = false,
                logcatArguments = { "-t", "100", "-v", "long" })

public class YouDrive extends Application {

    public static final String PREFS_NAME = "You-Drive.de";
    public static final String UPDATED_AT = "updatedAt:";
    public static final String PICTURE_TIMESTAMP = "pictureTimestamp:";

    private static Context context;
    private static Resources resources;
    // Filled with five fixed codes by setArrayLists; getBenefitWithResult hands out this same
    // instance, so every caller shares one list.
    private static ArrayList<String> benefitWithResult;

    @Override
    public void onCreate() {

        // The following line triggers the initialization of ACRA
        ACRA.init(this);

        setArrayLists();

        resources = getResources();
        context = getApplicationContext();

        // Maps the app version code and version name fields to the parameter names used in the
        // POST body.
        Map<ReportField, String> mapping = new HashMap<ReportField, String>();
        mapping.put(ReportField.APP_VERSION_CODE, "APP_VERSION_CODE");
        mapping.put(ReportField.APP_VERSION_NAME, "APP_VERSION_NAME");
        HttpPostSender sender = new HttpPostSender(mapping);

        ErrorReporter errorReporter = ACRA.getErrorReporter();
        // Replaces the reporter's sender, so reports go through the mapped HttpPostSender.
        errorReporter.setReportSender(sender);

        super.onCreate();
    }

    private void setArrayLists() {
        benefitWithResult = new ArrayList<String>();
        benefitWithResult.add("VT");
        benefitWithResult.add("T1");
        benefitWithResult.add("T2");
        benefitWithResult.add("T3");
        benefitWithResult.add("PF");
    }

    public static boolean isOnline() {
        // Uses the static context, which onCreate sets, so calling this before onCreate fails with
        // a NullPointerException. The method returns true while a connection is still being set up
        // and false when there is no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    // Detaches a view tree from its drawables. Each background drawable loses its callback to the
    // view, and every ViewGroup is recursed into and then emptied.
    public static void unbindDrawables(View view) {

        if (view.getBackground() != null) {

            view.getBackground().setCallback(null);

        }

        // AdapterView is skipped because removeAllViews throws UnsupportedOperationException on
        // it, so its children stay attached.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();

        }

    }

    public static ArrayList<String> getBenefitWithResult() {
        return benefitWithResult;
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenHeight() {
        return getScreenSize(true);
    }

    public static int getScreenWidth() {
        return getScreenSize(false);
    }

    // Returns 0 while resources is still null, that is before onCreate. Otherwise it returns the
    // current display size in pixels: the height for true and the width for false.
    private static int getScreenSize(boolean getHeight) {
        int value = 0;

        if (resources != null) {

            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            if(getHeight) {
                value = displayMetrics.heightPixels;
            } else {
                value = displayMetrics.widthPixels;
            }

        }

        return value;

    }

    public static boolean isAppInstalled(Intent instructorAppIntent, Context context) {
        PackageManager packageManager = context.getPackageManager();

        // MATCH_DEFAULT_ONLY counts only activities that accept the default category. The result
        // is true when at least one such activity can handle the intent.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(instructorAppIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

}
