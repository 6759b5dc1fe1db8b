/*
 * Drives the form for creating, editing or deleting one acquisition record: a benefit booked for a
 * learner, with vehicle, driver's license, times, price type, comment and an optional signature.
 * onCreate wires up managers, views and listeners, fills the spinners and seeds the times. It then
 * loads the record from the intent, either by acquisition id, by converting an appointment, or
 * from a blank form. Saving runs validation, copies every field back into the record through
 * updateAcquisitionFromForm, checks timed benefits for overlaps and persists through
 * AcquisitionManager. Signatures are edited as a temporary signature_temp.png that is copied to
 * and from uniquely named files, with a shown flag mirrored into private SharedPreferences, while
 * selection listeners cascade from benefit to visible fields and from vehicle to the license list.
 */
package de.zensanor.youdrive.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.TextViewValidateAmountValidator;
import de.zensanor.android.activities.TextViewValidatesPresenceOfValidator;
import de.zensanor.android.activities.exceptions.ValidationException;
import de.zensanor.android.fragments.datepicker.TextFieldDatePickerFragment;
import de.zensanor.android.fragments.datepicker.TextFieldTimePickerFragment;
import de.zensanor.android.utils.DialogFactory;
import de.zensanor.android.utils.DoNothingOnClickListener;
import de.zensanor.android.utils.FileUtil;
import de.zensanor.android.utils.TextFormatUtil;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.utils.localization.CurrencyEditTextFocusChangeListener;
import de.zensanor.android.youdrive.api.DriversLicenseComparator;
import de.zensanor.android.youdrive.api.VehicleComparator;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.greendao.DriversLicense;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.PractiseLessonLevel;
import de.zensanor.youdrive.android.greendao.Vehicle;
import de.zensanor.youdrive.android.greendao.VehicleDriversLicense;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.acquisitions.DriversLicensesManager;
import de.zensanor.youdrive.android.utilities.acquisitions.PractiseLessonLevelManager;
import de.zensanor.youdrive.android.utilities.acquisitions.VehicleManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactManager;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

/**
 * learner, remoteLearnerId, editTextLearner, contactManager and REQUEST_PICK_LEARNER come from
 * AbstractLearnerFragmentActivity. That class also provides retrieveLearnerFromIntent and the
 * learner getter and setter used below.
 */
public class AcquisitionNewActivity extends AbstractLearnerFragmentActivity
{

    public static final String TAG = "AcquisitionNewActivity";
    /**
     * Name of the private preferences file. The activity keeps only the isSignatureShown flag in
     * it and clears the whole file on every write and again in onDestroy.
     */
    public static final String PREFS_NAME = "AcquisitionNewActivity";

    private static final int OVERLAP = -2;
    /**
     * Set by saveSignature as soon as a returned signature is handled, even if copying fails.
     * While it is true, cancelActivity always asks for confirmation instead of finishing silently.
     */
    private boolean signatureSaved = false;
    /**
     * Forces the cancel confirmation when onActivityResult sees a shown signature deleted or
     * reloads the form from returned data. In both cases the form and this.acquisition could still
     * compare equal.
     */
    private boolean showCloseDialogAnyway = false;

    /**
     * 0 ... auto unpaid
     * 1 ... auto paid
     * 2 ... needs payment
     * 3 ... paid (outside of YouDrive)
     * 4 ... free
     */
    protected int selectedPriceType;

    // see AcquisitionNewActivity.setPriceType
    private static final int PRICE_AUTO_UNPAID = 0;
    /**
     * Each constant is also the position of its entry in spinnerPrice. setPriceType writes it with
     * setSelection and afterPriceSelection reads it back with getSelectedItemPosition, so the
     * spinner's entries must be ordered 0 to 4 as listed.
     */
    private static final int  PRICE_AUTO_PAID = 1;
    private static final int  PRICE_NEED_PAYMENT = 2;
    private static final int  PRICE_PAID = 3;
    private static final int  PRICE_FREE = 4;

    protected Spinner spinnerBenefits;
    /**
     * BenefitSelectedListener increments spinnersInitialized on every benefit selection and calls
     * toggleBenefitResults only once the count exceeds this value, so the first selection event is
     * skipped. Explicit calls such as setBenefit toggle the results themselves.
     */
    private static final int NUMBER_OF_SPINNERS = 1;
    private int spinnersInitialized = 0;

    /**
     * Shared by two lists: the pass/fail list from loadBenefitResultList or the practise lesson
     * level list, depending on the benefit. Its adapter is swapped each time, and the text of
     * textViewBenefitResult changes with it.
     */
    protected Spinner spinnerBenefitResult;
    protected TextView textViewBenefitResult;
    /**
     * The four date and time fields are read together by dateTimeUtils.calendarFromDateEditText.
     * Only the from-date and from-time fields carry text watchers.
     */
    protected EditText editTextFromDate;
    protected EditText editTextFromTime;
    protected EditText editTextToDate;
    protected EditText editTextToTime;
    /**
     * Holds the price as currency-formatted text. currencyFocusListener formats it on focus loss,
     * and TextFormatUtil converts it back to a Double in updateAcquisitionFromForm.
     */
    protected EditText editTextPrice;
    protected EditText editTextComment;
    protected Spinner spinnerPrice;
    protected TextView textViewVehicleLabel;
    protected TextView textViewPriceLabel;
    protected TextView textViewSignatureLabel;
    protected Spinner spinnerVehicles;
    protected TextView textViewFromDateLabel;
    protected TextView textViewToDateLabel;
    protected Spinner spinnerDriversLicenses;
    /**
     * showSignature shows this image and hides signatureButton, or the reverse. toggleSignature
     * hides both when no signature is needed.
     */
    protected ImageView signatureView;
    protected Button signatureButton;

    /**
     * Checked means the acquisition is stored without a signature.
     * SignatureSwitchCheckedChangeListener writes this to noSignature and inverts
     * isSignatureShown.
     */
    protected Switch signatureSwitch;
    protected TextView signatureSwitchLabel;

    /**
     * Whether a signature should be displayed. saveSignatureState mirrors it to preferences and
     * onResume reads it back, where a missing key yields true.
     */
    protected boolean isSignatureShown;

    /**
     * Set only by setReadOnly. afterPriceSelection consults it so that choosing a price type does
     * not re-enable the price field in read-only mode.
     */
    protected boolean inReadOnlyMode;

    protected SharedPreferences settings;

    /**
     * The base context taken in onCreate, used for most managers, the formats and the text
     * watchers. Dialogs and the two remaining managers use the activity itself.
     */
    protected Context context;

    /** Services/Utilities */
    protected VehicleManager vehicleManager;
    /**
     * The acquisition, benefit, license, vehicle and practise lesson level managers are closed in
     * onDestroy.
     */
    protected BenefitManager benefitManager;
    protected AcquisitionManager acquisitionManager;
    protected DriversLicensesManager licenseManager;
    protected AppointmentManager appointmentManager;
    protected PractiseLessonLevelManager practiseLessonLevelManager;

    protected DateTimeUtils dateTimeUtils;
    /**
     * dateFormat and timeFormat write the text of the date and time fields; reading them back goes
     * through dateTimeUtils.
     */
    protected SimpleDateFormat timeFormat;
    protected SimpleDateFormat dateFormat;
    protected NumberFormat numberFormat;
    protected NumberFormat currencyFormat;

    /**
     * save calls lostFocus on it first, so the price text is formatted before validation and
     * parsing.
     */
    protected CurrencyEditTextFocusChangeListener currencyFocusListener;
    protected FromDateToDateTextWatcher currentDateTextWatcher;
    /**
     * Holds a benefit that toggleBenefitResults replaces whenever the benefit changes, followed by
     * a call to afterTextChanged(null).
     */
    protected FromTimeToTimeTextWatcher currentTimeTextWatcher;

    /**
     * The record the form edits. onCreate starts with an empty placeholder so that code run before
     * loadAcquisitionFromIntent has an object to read, for example loadVehiclesList calling
     * isUnsaved.
     */
    protected Acquisition acquisition;

    /**
     * Set only when the activity was opened for an appointment. saveAcquisition then stores the
     * new acquisition id on it.
     */
    private Appointment appointment;

    /**
     * The call order matters. Views must exist before listeners are attached, and listeners are
     * attached before the spinners get adapters so their selection events are handled. Times are
     * seeded before the intent is read, and loadAcquisitionFromIntent runs last because
     * setAcquisition selects positions in the filled spinners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_acquisition);
        setTitle(getString(R.string.new_acquisition));
        context = getBaseContext();

        acquisition = new Acquisition();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Resets the preference flag to false at start-up; onResume later reads the stored value.
        saveSignatureState(false);
        assignManagers();
        setDateAndLocalFormats();
        assignElements();
        assignListeners();
        assignSignatureWarningListeners();
        loadVehiclesList();
        loadDriversLicensesList();
        loadBenefitList();
        loadPractiseLessonLevelList();
        // Gives the form start and end values before loadAcquisitionFromIntent runs. Its blank
        // branch copies these times into the new record through updateAcquisitionFromForm.
        setInitialDatesAndTimes();
        loadAcquisitionFromIntent();
    }

    /**
     * A record that has never been saved gets the new-record menu. A saved one gets the edit menu,
     * plus a delete entry only while lastSyncAt is null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (acquisition.isUnsaved())  {
            this.getSupportMenuInflater().inflate(R.menu.activity_acquisition_new, menu);
        } else {
            this.getSupportMenuInflater().inflate(R.menu.activity_acquisition_edit, menu);
            if (acquisition.getLastSyncAt() == null) {
                this.getSupportMenuInflater().inflate(R.menu.activity_form_delete, menu);
            }

        }
        return true;
    }

    /**
     * Updates the field, clears the whole preferences file and writes only the flag, so any other
     * key is lost. commit writes synchronously before returning.
     */
    private void saveSignatureState(boolean state) {
        isSignatureShown = state;
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.putBoolean("isSignatureShown", state);
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSignatureState(isSignatureShown);
    }

    /**
     * Restores the flag written in onPause; when no key is stored, the default true applies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSignatureShown = settings.getBoolean("isSignatureShown", true);
    }

    /**
     * Removes signature_temp.png but never the uniquely named signature files, and closes the
     * managers. It then empties the preferences file, detaches the layout's drawables and replaces
     * the content view with an empty one before requesting garbage collection.
     */
    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "AcquisitionNew");
        super.onDestroy();
        deleteTemporarySignature();
        this.acquisitionManager.close();
        this.benefitManager.close();
        this.licenseManager.close();
        this.vehicleManager.close();
        this.practiseLessonLevelManager.close();

        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        YouDrive.unbindDrawables(findViewById(R.id.layout_new_acqusition));
        setContentView(new View(this));

        System.gc();

    }

    /**
     * Switches all input components between enabled and disabled mode.
     *
     * @param readOnly    true = disable inputs
     */
    protected void setReadOnly(boolean readOnly) {
        inReadOnlyMode = readOnly;
        spinnerVehicles.setEnabled(!readOnly);
        spinnerDriversLicenses.setEnabled(!readOnly);
        spinnerBenefits.setEnabled(!readOnly);
        spinnerBenefitResult.setEnabled(!readOnly);
        editTextLearner.setEnabled(!readOnly);
        editTextFromDate.setEnabled(!readOnly);
        editTextFromTime.setEnabled(!readOnly);
        editTextToDate.setEnabled(!readOnly);
        editTextToTime.setEnabled(!readOnly);
        signatureView.setEnabled(!readOnly);
        signatureButton.setEnabled(!readOnly);
        spinnerPrice.setEnabled(!readOnly);
        editTextPrice.setEnabled(!readOnly);
    }

    /**
     * Transform an appointment to an acquisition if necessary
     * and load all necessary values like learner, benefit etc.
     * from the intent
     */
    protected void loadAcquisitionFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Sets this.learner from the intent. The switch is reset so that setAcquisition decides
        // its final state.
        super.retrieveLearnerFromIntent(intent);
        this.signatureSwitch.setChecked(false);

        // restrict the drivers licenses to those of the learner
        if (this.learner != null) {
            // Replaces the license adapter and calls refreshAcquisition, which reapplies whatever
            // record is current at this point; on the first run that is the placeholder from
            // onCreate.
            setDriversLicensesForLearner();
        }

        // load all the form values
        if (extras != null && extras.containsKey("acquisition")) {
            long acquisitionid = extras.getLong("acquisition");
            Acquisition acquisition = acquisitionManager.get(acquisitionid);
            // The field is assigned before setAcquisition, which assigns it again. The sync error
            // check below reads this loaded record.
            this.acquisition = acquisition;
            setAcquisition(acquisition);
            if (acquisition.getNrOfSyncErrors() > 0) {
                DialogFactory.buildAlertDialog(
                        this,
                        getString(R.string.couldnt_sync_record) + "\n\n" +
                                acquisition.getHumanReadableSyncErrorMessage()
                ).show();
                // The error is reported right after show(), which returns without waiting for the
                // dialog to close.
                acquisitionManager.reportError(acquisition);
            }
        } else if (extras != null && extras.containsKey("appointment")) {
            long appointmentId = extras.getLong("appointment");
            this.appointment = appointmentManager.get(appointmentId);
            // The appointment is kept in the field so that saveAcquisition can link it to the
            // saved acquisition.
            setAcquisition(this.convertAppointmentToAcquisition(this.appointment));
        } else {
            Acquisition acquisition = new Acquisition();
            // An empty filename, not null, marks a record without a signature. The checks
            // elsewhere use isEmpty.
            acquisition.setSignatureFilename("");
            setAcquisition(updateAcquisitionFromForm(acquisition));
            Log.i("AcquisitionNewActivity", "No extras found");
        }

    }

    /**
     * Creates a new Acquisition object based on an incoming Appointment
     *
     * @param appointment
     * @return an Acquisition object that "contains" all the important appointment
     *         data
     */
    private Acquisition convertAppointmentToAcquisition(Appointment appointment) {
        Acquisition acquisition = new Acquisition();
        acquisition.setFromDate(appointment.getFromDate());
        acquisition.setToDate(appointment.getToDate());
        if (appointment.getBenefit() != null) {
            acquisition.setBenefit(appointment.getBenefit());
        } else {
            acquisition.setBenefit(this.getBenefit());
        }

        acquisition.setLearnerId(appointment.getLearnerId());
        acquisition.setSignatureFilename("");


        return acquisition;
    }

    @Override
    public void setLearner(Learner learner) {
        super.setLearner(learner);
        Log.i(TAG, "Setting the learner: " + learner.getFullName());
        loadVehiclesList();


    }

    public void setComment(String comment) {
        this.editTextComment.setText(comment);
    }

    public String getComment() {
        return this.editTextComment.getText().toString();
    }

    public Acquisition getAcquisition() {
        return acquisition;
    }

    /**
     * this.acquisition is assigned first because helpers called below, such as setBenefit through
     * toggleBenefitResults, read the new record. Each stored value is copied into the form only
     * when present; absent values leave the form as it is. A benefit, vehicle or license id of 0
     * counts as not set.
     */
    public void setAcquisition(Acquisition acquisition) {

        this.acquisition = acquisition;

        if (acquisition != null) {
            Log.i(TAG, "AC ID: " + acquisition.getId());
            if (acquisition.getBenefitId() != 0L) {
                // Selecting the benefit also swaps spinnerBenefitResult to the matching list, so
                // the result and level positions below apply to the right adapter.
                this.setBenefit(acquisition.getBenefit());
            }
            // Only a passed result is applied here. When the pass/fail list is shown,
            // toggleBenefitResults has already selected the stored value, true or false.
            if (acquisition.getBenefitResult() != false) {
                this.setBenefitResult(acquisition.getBenefitResult());
            }
            if (acquisition.getPractiseLessonLevelId() != null) {
                // Level ids map to spinner positions by subtracting one, so level id 3 selects
                // position 2.
                this.setPractiseLessonLevel(acquisition.getPractiseLessonLevelId());
            }
            if (acquisition.getVehicleId() != 0L) {
                this.setSelectedVehicle(acquisition.getVehicle());
            }
            if (acquisition.getDriversLicenseId() != 0L) {
                this.setDriversLicense(acquisition.getDriversLicense());
            }
            if (acquisition.getPrice() != null) {
                this.setPrice(acquisition.getPrice());
                // For example, markPayed false, autoPrice false and price 0.0 select PRICE_FREE at
                // position 4. The same flags with price 25.0 select PRICE_NEED_PAYMENT.
                this.setPriceType(acquisition.getMarkPayed(), acquisition.getAutoPrice(), acquisition.getPrice().doubleValue());
            }
            if (acquisition.getFromDate() != null) {
                // Writing the from fields fires their text watchers. The to fields are written
                // after them here, so the stored end values are written last.
                this.setFromDate(acquisition.getFromDate());
            }
            if (acquisition.getToDate() != null) {
                this.setToDate(acquisition.getToDate());
            }
            if (acquisition.getSignatureFilename() != null && !acquisition.getSignatureFilename().isEmpty()) {
                // Copies the stored file over signature_temp.png and shows it, because all display
                // and editing works on the temporary file.
                this.loadSignature();
                this.showSignature(true);
            }
            // setChecked triggers SignatureSwitchCheckedChangeListener when the state changes,
            // which writes noSignature and the preference flag. isSignatureShown is then set
            // directly so it matches even when the state did not change.
            this.signatureSwitch.setChecked(acquisition.getNoSignature());
            this.isSignatureShown = !acquisition.getNoSignature();
            this.toggleSignature();
            this.toggleSignatureSwitch();

            if (acquisition.getComment() != null) {
                this.setComment(acquisition.getComment());
            }
        }
    }

    /**
     * Copies a signature on the filesystem to signature_temp.png (which is used for all modifications).
     */
    protected void loadSignature() {

        if (this.acquisition != null && this.acquisition.getSignatureFilename() != null) {
            String sourceFilePath = FileUtil.getImagePath(acquisition.getSignatureFilename(), this);
            String destinationFilePath = FileUtil.getImagePath("signature_temp.png", this);

            FileUtil.copyfile(sourceFilePath, destinationFilePath);
        } else {
            Log.i(TAG, "Null acquisition or acquisition without signature");
        }
    }

    /**
     * Update dates and times from a date object
     *
     * @param fromDate
     */
    public void setFromDate(Date fromDate) {
        editTextFromDate.setText(dateFormat.format(fromDate));
        editTextFromTime.setText(timeFormat.format(fromDate));
    }

    public void setToDate(Date toDate) {
        editTextToDate.setText(dateFormat.format(toDate));
        editTextToTime.setText(timeFormat.format(toDate));
    }

    /**
     * Scans all items and selects the last one whose vehicle id equals the given one. With no
     * match, or when the spinner holds only the no-vehicles text, position 0 is selected; the
     * instanceof check skips that text item. The vehicle argument must not be null.
     */
    public void setSelectedVehicle(Vehicle vehicle) {
        int position = 0;
        for (int i = 0; i < spinnerVehicles.getCount(); i++) {
            if(spinnerVehicles.getItemAtPosition(i) instanceof VehicleListItem) {
                VehicleListItem listItem = (VehicleListItem) spinnerVehicles.getItemAtPosition(i);
                if (listItem.getVehicle().getId().equals(vehicle.getId())) {
                    position = i;
                }
            }
        }
        spinnerVehicles.setSelection(position);
    }

    /**
     * Writes Double.toString, so 12.5 appears as "12.5" until the currency listener reformats it
     * on focus loss. A null price leaves the text unchanged.
     */
    public void setPrice(Double price) {
        if (price != null) {
            editTextPrice.setText(price.toString());
        }
    }

    /**
     * Markierte den ausgewählten Zahlungstypen in der Spinner-Box für die Zahlungen.
     *
     * @param markedPaid    Ob der Wert als bereits bezahlt markiert ist.
     * @param autoPrice     Ob der Preis automatisch berechnet ist (Vertrag/Führerscheinklasse)
     * @param price         Der Preis. Nötig um herauszufinden, ob er kostenlos ist.
     */
    public void setPriceType(boolean markedPaid, boolean autoPrice, double price) {
        // Auto price decides first: autoPrice true with markedPaid true gives PRICE_AUTO_PAID (1).
        // Only for non-auto unpaid prices does the amount matter: 0 gives PRICE_FREE (4) and any
        // other value gives PRICE_NEED_PAYMENT (2).
        if (autoPrice) {
            if (markedPaid) {
                this.selectedPriceType = PRICE_AUTO_PAID;
            } else {
                this.selectedPriceType = PRICE_AUTO_UNPAID;
            }
        } else {
            if (markedPaid) {
                this.selectedPriceType = PRICE_PAID;
            } else {
                if (price == 0) {
                    this.selectedPriceType = PRICE_FREE;
                } else {
                    this.selectedPriceType = PRICE_NEED_PAYMENT;
                }
            }
        }
        // Only the selection changes here. The price field's state follows through the spinner's
        // item-selected listener, which calls afterPriceSelection.
        spinnerPrice.setSelection(this.selectedPriceType);
    }

    /**
     * Loads the pass/fail list and selects the current record's result, so this.acquisition must
     * be set. Hiding only changes visibility and keeps the adapter.
     */
    public void showBenefitResult(boolean value) {
        if(value) {
            spinnerBenefitResult.setVisibility(View.VISIBLE);
            textViewBenefitResult.setVisibility(View.VISIBLE);
            textViewBenefitResult.setText(getString(R.string.benefit_result));
            loadBenefitResultList();
            setBenefitResult(this.acquisition.getBenefitResult());
        } else {
            spinnerBenefitResult.setVisibility(View.GONE);
            textViewBenefitResult.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses spinnerBenefitResult and its label for the practise lesson levels. It rebuilds the
     * level adapter each time and selects the record's level when it has one.
     */
    public void showPractiseLessonLevel(boolean show) {
        if (show) {
            spinnerBenefitResult.setVisibility(View.VISIBLE);
            textViewBenefitResult.setVisibility(View.VISIBLE);
            textViewBenefitResult.setText(getString(R.string.practise_lesson_level));
            loadPractiseLessonLevelList();
            if (this.acquisition.getPractiseLessonLevelId() != null) {
                this.setPractiseLessonLevel(this.acquisition.getPractiseLessonLevelId());
            }
        } else {
            spinnerBenefitResult.setVisibility(View.GONE);
            textViewBenefitResult.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies the current record to the form, for example after a spinner adapter was replaced
     * and its selection reset.
     */
    public void refreshAcquisition() {
        this.setAcquisition(this.acquisition);
    }

    /**
     * Selects the last item whose license id equals the given one, defaulting to position 0. Items
     * whose license has a null id never match, and every item must be a DriversLicenseListItem.
     */
    public void setDriversLicense(DriversLicense license) {
        int position = 0;
        for (int i = 0; i < spinnerDriversLicenses.getCount(); i++) {
            DriversLicenseListItem listItem = (DriversLicenseListItem) spinnerDriversLicenses.getItemAtPosition(i);
            if (listItem.getLicense().getId() != null && listItem.getLicense().getId().equals(license.getId())) {
                position = i;
            }
        }
        spinnerDriversLicenses.setSelection(position);
    }

    /**
     * Set the price type. For allowed price type values, see:
     *  PRICE_AUTO_UNPAID, PRICE_AUTO_PAID, PRICE_NEED_PAYMENT, PRICE_PAID, PRICE_FREE
     *
     * @param priceType     One of the allowed types.
     */
    public void setPriceType(int priceType) {
        spinnerPrice.setSelection(priceType);
        afterPriceSelection();
    }

    /**
     * The selected position becomes the price type. The price field is enabled first unless in
     * read-only mode, then locked again for free and automatic types. Free forces the text 0.
     * Automatic types show the record's stored price only if it is above zero, so a stored 0.0
     * shows an empty field. Payment-needed and paid leave the field editable with its current
     * text.
     */
    public void afterPriceSelection() {
        this.selectedPriceType = spinnerPrice.getSelectedItemPosition();

        if (!this.inReadOnlyMode) {
            editTextPrice.setEnabled(true);
        }
        if (this.selectedPriceType == PRICE_FREE) { //i.e. "free"
            editTextPrice.setText("0");
            editTextPrice.setEnabled(false);
        } else if (this.selectedPriceType == PRICE_AUTO_PAID || this.selectedPriceType == PRICE_AUTO_UNPAID) {
            if (acquisition.getPrice() != null && acquisition.getPrice() > 0) {
                this.setPrice(acquisition.getPrice());
            } else {
                editTextPrice.setText("");
            }
            editTextPrice.setEnabled(false);
        }
    }

    /**
     * Selects the last matching benefit, or position 0, and then calls toggleBenefitResults
     * directly, since BenefitSelectedListener skips that step on its first event.
     */
    public void setBenefit(Benefit benefit) {
        int position = 0;
        for (int i = 0; i < spinnerBenefits.getCount(); i++) {
            BenefitListItem listItem = (BenefitListItem) spinnerBenefits.getItemAtPosition(i);
            if (listItem.getBenefit().getId().equals(benefit.getId())) {
                position = i;
            }
        }
        spinnerBenefits.setSelection(position);
        this.toggleBenefitResults();
    }

    /**
     * Position 0 is the success entry and position 1 the failure entry, the order in which
     * loadBenefitResultList adds them. updateAcquisitionFromForm reads position 0 back as passed.
     */
    public void setBenefitResult(boolean isPassed) {
        spinnerBenefitResult.setSelection((isPassed) ? 0 : 1);
    }

    /**
     * Relies on the level list holding levels with consecutive ids from 1 in id order, so id 1 is
     * position 0. The Long must not be null.
     */
    public void setPractiseLessonLevel(Long practiseLessonLevelID) {
        spinnerBenefitResult.setSelection(practiseLessonLevelID.intValue() - 1);
    }

    /**
     * Only the temporary file counts. A stored signature counts only once loadSignature has copied
     * it there or a returned signature has left it there.
     */
    private boolean signatureExists() {
        String filename = FileUtil.getImagePath("signature_temp.png", this);
        File file = new File(filename);

        return file.exists();
    }

    /**
     * Shows either the image or the button, then decodes signature_temp.png into the image when
     * the file exists. A decoding failure is only logged.
     */
    private void showSignature(boolean doShowTheSignature) {
        // visibility
        if (doShowTheSignature == true) {
            signatureView.setVisibility(View.VISIBLE);
            signatureButton.setVisibility(View.GONE);
        } else {
            signatureView.setVisibility(View.GONE);
            signatureButton.setVisibility(View.VISIBLE);
        }

        // load given signature
        if (signatureExists()) {
            try {
                String fname = FileUtil.getImagePath("signature_temp.png", this);
                signatureView.setImageBitmap(BitmapFactory.decodeFile(fname));
            } catch (Exception e) {
                Log.e(TAG,e.toString());
            }
        }
    }

    /**
     * Each input gets its own listener, so touching any field after a signature exists first asks
     * whether to drop the signature.
     */
    private void assignSignatureWarningListeners() {
        editTextLearner.setOnTouchListener(new SignatureCheckOnTouchListener());
        spinnerVehicles.setOnTouchListener(new SignatureCheckOnTouchListener());
        spinnerDriversLicenses.setOnTouchListener(new SignatureCheckOnTouchListener());
        spinnerBenefits.setOnTouchListener(new SignatureCheckOnTouchListener());
        spinnerBenefitResult.setOnTouchListener(new SignatureCheckOnTouchListener());
        editTextFromDate.setOnTouchListener(new SignatureCheckOnTouchListener());
        editTextFromTime.setOnTouchListener(new SignatureCheckOnTouchListener());
        editTextToDate.setOnTouchListener(new SignatureCheckOnTouchListener());
        editTextToTime.setOnTouchListener(new SignatureCheckOnTouchListener());
        spinnerPrice.setOnTouchListener(new SignatureCheckOnTouchListener());
        editTextPrice.setOnTouchListener(new SignatureCheckOnTouchListener());
        editTextComment.setOnTouchListener(new SignatureCheckOnTouchListener());
    }

    /**
     * The time watcher starts with the first benefit from the manager, so at least one benefit
     * must exist or get(0) throws.
     */
    private void assignListeners() {
        currencyFocusListener = new CurrencyEditTextFocusChangeListener(editTextPrice);
        // formatting when losing focus
        editTextPrice.setOnFocusChangeListener(currencyFocusListener);
        currentDateTextWatcher = new FromDateToDateTextWatcher(editTextFromDate, editTextToDate,
                editTextFromTime, editTextToTime, context);
        Benefit benefit = benefitManager.getAll().get(0);
        currentTimeTextWatcher = new FromTimeToTimeTextWatcher(editTextFromDate,
                editTextToDate, editTextFromTime, editTextToTime,context, benefit);
        // set calcualtions of todate and totime
        editTextFromDate.addTextChangedListener(currentDateTextWatcher);
        editTextFromTime.addTextChangedListener(currentTimeTextWatcher);

        // priceType selection
        spinnerPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id)
            {
                afterPriceSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }


        });
        // priceType selection
        spinnerPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id)
            {
                afterPriceSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }


        });
        // benefit selection / cascading
        this.spinnerBenefits.setOnItemSelectedListener(new BenefitSelectedListener(this.spinnerBenefits));

        this.spinnerVehicles.setOnItemSelectedListener(new VehicleSelectedListener(this.spinnerVehicles, this.spinnerDriversLicenses));

        // signature
        SignatureListener signatureListener = new SignatureListener();
        this.signatureView.setOnClickListener(signatureListener); // -> create a new signature when comes with touch event
        this.signatureButton.setOnClickListener(signatureListener);
        // The switch writes the record's noSignature flag directly.
        this.signatureSwitch.setOnCheckedChangeListener(new SignatureSwitchCheckedChangeListener());
    }

    /**
     * numberFormat is fixed to the German locale, while currencyFormat follows the device default.
     */
    private void setDateAndLocalFormats() {
        dateTimeUtils = new DateTimeUtils(context);

        dateFormat = DateFactory.getDefaultDateFormat(context);
        timeFormat = DateFactory.getDefaultTimeFormat(context);

        this.currencyFormat = NumberFormat.getCurrencyInstance();
        this.numberFormat = NumberFormat.getNumberInstance(Locale.GERMANY);
    }

    /**
     * Load all available drivers licenses into the Spinner
     */
    protected void loadDriversLicensesList() {
        List<DriversLicense> licenses = licenseManager.getAll();
        setDriversLicensesList(licenses);
    }

    /**
     * Sorts the caller's list in place with DriversLicenseComparator before wrapping each license
     * in a list item.
     */
    protected void setDriversLicensesList(List<DriversLicense> licenses) {
        Collections.sort(licenses, new DriversLicenseComparator());

        ArrayAdapter<DriversLicenseListItem> driversLicenseAdapter =
                new ArrayAdapter<DriversLicenseListItem>(this.getBaseContext(),
                        android.R.layout.simple_list_item_1);

        Iterator<DriversLicense> it = licenses.iterator();
        while (it.hasNext()) {
            DriversLicense driversLicense = it.next();
            driversLicenseAdapter.add(new DriversLicenseListItem(driversLicense));
        }

        spinnerDriversLicenses.setAdapter(driversLicenseAdapter);
    }

    /**
     * Load all vehicles belonging to a learner into the Spinner
     */
    protected void loadVehiclesList() {

        // without a learner, get all vehicles
        List<Vehicle> vehicles;
        if (this.getLearner() == null) {
            vehicles = vehicleManager.getAll();
        } else {
            vehicles = vehicleManager.getAllByLearner(this.learner);
        }

        if (vehicles.size() > 0) {
            Collections.sort(vehicles, new VehicleComparator());

            ArrayAdapter<VehicleListItem> vehiclesAdapter =
                    new ArrayAdapter<VehicleListItem>(this.getBaseContext(),
                            android.R.layout.simple_list_item_1);

            Iterator<Vehicle> it = vehicles.iterator();
            while (it.hasNext()) {
                Vehicle vehicle = it.next();
                vehiclesAdapter.add(new VehicleListItem(vehicle));
            }

            spinnerVehicles.setAdapter(vehiclesAdapter);
            spinnerVehicles.setEnabled(true);
            spinnerDriversLicenses.setEnabled(true);

            if (!this.acquisition.isUnsaved()) {
                this.setSelectedVehicle(this.acquisition.getVehicle());
            }
        } else {
            ArrayAdapter<String> vehiclesEmptyAdapter =
                    new ArrayAdapter<String>(this.getBaseContext(),
                            android.R.layout.simple_list_item_1);

            vehiclesEmptyAdapter.add(getString(R.string.no_vehicles_for_current_drivers_licenses));
            spinnerVehicles.setAdapter(vehiclesEmptyAdapter);
            spinnerVehicles.setEnabled(false);
        }
    }

    /**
     * Load all available benefits into the Spinner
     */
    protected void loadBenefitList() {
        List<Benefit> benefits = this.benefitManager.getAll();
        ArrayAdapter<BenefitListItem> benefitsAdapter =
                new ArrayAdapter<BenefitListItem>(this.getBaseContext(), android.R.layout.simple_list_item_1);

        Iterator<Benefit> it = benefits.iterator();
        while (it.hasNext()) {
            Benefit benefit = it.next();
            benefitsAdapter.add(new BenefitListItem(benefit));
        }

        spinnerBenefits.setAdapter(benefitsAdapter);
    }

    /**
     * The adapter shows each level through its toString. onCreate loads this list first, so
     * spinnerBenefitResult starts with the levels.
     */
    private void loadPractiseLessonLevelList() {
        List<PractiseLessonLevel> practiseLessonLevels = this.practiseLessonLevelManager.getAll();
        ArrayAdapter<PractiseLessonLevel> practiseLessonLevelArrayAdapter =
                new ArrayAdapter<PractiseLessonLevel>(this, android.R.layout.simple_list_item_1, practiseLessonLevels);

        spinnerBenefitResult.setAdapter(practiseLessonLevelArrayAdapter);
    }

    /**
     * Success is added before failure; setBenefitResult and updateAcquisitionFromForm rely on that
     * order.
     */
    private void loadBenefitResultList() {
        ArrayAdapter<String> benefitResults =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        benefitResults.add(getString(R.string.benefit_succeed));
        benefitResults.add(getString(R.string.benefit_failed));

        this.spinnerBenefitResult.setAdapter(benefitResults);
    }

    /**
     * Validation runs in a fixed order and stops at the first ValidationException, whose message
     * becomes a toast. Nothing is written into the record until every check has passed.
     */
    public void save(MenuItem item) {
        currencyFocusListener.lostFocus();
        try {
            // validate drivers license
            this.validateDriversLicense();
            // validate vehicle
            if (BenefitManager.vehicleRequired(this.getBenefit())) {
                this.validateVehicle();
            }

            // validate that fromDate is less than toDate
            this.validateToAfterFromDateTime();
            // validate personPickerLearner (it must be filled)
            TextViewValidatesPresenceOfValidator.validatePresenceOf(editTextLearner,
                    this.getText(R.string.learner).toString());

            // validate required fields
            if (this.selectedPriceType != PRICE_AUTO_PAID && this.selectedPriceType != PRICE_AUTO_UNPAID) {
                TextViewValidatesPresenceOfValidator.validatePresenceOf(editTextPrice,
                        this.getText(R.string.price).toString());
            }
            if (this.selectedPriceType != PRICE_FREE && this.selectedPriceType != PRICE_AUTO_PAID && this.selectedPriceType != PRICE_AUTO_UNPAID) {
                TextViewValidateAmountValidator.validatePositiveAmount(editTextPrice,
                        this.getText(R.string.price).toString());
            }

            // validate signature
            this.validateSignature();

            // update selected fields of the actual acquisition
            acquisition = updateAcquisitionFromForm(this.acquisition);
            // Clearing the sync time and error count marks the edited record as not yet synced.
            acquisition.setLastSyncAt(null);
            acquisition.setNrOfSyncErrors(0);

            // when duration of benefit is relevant we have to check for acquisition overlaps
            boolean overlap = false;

            // Overlaps are checked only for benefits that need times. On an overlap, the user may
            // save anyway through OverrideOnClickListener or go back and change the form.
            if (BenefitManager.timesRequired(this.acquisition.getBenefit())) {
                overlap = acquisitionManager.checkForOverlap(this.acquisition);
            }

            if (overlap) {
                AlertDialog dialog = DialogFactory.buildConfirmationDialog(this,
                        this.getString(R.string.acquisition_overlap),
                        this.getString(R.string.overlap),
                        this.getString(R.string.save_anyway), this.getString(R.string.change),
                        new OverrideOnClickListener(), new DoNothingOnClickListener());
                dialog.show();
            } else {
                this.saveAcquisition();
            }
        } catch (ValidationException e) {
            Log.w(TAG, "Aquisition not saved due to validation error: " + e.getLocalizedMessage());
            ToastFactory.makeCenterToast(this, e.getLocalizedMessage()).show();
        }
    }

    /**
     * A returned id of -1 means the record was not saved, and any id above -1 counts as success
     * and finishes with RESULT_OK. When an appointment started this form, it gets the new id and
     * is marked dirty before being saved. A LearnerIdNullException keeps the activity open and
     * shows its message.
     */
    public void saveAcquisition() {
        try {
            long acId = acquisitionManager.saveOrUpdate(this.acquisition);
            if (acId > -1) {
                ToastFactory.makeCenterToast(getBaseContext(), this.getString(R.string.acquisition_saved)).show();
                if (this.appointment != null) {
                    this.appointment.setAcquisitionId(acId);
                    this.appointment.setDirty(true);
                    appointmentManager.saveOrUpdate(this.appointment);
                }
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else if (acId == -1) {
                ToastFactory.makeCenterToast(getBaseContext(), this.getString(R.string.acquisition_not_saved)).show();
            }
        } catch (LearnerIdNullException e) {
            Log.w(TAG, "Acquisition not saved because learnerId is 0");
            ToastFactory.makeCenterToast(this, e.getLocalizedMessage()).show();
        }
    }

    public void cancel(MenuItem item) {
        cancelActivity();
    }

    @Override
    public void cancelActivity() {

        Acquisition acquisition = this.updateAcquisitionFromForm(this.acquisition.clone());
        acquisition.setDirty(this.acquisition.getDirty());

        if (acquisition.equalsAcquisition(this.acquisition) && !this.signatureSaved && !showCloseDialogAnyway)
        {
            setResult(RESULT_OK);
            finish();
        }
        else {
            AlertDialog dialog = DialogFactory.buildConfirmationDialog(
                    editTextLearner.getContext(), this.getString(R.string.are_you_sure),
                    new CancelOnClickListener(), new DoNothingOnClickListener());
            dialog.show();
        }
    }

    /**
     * Back goes through the same change check as the cancel menu entry.
     */
    @Override
    public void onBackPressed() {

        this.cancelActivity();
    }

    /**
     * Runs the platform back handling directly. CancelOnClickListener uses it so that confirming
     * does not re-enter cancelActivity.
     */
    public void superBackButton() {
        super.onBackPressed();
    }

    /**
     * After confirmation, DeleteOnClickListener marks the record deleted and updates it rather
     * than removing it.
     */
    public void delete(MenuItem item) {
        AlertDialog dialog = DialogFactory.buildConfirmationDialog(
                editTextLearner.getContext(), this.getString(R.string.are_you_sure),
                new DeleteOnClickListener(), new DoNothingOnClickListener());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == SignatureActivity.RECEIVED_SIGNATURE)
        {
            this.saveSignatureState(true);
            this.saveSignature();
        } else if (resultCode == SignatureActivity.DELETED_SIGNATURE) {
            if (this.isSignatureShown) {
                showCloseDialogAnyway = true;
            }
            this.saveSignatureState(false);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            setIntent(data);
            showCloseDialogAnyway = true;
            loadAcquisitionFromIntent();
        }

        Log.i(TAG, "Received a signature? " + isSignatureShown);
        this.showSignature(this.isSignatureShown);
    }

    /**
     * Assumes the benefit spinner has a selected BenefitListItem; with none, the call throws.
     */
    public Benefit getBenefit() {
        BenefitListItem benefitItem = (BenefitListItem) spinnerBenefits.getSelectedItem();
        return benefitItem.getBenefit();
    }

    /**
     * Returns null when the spinner holds the no-vehicles text item or has no selection.
     */
    public Vehicle getVehicle() {
        Vehicle vehicle = null;
        if(spinnerVehicles.getSelectedItem() instanceof VehicleListItem) {
            VehicleListItem vehicleItem = (VehicleListItem) spinnerVehicles.getSelectedItem();
            vehicle = vehicleItem.getVehicle();
        }
        return vehicle;
    }

    /**
     * A license with a null or zero id, such as the placeholder built by
     * setDriversLicensesForLearner, is returned as null, so validateDriversLicense fails.
     */
    public DriversLicense getDriversLicense() {
        DriversLicenseListItem driversLicenseItem = (DriversLicenseListItem) spinnerDriversLicenses.getSelectedItem();
        DriversLicense dl = driversLicenseItem.getLicense();
        if (dl.getId() == null || dl.getId() == 0) {
            dl = null;
        }
        return dl;
    }

    /**
     * Update the given acquisition with values from the form
     *
     * @param acquisition
     * @return the updated acquisition
     */
    protected Acquisition updateAcquisitionFromForm(Acquisition acquisition) {
        Benefit benefit = this.getBenefit();
        Log.i(TAG, "Selected benefit: " + benefit.getId() + ", " + benefit.getAbbreviation());
        acquisition.setBenefit(benefit);

        DriversLicenseListItem licenseItem = (DriversLicenseListItem) spinnerDriversLicenses.getSelectedItem();
        if (licenseItem != null && licenseItem.getLicense() != null) {
            Log.i(TAG, "Selected DriversLicense: " + licenseItem.getLicense().getName() + " ; Id: " + licenseItem.getLicense().getId());
            acquisition.setDriversLicense(licenseItem.getLicense());
        }

        // The spinner position maps onto two flags: PRICE_AUTO_PAID sets autoPrice and markPayed,
        // PRICE_PAID only markPayed, PRICE_AUTO_UNPAID only autoPrice, and the other two neither.
        // setPriceType(boolean, boolean, double) reverses this mapping.
        acquisition.setAutoPrice((selectedPriceType == PRICE_AUTO_PAID || selectedPriceType == PRICE_AUTO_UNPAID));
        acquisition.setMarkPayed(selectedPriceType == PRICE_PAID || selectedPriceType == PRICE_AUTO_PAID);

        // Benefits in the application's result list store passed when position 0 is selected. The
        // benefit compared with the literal below stores a level only while the spinner holds
        // PractiseLessonLevel items.
        if(YouDrive.getBenefitWithResult().contains(benefit.getAbbreviation())){
            acquisition.setBenefitResult(spinnerBenefitResult.getSelectedItemPosition() == 0);
        } else if (benefit.getAbbreviation().equals("\u00dcST") && spinnerBenefitResult.getSelectedItem() instanceof PractiseLessonLevel) {
            acquisition.setPractiseLessonLevel((PractiseLessonLevel) spinnerBenefitResult.getSelectedItem());
        }

        Vehicle vehicle = this.getVehicle();
        // necessary if vehicle is not required
        if (vehicle != null) {
            Log.i(TAG, "Updating acquisition now has vehicle: " + vehicle.getLicensePlate());
            acquisition.setVehicle(vehicle);
        }

        // build date objects
        Calendar fromDateTime = dateTimeUtils.calendarFromDateEditText(editTextFromDate,
                editTextFromTime);
        Calendar toDateTime = dateTimeUtils.calendarFromDateEditText(editTextToDate, editTextToTime);

        acquisition.setFromDate(fromDateTime.getTime());
        acquisition.setToDate(toDateTime.getTime());

        if (this.learner != null) {
            // The learner id comes from remoteLearnerId, a string that must parse as an integer.
            // Without a learner, the record keeps its existing id.
            acquisition.setLearnerId(Integer.parseInt(this.remoteLearnerId));
        }
        // Converts the currency-formatted price text back to a Double.
        acquisition.setPrice(TextFormatUtil.getDoubleFormCurrencyText(editTextPrice.getText().toString()));

        // Every pass through the form marks the record dirty and not deleted.
        acquisition.setDeleted(false);
        acquisition.setDirty(true);
        acquisition.setComment(this.getComment());

        return acquisition;
    }

    /**
     * Saves the current signature.
     * The temporary signature under signature_temp.png will be copied into a new file
     * with a unique name (signature_currentTime.png).
     *
     * Returns true if the signature was successfully saved, and false otherwise.
     *
     * @return boolean
     */
    protected boolean saveSignature() {
        boolean result = false;
        signatureSaved = true;

        // read image from filesystem
        String originalFilePath = FileUtil.getImagePath("signature_temp.png", this);
        File file = new File(originalFilePath);

        if(file.exists())
        {
            // save old one at a new filename
            Date d = new Date();
            String signatureFilename = "signature_" + d.getTime() + ".png";
            String destinationFilePath = FileUtil.getImagePath(signatureFilename, this);
            if (FileUtil.copyfile(originalFilePath, destinationFilePath)) {
                // set filename
                Log.i(TAG, "Signature filename is now: " + signatureFilename);
                this.acquisition.setSignatureFilename(signatureFilename);
                result = true;
            } else {
                Log.w(TAG, "Couldnt save signature for filename " + destinationFilePath);
                file.delete();
                File newFile = new File(FileUtil.getImagePath(signatureFilename,
                        this));
                if(newFile.exists())
                {
                    newFile.delete();
                }
            }
        } else {
            Log.w(TAG, "Coudln't save signature. Temporary signature fot found: " + originalFilePath);
        }

        return result;
    }

    /**
     * Deletes the signature under signature_temp.png, which is used for storing modified signatures.
     *
     * This will not erase an already saved signature.
     */
    private void deleteTemporarySignature() {
        String originalFilePath = FileUtil.getImagePath("signature_temp.png", this);
        File file = new File(originalFilePath);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Toggles the spinner for the benefit results.
     * For some benefits this a two state (ok, not ok) spinner for other benefits this is
     * a spinner with a list of "practise lesson levels" to choose from.
     */
    protected void toggleBenefitResults() {
        BenefitListItem benefitItem = (BenefitListItem) spinnerBenefits.getSelectedItem();
        Benefit benefit = benefitItem.getBenefit();

        currentTimeTextWatcher.setBenefit(benefit);
        currentTimeTextWatcher.afterTextChanged(null);

        if(YouDrive.getBenefitWithResult().contains(benefit.getAbbreviation())){
            showBenefitResult(true);
        } else if (benefit.getAbbreviation().equals("\u00dcST")) {
            this.showPractiseLessonLevel(true);
        } else {
            showBenefitResult(false);
        }
    }

    /**
     * Applies only to benefits that require a signature. The check passes when signature_temp.png
     * exists or the record is flagged to have no signature.
     */
    protected void validateSignature() throws ValidationException {
        if (this.getBenefit().getSignatureRequired()) // check results only for some ops
        {
            if (!signatureExists() && !this.acquisition.getNoSignature()) {
                throw new ValidationException(this.getText(R.string.signature_must_be_present).toString());
            }
        }
    }

    /**
     * Checks if the selected vehicle is not null.
     * May throw a ValidationException with a localized message.
     *
     * @throws ValidationException
     */
    protected void validateVehicle() throws ValidationException {
        if (this.getVehicle() == null) {
            throw new ValidationException(this.getString(R.string.vehicle_must_be_selected));
        }
    }

    /**
     * Checks if a driver's license has been selected.
     * Throws an exception otherwise.
     *
     * @throws ValidationException
     */
    protected void validateDriversLicense() throws ValidationException {
        if (this.getDriversLicense() == null) {
            throw new ValidationException(this.getString(R.string.drivers_license_must_be_selected));
        }
    }

    /**
     * Check that the time + data from is before the time + date to.
     *
     * @throws ValidationException
     */
    protected void validateToAfterFromDateTime() throws ValidationException {
        Calendar fromDateTime = dateTimeUtils.calendarFromDateEditText(editTextFromDate,
                editTextFromTime);
        Calendar toDateTime = dateTimeUtils.calendarFromDateEditText(editTextToDate, editTextToTime);
        SimpleDateFormat dateTimeFormat = DateFactory.getDefaultDateTimeFormat(context);
        Log.i(TAG, "Trying to save acquisition...");
        Log.i(TAG, dateTimeFormat.format(fromDateTime.getTime()));
        Log.i(TAG, dateTimeFormat.format(toDateTime.getTime()));

        if (fromDateTime.after(toDateTime) || fromDateTime.equals(toDateTime)) {
            throw new ValidationException(this.getText(R.string.from_must_be_before_to).toString());
        } else if (!this.currentDateTextWatcher.validateToDate()) {
            throw new ValidationException(this.getText(R.string.to_date_must_be_less_than_one_day_diff).toString());
        }
    }

    /**
     * Shows date picker dialog and adds the result to the text field.
     *
     * @param view
     */
    public void showDatePickerDialog(View view) {
        TextFieldDatePickerFragment newFragment = new TextFieldDatePickerFragment(this, view.getId());
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        newFragment.show(fragmentManager, "datePicker");
    }

    /**
     * Shows time picker dialog and adds the result to the text field.
     *
     * @param view
     */
    public void showTimePickerDialog(View view) {
        // As with the date picker, the view id selects the field that receives the chosen time.
        TextFieldTimePickerFragment newFragment = new TextFieldTimePickerFragment(this, view.getId());
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        newFragment.show(fragmentManager, "timePicker");
    }

    /**
     * Set dates and times to current date and time
     */
    protected void setInitialDatesAndTimes() {
        // set dates and times to current time
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Benefit benefit = benefitManager.getAll().get(0);
        if (benefit.getDuration() != null && benefit.getDuration() != 0) {
            endCalendar.add(Calendar.MINUTE, benefit.getDuration());
        } else {
            endCalendar.add(Calendar.MINUTE, 45); // just to have something set
        }

        String currentStartDate = dateFormat.format(startCalendar.getTime());
        String currentEndDate = dateFormat.format(endCalendar.getTime());
        editTextFromDate.setText(currentStartDate);
        editTextToDate.setText(currentEndDate);

        String currentStartTime = timeFormat.format(startCalendar.getTime());
        String currentEndTime = timeFormat.format(endCalendar.getTime());
        editTextFromTime.setText(currentStartTime);
        editTextToTime.setText(currentEndTime);
    }



    /**
     * Sets the list for drivers license according to the current learner
     *
     */
    public void setDriversLicensesForLearner() {

        List<DriversLicense> licenses = licenseManager.allByLearner(this.learner);
        ArrayAdapter<DriversLicenseListItem> driversLicenseAdapter =
                new ArrayAdapter<DriversLicenseListItem>(
                        this.getBaseContext(),
                        android.R.layout.simple_list_item_1
                );
        if (licenses.size() > 0) {
            for (DriversLicense license: licenses) {
                driversLicenseAdapter.add(new DriversLicenseListItem(license));
            }
            driversLicenseAdapter.sort(new DriversLicenseListItemComparator());
            spinnerDriversLicenses.setAdapter(driversLicenseAdapter);
        } else {
            DriversLicense emptyDriversLicense = new DriversLicense();
            emptyDriversLicense.setId(new Long(0L));
            emptyDriversLicense.setName(getString(R.string.no_drivers_licenses_for_current_learner));
            DriversLicenseListItem listItem = new DriversLicenseListItem(emptyDriversLicense);
            driversLicenseAdapter.add(listItem);
            spinnerDriversLicenses.setAdapter(driversLicenseAdapter);
            spinnerDriversLicenses.setEnabled(false);
        }
        this.refreshAcquisition();
    }

    /**
     * Assign all manager instances
     */
    private void assignManagers() {
        contactManager = ContactManager.build(context);
        vehicleManager = new VehicleManager(context);
        benefitManager = new BenefitManager(context);
        acquisitionManager = new AcquisitionManager(context);
        licenseManager = new DriversLicensesManager(context);
        appointmentManager = new AppointmentManager(this);
        practiseLessonLevelManager = new PractiseLessonLevelManager(this);
    }

    /**
     * Assing elements from Layout classes to member variables
     * */
    private void assignElements() {
        spinnerVehicles = (Spinner) findViewById(R.id.spinnerVehicles);
        spinnerVehicles.setEnabled(false);
        spinnerDriversLicenses = (Spinner) findViewById(R.id.spinnerDriversLicense);
        spinnerDriversLicenses.setEnabled(false);
        spinnerBenefitResult = (Spinner) findViewById(R.id.spinnerBenefitResult);
        textViewBenefitResult = (TextView) findViewById(R.id.textViewBenefitResult);
        textViewVehicleLabel = (TextView) findViewById(R.id.textViewVehicleLabel);
        textViewPriceLabel = (TextView) findViewById(R.id.textViewPriceLabel);
        textViewSignatureLabel = (TextView) findViewById(R.id.signatureLabel);
        textViewFromDateLabel = (TextView) findViewById(R.id.textViewFromLabel);
        textViewToDateLabel = (TextView) findViewById(R.id.textViewToLabel);
        spinnerBenefits = (Spinner) findViewById(R.id.spinnerBenefits);
        spinnerPrice = (Spinner) findViewById(R.id.spinnerPrice);
        editTextLearner = (EditText) findViewById(R.id.editTextLearner);
        editTextFromDate = (EditText) findViewById(R.id.editTextFromDate);
        editTextFromTime = (EditText) findViewById(R.id.editTextFromTime);
        editTextToDate = (EditText) findViewById(R.id.editTextToDate);
        editTextToTime = (EditText) findViewById(R.id.editTextToTime);
        editTextPrice = (EditText) findViewById(R.id.editTextPrice);
        editTextComment = (EditText) findViewById(R.id.editTextComment);
        signatureView = (ImageView) findViewById(R.id.signature_image);
        signatureButton = (Button) findViewById(R.id.signature_button);
        signatureView.setVisibility(View.GONE);
        signatureButton.setVisibility(View.VISIBLE);
        signatureSwitch = (Switch) findViewById(R.id.noSignatureSwitch);
        signatureSwitchLabel = (TextView) findViewById(R.id.noSignatureLabel);
    }

    /**
     * Shows the signature field depending on the selection in the benefit list.
     * Some benefits need a signature, some don't.
     */
    public void toggleSignature() {
        Benefit benefit = this.getBenefit();

        // The record's noSignature flag overrides the benefit's requirement. With a temporary
        // signature file the image is made visible; without one, the button is.
        if (benefit.getSignatureRequired() && !acquisition.getNoSignature()) {

            if (signatureExists()) {
                signatureView.setVisibility(View.VISIBLE);
            } else {
                signatureButton.setVisibility(View.VISIBLE);
            }
            textViewSignatureLabel.setVisibility(View.VISIBLE);

        } else {
            signatureView.setVisibility(View.GONE);
            signatureButton.setVisibility(View.GONE);
            textViewSignatureLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the signature switch.
     * Some benefits need a signature, some don't.
     * For those that do there is a switch to escape the signature requirement.
     */
    public void toggleSignatureSwitch() {
        Benefit benefit = this.getBenefit();

        if (benefit.getSignatureRequired()) {
            signatureSwitch.setVisibility(View.VISIBLE);
            signatureSwitchLabel.setVisibility(View.VISIBLE);
        } else {
            signatureSwitch.setVisibility(View.GONE);
            signatureSwitchLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the vehicle spinner based on the benefit selected.
     */
    public void toggleVehicle() {
        Benefit benefit = this.getBenefit();
        // This sets visibility only. save validates the vehicle separately, using the same
        // BenefitManager check.
        int visibility = (BenefitManager.vehicleRequired(benefit)) ? View.VISIBLE : View.GONE;
        this.textViewVehicleLabel.setVisibility(visibility);
        this.spinnerVehicles.setVisibility(visibility);
    }

    /**
     * Shows the times and durations according to the benefit selected.
     */
    public void toggleDatesAndTimes() {
        Benefit benefit = this.getBenefit();
        // For benefits without times, only the from-date stays visible and its label reads as a
        // plain date. The from-date field itself is never hidden.
        int visibility = (BenefitManager.timesRequired(benefit)) ? View.VISIBLE : View.GONE;
        this.editTextFromTime.setVisibility(visibility);
        this.editTextToDate.setVisibility(visibility);
        this.editTextToTime.setVisibility(visibility);

        this.textViewToDateLabel.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            this.textViewFromDateLabel.setText(this.getString(R.string.from));
        } else {
            this.textViewFromDateLabel.setText(this.getString(R.string.date));
        }
    }

    @Override
    public void pickLearner(View view) {
        Intent intent = new Intent(this, LearnerSelectActivity.class);
        intent.putExtra("target", AcquisitionNewActivity.class.getName());
        startActivityForResult(intent, REQUEST_PICK_LEARNER);
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }

    public void showAcquisitionLog(MenuItem item) {
        Intent intent = new Intent(this, AcquisitionLogActivity.class);
        startActivity(intent);
    }

    /**
     * Positive button of the overlap dialog: saves despite the overlap.
     */
    protected class OverrideOnClickListener implements DialogInterface.OnClickListener {
        public OverrideOnClickListener() {}
        @Override
        public void onClick(DialogInterface dialog, int which) {
            saveAcquisition();
        }
    }

    /**
     * Soft delete: sets the deleted flag, updates the stored record, then finishes with RESULT_OK.
     */
    protected class DeleteOnClickListener implements DialogInterface.OnClickListener {
        public DeleteOnClickListener() {}
        @Override
        public void onClick(DialogInterface dialog, int which) {
            acquisition.setDeleted(true);
            acquisitionManager.update(acquisition);
            ToastFactory.makeCenterToast(AcquisitionNewActivity.this, R.string.successfully_deleted).show();

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Opens SignatureActivity with request code 1. When a temporary signature exists and is shown,
     * the user must first confirm overwriting it; the negative button does nothing.
     */
    protected class SignatureListener implements View.OnClickListener
    {
        private DialogInterface.OnClickListener dialogClickListener;
        private int requestCode = 1;
        Context context;

        public SignatureListener() {
            createDialogListener();
            this.context = AcquisitionNewActivity.this;
        }

        private void createDialogListener() {
            dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //start overwriting the signature
                            startSignatureActivity();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //Don't do anything
                            break;
                    }
                }
            };
        }

        private void startSignatureActivity() {
            // start the signatur screen
            Intent intent = new Intent(AcquisitionNewActivity.this.getBaseContext(), SignatureActivity.class);
            startActivityForResult(intent, this.requestCode);
        }

        @Override
        public void onClick(View v) {
            if (signatureExists() && isSignatureShown) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.overwrite_signature_warning))
                        .setPositiveButton(context.getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(context.getString(R.string.no), dialogClickListener).show();
            }
            else {
                startSignatureActivity();
            }

        }
    }

    /**
     * Confirms discarding changes: sets RESULT_OK and runs the platform back handling through
     * superBackButton.
     */
    protected class CancelOnClickListener implements DialogInterface.OnClickListener {
        public CancelOnClickListener() {}
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_OK);
            superBackButton();
        }
    }

    /**
     * Only ACTION_UP on a record with a non-empty signature filename shows the warning, and that
     * event is consumed so the touched control does not react. Every other event returns false and
     * is handled as usual.
     */
    public class SignatureCheckOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = true;
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    acquisition.getSignatureFilename() != null &&
                    !acquisition.getSignatureFilename().isEmpty()) {
                showSignatureEditWarning(v);
            } else {
                // not consumed, to perform the usual click operation
                consumed = false;
            }
            return consumed;
        }
    }

    /**
     * The cancel button has no listener, so cancelling only closes the dialog and the signature
     * stays.
     */
    public void showSignatureEditWarning(View v) {
        DialogFactory.buildConfirmationDialog(
                this,
                getString(R.string.signature_will_be_deleted),
                "Achtung",
                getString(R.string.ok),
                getString(R.string.cancel),
                new DeleteSignatureOnClickListener(v),
                null
        ).show();
    }

    /**
     * Each selection refreshes the visibility of the signature, switch, vehicle and time fields;
     * the result list is toggled only after the first event.
     */
    public class BenefitSelectedListener implements AdapterView.OnItemSelectedListener {

        public final String TAG = "BenefitSelectedListener";

        protected Spinner benefitSpinner;
        public BenefitSelectedListener(Spinner spinner) {
            this.benefitSpinner = spinner;
        } 
        
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // the first selection is made automatically by the activity,
            // so the benefit results are only toggled on later selections
            AcquisitionNewActivity.this.spinnersInitialized++;
            
            AcquisitionNewActivity.this.toggleSignature();
            AcquisitionNewActivity.this.toggleSignatureSwitch();
            AcquisitionNewActivity.this.toggleVehicle();

            AcquisitionNewActivity.this.toggleDatesAndTimes();
            if (AcquisitionNewActivity.this.spinnersInitialized > NUMBER_OF_SPINNERS) {
                AcquisitionNewActivity.this.toggleBenefitResults();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * On a real vehicle, it stores the vehicle on the record and rebuilds the license spinner from
     * that vehicle's licenses. When the spinner holds no vehicle, the record's vehicle id is set
     * to 0.
     */
    public class VehicleSelectedListener implements AdapterView.OnItemSelectedListener {

        public final String TAG = "VehicleSelectedListener";

        protected Spinner vehicleSpinner;
        protected Spinner spinnerDriversLicenses;
        public VehicleSelectedListener(Spinner vehicleSpinner, Spinner spinnerDriversLicenses) {
            this.vehicleSpinner = vehicleSpinner;
            this.spinnerDriversLicenses = spinnerDriversLicenses;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            Vehicle vehicle = AcquisitionNewActivity.this.getVehicle();
            if (vehicle != null) {
                Acquisition aq = AcquisitionNewActivity.this.getAcquisition();
                if (aq != null) {
                    aq.setVehicle(vehicle);
                }
                vehicle.refresh();

                Log.i(TAG, "Vehicle " + vehicle.getLicensePlate() + " selected. Updating drivers licenses spinner with " + vehicle.getDriversLicenseList().size() + " entries.");

                ArrayAdapter<DriversLicenseListItem> driversLicenseAdapter =
                        new ArrayAdapter<DriversLicenseListItem>(AcquisitionNewActivity.this.getBaseContext(),
                                android.R.layout.simple_list_item_1);

                Iterator<VehicleDriversLicense> it = vehicle.getDriversLicenseList().iterator();
                Learner currentLearner = AcquisitionNewActivity.this.getLearner();
                while (it.hasNext()) {
                    boolean skip = false;
                    VehicleDriversLicense vehicleDriversLicense = it.next();
                    DriversLicense license = vehicleDriversLicense.getDriversLicense();

                    // With a learner, a license is kept only if its name appears among the
                    // learner's license names; for example, learner names B and BE with vehicle
                    // licenses B and C keep only B. ArrayUtils.contains returns false for a null
                    // array, so a learner without names keeps none. Without a learner, every
                    // license is kept.
                    if (currentLearner != null) {
                        String[] learnerDriversLicenses = currentLearner.getDriversLicenses();
                        if (!ArrayUtils.contains(learnerDriversLicenses, license.getName())) {
                            skip = true;
                        } else {
                            skip = false;
                        }
                    }
                    if (!skip) {
                        driversLicenseAdapter.add(new DriversLicenseListItem(license));
                    }
                }

                driversLicenseAdapter.sort(new DriversLicenseListItemComparator());
                // This replaces any adapter set by setDriversLicensesForLearner, and the selection
                // starts at the first sorted item.
                spinnerDriversLicenses.setAdapter(driversLicenseAdapter);

            } else {
                AcquisitionNewActivity.this.getAcquisition().setVehicleId(0L);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Runs when the user accepts dropping the signature. It clears the filename, shows the button,
     * deletes signature_temp.png and then clicks the touched view so its normal action follows.
     * performClick does not go through the touch listener, so the warning does not appear again.
     */
    public class DeleteSignatureOnClickListener implements DialogInterface.OnClickListener {
        private View v;

        public DeleteSignatureOnClickListener(View v) {
            this.v = v;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            AcquisitionNewActivity.this.acquisition.setSignatureFilename("");
            AcquisitionNewActivity.this.showSignature(false);
            AcquisitionNewActivity.this.deleteTemporarySignature();
            this.v.performClick();
        }
    }

    /**
     * Checked sets noSignature and hides the signature; unchecked clears it. In both cases the
     * flag is written to preferences before toggleSignature updates visibility.
     */
    public class SignatureSwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AcquisitionNewActivity.this.getAcquisition().setNoSignature(isChecked);
            AcquisitionNewActivity.this.isSignatureShown = !isChecked;
            AcquisitionNewActivity.this.saveSignatureState(!isChecked);

            AcquisitionNewActivity.this.toggleSignature();
        }
    }

}
