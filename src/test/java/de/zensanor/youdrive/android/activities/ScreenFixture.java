package de.zensanor.youdrive.android.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.internal.view.menu.MenuBuilder;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.youdrive.api.RemoteVehicle;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.ContactDetails;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;
import de.zensanor.youdrive.android.utilities.acquisitions.VehicleManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactDetailsManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test fixture for the screen tests: seeds data through the app's own managers (as the syncs store it), enters
 * times and taps buttons and menu items as a user does.
 */
final class ScreenFixture {

    private ScreenFixture() {
    }

    /**
     * Ends the test. The app's background tasks (AsyncTask's serial executor) finish first, so that
     * none of them runs on into the next test.
     */
    static void end() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Account addAccount() {
        Account account = new Account("fahrlehrer@example.de", app().getString(R.string.account_type));
        AccountManager.get(app()).addAccountExplicitly(account, "geheim123", null);
        return account;
    }

    /** The state the main menu waits for: disclaimer accepted, learners, vehicles and benefits synced. */
    static void markReady() {
        app().getSharedPreferences(app().getString(R.string.prefs_disclaimer), Context.MODE_PRIVATE).edit()
                .putBoolean("analytics_disclaimer", true).commit();
        app().getSharedPreferences("You-Drive.de", Context.MODE_PRIVATE).edit()
                .putBoolean(app().getString(R.string.pref_learners_synced), true)
                .putBoolean(app().getString(R.string.pref_vehicles_synced), true)
                .putBoolean(app().getString(R.string.prefs_benefits_synced), true).commit();
    }

    /** A learner with licence B and private contact details, as the learner sync stores one. */
    static Learner learner(long id, String firstName, String name) {
        Learner learner = new Learner(id);
        learner.setRemoteId(id);
        learner.setFirstName(firstName);
        learner.setName(name);
        learner.setSalutation("Herr");
        learner.setClientNr("K-" + id);
        learner.setEmail(firstName.toLowerCase() + "@example.de");
        learner.setDriversLicenses(new String[] {"B"});
        learner.setDateOfBirth(at(-10000, 0, 0));
        ContactDetails details = new ContactDetails();
        details.setLearnerId(id);
        details.setMode(1);
        details.setStreet("Hauptstr.");
        details.setHouseNo("1");
        details.setZipCode("10115");
        details.setCity("Berlin");
        details.setMobile("0170 1234567");
        details.setTelephone("030 123456");
        details.setFormatedAddress("Hauptstr. 1, 10115 Berlin");
        learner.setPrivateDetailsId(new ContactDetailsManager(app()).saveOrUpdate(details));
        LearnerManager manager = new LearnerManager(app());
        manager.save(learner);
        return manager.get(id);
    }

    /** Stores the benefits by abbreviation, with signatures required (as the benefit sync stores them). */
    static void benefits(String... abbreviations) {
        BenefitManager manager = new BenefitManager(app());
        for (String abbreviation : abbreviations) {
            Benefit benefit = new Benefit();
            benefit.setAbbreviation(abbreviation);
            benefit.setName(abbreviation);
            benefit.setDuration(45);
            benefit.setSignatureRequired(!"VS".equals(abbreviation));
            manager.saveOrUpdate(benefit);
        }
    }

    static long vehicle(long id, String plate) {
        RemoteVehicle vehicle = new RemoteVehicle();
        vehicle.setId(id);
        vehicle.setName("VW Golf");
        vehicle.setLicensePlate(plate);
        vehicle.setVehicleCategoryId("B");
        vehicle.setUpdatedAt("2024-05-01T10:00:00Z");
        vehicle.setDriversLicenses(new String[] {"B"});
        return new VehicleManager(app()).insert(vehicle);
    }

    /** An open appointment of the learner (no acquisition yet) for the benefit, from..to. */
    static long appointment(long learnerId, String benefit, Date from, Date to) {
        Appointment appointment = new Appointment();
        appointment.setLearnerId(learnerId);
        appointment.setBenefit(new BenefitManager(app()).get(benefit));
        appointment.setFromDate(from);
        appointment.setToDate(to);
        appointment.setTitle("Termin " + benefit);
        appointment.setReminder(-1);
        return new AppointmentManager(app()).save(appointment);
    }

    /** An acquisition of the learner with licence B, stored as the form stores one (dirty, for upload). */
    static long acquisition(long learnerId, String benefit, Date from, Date to, double price) {
        Acquisition acquisition = new Acquisition();
        acquisition.setLearnerId(learnerId);
        acquisition.setBenefit(new BenefitManager(app()).get(benefit));
        acquisition.setDriversLicense(new DriversLicensesManager(app()).getByName("B").get(0));
        acquisition.setFromDate(from);
        acquisition.setToDate(to);
        acquisition.setPrice(price);
        acquisition.setSignatureFilename("");
        acquisition.setDirty(true);
        return new AcquisitionManager(app()).save(acquisition);
    }

    /** Today (or days from today) at hour:minute. */
    static Date at(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Types from and to into the form's date and time fields, in the app's own formats. */
    static void enterTimes(Activity activity, Date from, Date to) {
        SimpleDateFormat date = DateFactory.getDefaultDateFormat(activity);
        SimpleDateFormat time = DateFactory.getDefaultTimeFormat(activity);
        ((EditText) activity.findViewById(R.id.editTextFromDate)).setText(date.format(from));
        ((EditText) activity.findViewById(R.id.editTextFromTime)).setText(time.format(from));
        ((EditText) activity.findViewById(R.id.editTextToDate)).setText(date.format(to));
        ((EditText) activity.findViewById(R.id.editTextToTime)).setText(time.format(to));
    }

    /** The visible button that shows the given text, as the user finds it. */
    static Button button(Activity activity, int textId) {
        Button button = findButton(activity.getWindow().getDecorView(), activity.getString(textId));
        if (button == null) {
            throw new AssertionError("no button " + activity.getString(textId));
        }
        return button;
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equalsIgnoreCase(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an options-menu item as the framework does: builds the panel menu, then performs the item. */
    static void tapMenu(Activity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        if (!menu.performIdentifierAction(itemId, 0)) {
            throw new AssertionError("menu item not handled: " + activity.getResources().getResourceEntryName(itemId));
        }
        ShadowLooper.idleMainLooper();
    }
}
