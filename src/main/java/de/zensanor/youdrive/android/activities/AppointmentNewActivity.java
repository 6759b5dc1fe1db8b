/*
 * Runs the form screen where a learner's appointment is created, edited or deleted, with from/to
 * date and time fields, title, description, location, a reminder spinner and a benefit spinner.
 * onCreate builds the form in a fixed order and then fills it from the launching intent: a stored
 * appointment id, a calendar event, or nothing for a new record. The appointment field is shared
 * by every handler, and updateAppointmentFromForm copies the form back into it before saving,
 * comparing or reporting. Saving validates the fields, checks for overlaps, stores the record
 * through AppointmentManager, requests a calendar sync and finishes with RESULT_OK.
 */
package de.zensanor.youdrive.android.activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.TextViewValidatesPresenceOfValidator;
import de.zensanor.android.activities.exceptions.ValidationException;
import de.zensanor.android.fragments.datepicker.TextFieldDatePickerFragment;
import de.zensanor.android.fragments.datepicker.TextFieldTimePickerFragment;
import de.zensanor.android.utils.DialogFactory;
import de.zensanor.android.utils.DoNothingOnClickListener;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.utilities.SyncUtilities;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointmentNewActivity extends
		AbstractLearnerFragmentActivity {
	public static final String TAG = "AppointmentNewActivity";
	/**
	 * Number of benefit-spinner selection callbacks to ignore; with 1, only the first callback is
	 * skipped.
	 */
	private static final int SPINNER_COUNT = 1;

	/**
	 * Both watchers get all four date and time fields; the date watcher also supplies
	 * validateToDate for the save check.
	 */
	protected FromDateToDateTextWatcher currentDateTextWatcher;
	protected FromTimeToTimeTextWatcher currentTimeTextWatcher;
	protected AppointmentManager appointmentManager;
	protected BenefitManager benefitManager;

	protected Context context;

	/**
	 * Record the form edits; every save, delete, cancel and button handler reads this field.
	 */
	protected Appointment appointment;
	protected DateTimeUtils dateTimeUtils;

	protected EditText editTextFromDate;
	protected EditText editTextFromTime;
	protected EditText editTextToDate;
	protected EditText editTextToTime;
	protected EditText editTextDescription;
	protected EditText editTextTitle;
	protected EditText editTextLocation;
	protected Button buttonCreateAcquisition;
	protected Button buttonOpenAppointment;
	protected Button buttonShowCalendar;
	protected Spinner spinnerReminder;
	protected Spinner spinnerBenefits;
	protected SimpleDateFormat dateFormat;
	protected SimpleDateFormat timeFormat;

	/**
	 * Counts onItemSelected calls on the benefit spinner, compared against SPINNER_COUNT.
	 */
	private int spinnersInitialized = 0;
	/**
	 * Lets setTitle show a saved appointment's stored title only on its first call; later calls
	 * build the title from learner and benefit.
	 */
	private boolean firstTitleCheck = true;

	/**
	 * The order matters: assignElements must run before the listener, benefit and date steps that
	 * use the views. Listeners are attached before setInitialDatesAndTimes, so its setText calls
	 * already fire the watchers. The intent is read last because updateAppointmentFromForm reads
	 * every field and the benefit spinner.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_appointment);
		setTitle(R.string.new_appointment);

		context = getBaseContext();
		// Gives the field a value before the intent is read, since onCreateOptionsMenu and
		// setTitle dereference it.
		appointment = new Appointment();

		assignManagers();
		setDateAndLocalFormats();
		assignElements();
		assignListeners();
		loadBenefitList();
		setInitialDatesAndTimes();

		styleButtons();
		// The form is loaded from the intent once, here, so returning to this screen keeps
		// unsaved edits.
		loadAppointmentFromIntent();
	}

	private void assignManagers() {
		appointmentManager = new AppointmentManager(context);
		benefitManager = new BenefitManager(context);

	}
	
	private void styleButtons(){
		buttonUpperCaseWithShadow(buttonCreateAcquisition);
		buttonUpperCaseWithShadow(buttonOpenAppointment);
		buttonUpperCaseWithShadow(buttonShowCalendar);
	}
	
	/**
	 * Uppercases the label with the default locale and adds a black shadow of radius 2 offset by
	 * 3,3. The text size of 12 is in scaled pixels.
	 */
	private void buttonUpperCaseWithShadow(Button button){
		button.setText(button.getText().toString().toUpperCase(Locale.getDefault()));
        button.setShadowLayer(2, 3, 3, Color.BLACK);
        button.setTextSize(12f);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // An appointment without an id has not been stored yet and gets the new menu; a stored one
        // gets the edit menu.
        if (appointment.getId() == null) {
            getSupportMenuInflater().inflate(R.menu.activity_appointment_new, menu);
        } else {
            getSupportMenuInflater().inflate(R.menu.activity_appointment_edit, menu);
        }
		return true;
	}

	/*
	 * if the loaded appointment has sync errors, a dialog informs the user
	 * of the current sync error and the error is reported
	 */

	private void loadAppointmentFromIntent() {
		// Three cases are handled: an "appointment" extra, a calendar custom-event action, or
		// neither. In each case the form is then written back into this.appointment through
		// updateAppointmentFromForm. This makes the field hold what the form shows, in the same
		// way cancelActivity builds its comparison copy.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// The extra holds the appointment's long database id, read with getLong.
		if (extras != null && extras.containsKey("appointment")) {
			super.retrieveLearnerFromIntent(intent);
			long appointmentId = extras.getLong("appointment");
			// This local shadows the field; setAppointment then stores it in the field.
			Appointment appointment = appointmentManager.get(appointmentId);
			setAppointment(appointment);
            this.appointment = updateAppointmentFromForm(appointment);

			if (appointment.getNrOfSyncErrors() > 0) {
				DialogFactory
						.buildAlertDialog(
								this,
								getString(R.string.couldnt_sync_record)
										+ "\n\n"
										+ appointment
												.getHumanReadableSyncErrorMessage())
						.show();
				appointmentManager.reportError(appointment);
			}

		} else if (intent.getAction() != null && intent.getAction().equals(CalendarContract.ACTION_HANDLE_CUSTOM_EVENT)) {
            // The last path segment of the intent's data URI is the calendar event id. If no
            // appointment matches it, get(0) throws, and the catch below only logs, leaving the
            // default form in place.
            try {
                // Decide how to react according to this id => find the correct item/edit view
                Long eventId = ContentUris.parseId(intent.getData());
                Log.i(TAG, "Event Id found: " + eventId);
                List<Appointment> appointments = appointmentManager.getFromEventId(eventId);
                // The learner id of the found appointment is added to the intent and set as the
                // activity's intent, so later getIntent calls see it.
                intent.putExtra("learnerId", appointments.get(0).getLearnerId());
                super.setIntent(intent);
                setAppointment(appointments.get(0));
                this.appointment = updateAppointmentFromForm(this.appointment);

                if (this.appointment.getNrOfSyncErrors() > 0) {
                    DialogFactory
                            .buildAlertDialog(
                                    this,
                                    getString(R.string.couldnt_sync_record)
                                            + "\n\n"
                                            + this.appointment
                                            .getHumanReadableSyncErrorMessage())
                            .show();
                    appointmentManager.reportError(this.appointment);
                }
            }catch(Exception e)
            {
                Log.e(TAG, "Termin konnte nicht geöffnet werden.");
                e.printStackTrace();
            }

        } else {
			// A new appointment: the form keeps the initial dates and the first benefit from
			// onCreate.
			super.retrieveLearnerFromIntent(intent);
			setAppointment(new Appointment());
            this.appointment = updateAppointmentFromForm(this.appointment);

			Log.i(TAG, "No extras found");
		}
	}

	/**
	 * The field is assigned before setLocation and setTitle run because both read
	 * this.appointment.
	 */
	private void setAppointment(Appointment appointment) {
		this.appointment = appointment;

		Log.i(TAG, "AC ID: " + appointment.getId());
		setLocation();
		setTitle();

		// Only a stored record (non-null id) overwrites the dates, reminder, benefit, title and
		// description.
		if (appointment != null && appointment.getId() != null) {

			setFromDate(appointment.getFromDate());
			setToDate(appointment.getToDate());
			setReminder(appointment.getReminder());

			// When a stored record has no benefit, the benefit currently selected in the spinner
			// is written into it.
			if (appointment.getBenefit() != null) {
				setBenefit(appointment.getBenefit());
			} else {
				Benefit benefit = getBenefit();
				appointment.setBenefit(benefit);
				appointment.setBenefitId(benefit.getId());
			}
			// This runs after setTitle, so the stored title replaces any generated one.
			editTextTitle.setText(appointment.getTitle());
			editTextDescription.setText(appointment.getDescription());
		}
		/*********** status by create one acq ****************/
		if (appointment.getAcquisitionId() != 0 || appointment.isUnsaved()) {
			// The create-acquisition button is removed when an acquisition is already linked
			// (non-zero id) or the record is unsaved.
			ViewGroup layout = (ViewGroup) buttonCreateAcquisition.getParent();
			if (null != layout)
				layout.removeView(buttonCreateAcquisition);
		}

        /*********** status by create one appointment ****************/
        if (appointment.isUnsaved()) {
            // For an unsaved record, the whole linearLayoutAppointmentButtons row is removed from
            // the open button's grandparent view.
            ViewGroup layout = (ViewGroup) buttonOpenAppointment.getParent().getParent();
            if (null != layout)
                layout.removeView(findViewById(R.id.linearLayoutAppointmentButtons));
        }
	}

	private void setBenefit(Benefit benefit) {
		// A linear scan of the spinner items; if none matches, position stays 0 and the first
		// benefit is selected.
		int position = 0;

		for (int i = 0; i < spinnerBenefits.getCount(); i++) {
			BenefitListItem listItem = (BenefitListItem) spinnerBenefits
					.getItemAtPosition(i);
			if (listItem.getBenefit().getId() == benefit.getId()) {
				position = i;
			}
		}

		spinnerBenefits.setSelection(position);

	}

	/**
	 * The reminder is stored as a spinner position index, so reordering the reminder entries
	 * changes what stored values mean.
	 */
	private void setReminder(int i) {
		spinnerReminder.setSelection(i);
	}

	private int getReminderFromForm() {
		return spinnerReminder.getSelectedItemPosition();
	}

	/**
	 * Splits one Date into the date field and the time field using the locale formats from
	 * setDateAndLocalFormats.
	 */
	public void setFromDate(Date fromDate) {
		editTextFromDate.setText(dateFormat.format(fromDate));
		editTextFromTime.setText(timeFormat.format(fromDate));
	}

	public void setToDate(Date toDate) {
		editTextToDate.setText(dateFormat.format(toDate));
		editTextToTime.setText(timeFormat.format(toDate));
	}

	private void assignListeners() {
		// The time watcher starts with the first benefit from BenefitManager;
		// OnBenefitSelectedListener replaces it later. The date watcher listens only to the
		// from-date field and the time watcher only to the from-time field.
		currentDateTextWatcher = new FromDateToDateTextWatcher(editTextFromDate, editTextToDate, editTextFromTime, editTextToTime, context);			
		Benefit benefit = benefitManager.getAll().get(0);
		currentTimeTextWatcher = new FromTimeToTimeTextWatcher(editTextFromDate, editTextToDate, editTextFromTime, editTextToTime, context, benefit);
	
		editTextFromDate.addTextChangedListener(currentDateTextWatcher);
		editTextFromTime.addTextChangedListener(currentTimeTextWatcher);
		spinnerBenefits.setOnItemSelectedListener(new OnBenefitSelectedListener());
	}

	private void assignElements() {
		// editTextLearner is declared elsewhere in the class hierarchy; it is the learner field
		// that save checks for presence.
		editTextLearner = (EditText) findViewById(R.id.editTextLearner);
		editTextFromDate = (EditText) findViewById(R.id.editTextFromDate);
		editTextFromTime = (EditText) findViewById(R.id.editTextFromTime);
		editTextToDate = (EditText) findViewById(R.id.editTextToDate);
		editTextToTime = (EditText) findViewById(R.id.editTextToTime);
		editTextDescription = (EditText) findViewById(R.id.editTextDescription);
		editTextTitle = (EditText) findViewById(R.id.editTextTitle);
		editTextLocation = (EditText) findViewById(R.id.editTextLocation);
		spinnerReminder = (Spinner) findViewById(R.id.spinnerReminder);
		spinnerBenefits = (Spinner) findViewById(R.id.spinnerBenefits);
		buttonCreateAcquisition = (Button) findViewById(R.id.buttonCreateAcquisition);
		buttonOpenAppointment = (Button) findViewById(R.id.buttonOpenAppointment);
		buttonShowCalendar = (Button) findViewById(R.id.buttonShowCalendar);
	}

	// Datepicker Dialog
	public void showDatePickerDialog(View view) {
		// The clicked view's id is passed to the fragment, which is shown under the tag
		// "datePicker".
		TextFieldDatePickerFragment newFragment = new TextFieldDatePickerFragment(
				this, view.getId());
		FragmentManager fragmentManager = getSupportFragmentManager();
		newFragment.show(fragmentManager, "datePicker");
	}

	// Timepicker Dialog
	public void showTimePickerDialog(View view) {
		TextFieldTimePickerFragment newFragment = new TextFieldTimePickerFragment(
				this, view.getId());
		FragmentManager fragmentManager = getSupportFragmentManager();
		newFragment.show(fragmentManager, "timePicker");
	}

	private void setDateAndLocalFormats() {
		dateTimeUtils = new DateTimeUtils(context);
		dateFormat = DateFactory.getDefaultDateFormat(context);
		timeFormat = DateFactory.getDefaultTimeFormat(context);
	}

	protected void setInitialDatesAndTimes() {
		// Start is now and end is now plus the first benefit's duration in minutes. A null or zero
		// duration falls back to 45 minutes. For example, at 23:30 with the fallback the end is
		// 00:15, so the to-date field shows the next day.
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		
		Benefit benefit = benefitManager.getAll().get(0);
		
		if(benefit.getDuration() != null && benefit.getDuration() != 0)
		{
			endCalendar.add(Calendar.MINUTE, benefit.getDuration());
		}else
		{
			endCalendar.add(Calendar.MINUTE, 45);
		}

		// Both fields get separate date and time strings. The from fields are written first, and
		// their setText calls fire the watchers.
		String currentStartDate = dateFormat.format(startCalendar.getTime());
		String currentEndDate = dateFormat.format(endCalendar.getTime());
		editTextFromDate.setText(currentStartDate);
		editTextToDate.setText(currentEndDate);

		String currentStartTime = timeFormat.format(startCalendar.getTime());
		String currentEndTime = timeFormat.format(endCalendar.getTime());
		editTextFromTime.setText(currentStartTime);
		editTextToTime.setText(currentEndTime);

	}

	protected void validateToAfterFromDateTime() throws ValidationException {
		// Each side is parsed from its date field plus its time field. The formatted values are
		// logged before the checks.
		Calendar fromDateTime = dateTimeUtils.calendarFromDateEditText(
				editTextFromDate, editTextFromTime);
		Calendar toDateTime = dateTimeUtils.calendarFromDateEditText(
				editTextToDate, editTextToTime);
		SimpleDateFormat dateTimeFormat = DateFactory
				.getDefaultDateTimeFormat(context);

		Log.i(TAG, "Trying to save appointment...");
		Log.i(TAG, dateTimeFormat.format(fromDateTime.getTime()));
		Log.i(TAG, dateTimeFormat.format(toDateTime.getTime()));
		// Equal times are rejected as well; for example, from 10:00 to 10:00 on the same day fails
		// here.
		if (fromDateTime.after(toDateTime) || fromDateTime.equals(toDateTime)) {
			throw new ValidationException(getText(
					R.string.from_must_be_before_to).toString());
		}
		
		// A second rule comes from the date watcher; its message string says the two dates must be
		// less than one day apart.
		if(!currentDateTextWatcher.validateToDate())
		{
			throw new ValidationException(
					getText(R.string.to_date_must_be_less_than_one_day_diff)
							.toString());
		}
		
	}

	public void save(MenuItem item) {
		try {
			// The checks run in order (time range, learner field, title), and the first failure
			// throws and skips the rest.
			validateToAfterFromDateTime();
			TextViewValidatesPresenceOfValidator.validatePresenceOf(
					editTextLearner, getText(R.string.learner).toString());
			validateTitleIsPresent();

			appointment = updateAppointmentFromForm(appointment);

			// The sync timestamp is cleared and the error count reset, so an edited record that
			// had sync errors is treated as not yet synced.
			appointment.setLastSyncAt(null);
			appointment.setNrOfSyncErrors(0);

			// updateAppointmentFromForm has already changed the field here, even if the user then
			// chooses to change the form in the overlap dialog.
			boolean overlap = appointmentManager.checkForOverlap(appointment);

			if (overlap) {
				// "Save anyway" calls saveAppointment through OverrideOnClickListener; "change"
				// leaves the form open without saving.
				AlertDialog dialog = DialogFactory.buildConfirmationDialog(
						this,
						getString(R.string.appointment_overlap),
						getString(R.string.overlap),
						getString(R.string.save_anyway),
						getString(R.string.change),
						new OverrideOnClickListener(),
						new DoNothingOnClickListener());
				dialog.show();
			} else {
				saveAppointment();
			}

		} catch (ValidationException e) {
			Log.w(TAG,
					"Appointment not saved due to validation error: "
							+ e.getLocalizedMessage());
			ToastFactory.makeCenterToast(this, e.getLocalizedMessage()).show();
		} catch (Exception e) {
			Log.i(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	public void saveAppointment() {
		try {
			// saveOrUpdate returns an id. Any value above -1 counts as stored; -1 shows the
			// not-saved toast. Values below -1 match neither branch, so nothing is shown.
			long acId = appointmentManager.saveOrUpdate(appointment);

			if (acId > -1) {

				ToastFactory.makeCenterToast(getBaseContext(),
						getString(R.string.appointment_saved)).show();

				SyncUtilities sync = new SyncUtilities(context);
				sync.requestCalendarSync();

				setResult(RESULT_OK);
				finish();

			} else if (acId == -1) {
				ToastFactory.makeCenterToast(getBaseContext(),
						getString(R.string.appointment_not_saved)).show();

			}

		} catch (LearnerIdNullException e) {
			Log.w(TAG, "Appointment not saved because learnerId is 0");
			ToastFactory.makeCenterToast(this, e.getLocalizedMessage()).show();
		} catch (Exception e) {
			Log.i(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	private void validateTitleIsPresent() throws ValidationException {
		// The title is trimmed first, so a title of only spaces is rejected.
		String title = editTextTitle.getText().toString().trim();
		if (title == null || title.isEmpty()) {
			throw new ValidationException(getText(R.string.title_cant_be_empty)
					.toString());
		}
	}

	private static final int OVERLAP = -2;

	@Override
	public void onBackPressed() {
		// Back goes through cancelActivity, which asks for confirmation only when the form differs
		// from the record.
		cancelActivity();
	}

    public void superBackButton() {
        // Gives the inner CancelOnClickListener the default back behaviour, bypassing the
        // overridden onBackPressed.
        super.onBackPressed();
    }
	@Override
	public void cancelActivity() {
		// The form is applied to a clone, so this.appointment itself is not changed by the
		// comparison.
		Appointment appointment = updateAppointmentFromForm(this.appointment.clone());
        // The clone's event id is taken from the current record, so the comparison does not turn
        // on it.
        appointment.setEventId(this.appointment.getEventId());

		if (appointment.equalsAppointment(this.appointment)) {
			setResult(RESULT_OK);
			finish();
		} else {
			// Confirming runs CancelOnClickListener, which also returns RESULT_OK even though the
			// edits are dropped.
			AlertDialog dialog = DialogFactory.buildConfirmationDialog(
					editTextLearner.getContext(),
					getString(R.string.are_you_sure),
					new CancelOnClickListener(), new DoNothingOnClickListener());
			dialog.show();
		}
	}

	private Appointment updateAppointmentFromForm(Appointment appointment) {
		

		// Changes and returns the same object it is given; callers assign the result back only for
		// readability.
		Calendar fromDateTime = dateTimeUtils.calendarFromDateEditText(
				editTextFromDate, editTextFromTime);
		Calendar toDateTime = dateTimeUtils.calendarFromDateEditText(
				editTextToDate, editTextToTime);

		// Requires a selected benefit; an empty spinner would make getBenefit fail on a null item.
		Benefit benefit = getBenefit();
		appointment.setBenefit(benefit);
		appointment.setBenefitId(benefit.getId());
		appointment.setTitle(editTextTitle.getText().toString());
		appointment.setDescription(editTextDescription.getText().toString());
		appointment.setLocation(editTextLocation.getText().toString());

		appointment.setFromDate(fromDateTime.getTime());
		appointment.setToDate(toDateTime.getTime());
		appointment.setReminder(getReminderFromForm());

		if (learner != null) {
			// The learner id is set only when a learner is loaded, and it is parsed from
			// remoteLearnerId, which must hold a decimal integer.
			appointment.setLearnerId(Integer.parseInt(remoteLearnerId));
		}

		// Every pass through this method clears the deleted flag and marks the record and its
		// calendar entry as dirty.
		appointment.setDeleted(false);
		appointment.setCalendarDirty(true);
		appointment.setDirty(true);
		return appointment;
	}

	public Benefit getBenefit() {
		BenefitListItem benefitItem = (BenefitListItem) spinnerBenefits
				.getSelectedItem();
		return benefitItem.getBenefit();
	}

	private class OnBenefitSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
            // Skip the initial selection; afterwards update end time and title for the chosen benefit
			spinnersInitialized++;
			// With SPINNER_COUNT at 1, the call that brings the counter to 1 is ignored and calls
			// from 2 on act.
			if (spinnersInitialized > SPINNER_COUNT) {

				BenefitListItem benefitItem = (BenefitListItem) spinnerBenefits
						.getSelectedItem();
				Benefit benefit = benefitItem.getBenefit();
                // afterTextChanged(null) makes the time watcher run as if the from time had been
                // edited, now using the new benefit.
                currentTimeTextWatcher.setBenefit(benefit);
                currentTimeTextWatcher.afterTextChanged(null);

				setTitle();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	protected void loadBenefitList() {

        // Items are added in the order returned by BenefitManager, so the first benefit is the
        // default selection. assignListeners and setInitialDatesAndTimes also take get(0), so at
        // least one benefit is needed.
        List<Benefit> benefits = benefitManager.getAll();

		ArrayAdapter<BenefitListItem> benefitsAdapter = new ArrayAdapter<BenefitListItem>(
				getBaseContext(), android.R.layout.simple_list_item_1);
		for (Benefit benefit : benefits) {
			benefitsAdapter.add(new BenefitListItem(benefit));

		}

		spinnerBenefits.setAdapter(benefitsAdapter);

		BenefitListItem benefitList = (BenefitListItem) spinnerBenefits
				.getSelectedItem();

		// The title starts as the first benefit's name; setTitle may replace it later.
		editTextTitle.setText(benefitList.getBenefit().getName());

	}

	public void delete(MenuItem item) {
		// Only a stored record can be deleted; for an unsaved one this does nothing.
		if (!appointment.isUnsaved()) {

			AlertDialog dialog = DialogFactory.buildConfirmationDialog(
					editTextLearner.getContext(),
					getString(R.string.are_you_sure),
					new DeleteOnClickListener(), new DoNothingOnClickListener());
			dialog.show();

		}

	}

	public void setLocation() {
		// A stored record keeps its own location. Otherwise the learner's formatted private
		// address is used, and with neither the field is left unchanged.
		if (appointment.getId() != null) {
			editTextLocation.setText(appointment.getLocation());
		} else if (learner != null) {
			editTextLocation.setText(learner.getPrivateContactDetails()
					.getFormatedAddress());
		}

	}

	/*********************** Buttons ****************************/
	
	public void onOpenAppointmentClick(View v) {
		// The view intent points at the calendar event whose id is stored with the appointment.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(ContentUris.withAppendedId(
				CalendarContract.Events.CONTENT_URI, appointment.getEventId()));

		// The start and end extras are Date.toString() strings, not milliseconds.
		intent.putExtra(CalendarContract.Events._ID, appointment.getEventId());
		intent.putExtra(CalendarContract.Events.DTSTART, appointment
				.getFromDate().toString());
		intent.putExtra(CalendarContract.Events.DTEND, appointment.getToDate()
				.toString());
		intent.putExtra(CalendarContract.Events.TITLE, appointment.getTitle());
		intent.putExtra(CalendarContract.Events.DESCRIPTION,
				appointment.getDescription());
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION,
				appointment.getLocation());
		
		// The screen finishes only when the intent is started; otherwise a calendar-not-found
		// toast is shown and the screen stays open.
		if (YouDrive.isAppInstalled(intent, this)) {
			startActivity(intent);
			finish();
		} else {
			ToastFactory.makeCenterToast(this, R.string.calendar_not_found)
					.show();
		}
	}
	/**
	 * Intent to show the Calendar
	 * @param v
	 */

	public void showCalendarClick(View v) {
		// Construct a date
		Calendar fromDateTime = dateTimeUtils.calendarFromDateEditText(
				editTextFromDate, editTextFromTime);
		// The calendar opens at the form's current from time, not at the stored one.
		long startMillis = fromDateTime.getTimeInMillis();
		// Build the appropriate URI
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
		// Builds the CalendarContract time URI (the content URI plus "time" and the start in
		// milliseconds), which calendar apps open as a view at that moment.
		builder.appendPath("time");
		ContentUris.appendId(builder, startMillis);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
		
		if (YouDrive.isAppInstalled(intent, this)) {
			startActivity(intent);
		} else {
			ToastFactory.makeCenterToast(this, R.string.calendar_not_found)
					.show();
		}

	}
	/**
	 * Intent to create an acquisition
	 * @param v
	 */
	
	public void onCreateAcquisitionClick(View v) {
		// The acquisition screen gets the learner id and the appointment id; this screen finishes
		// straight after starting it.
		Intent intent = new Intent(context, AcquisitionNewActivity.class);
		intent.putExtra("learnerId", learner.getId());
		intent.putExtra("appointment", appointment.getId());
		startActivityForResult(intent, 1);
		finish();

	}
	/**
	 * repainting after acquisition returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, so the value 1 below is a separate code (RESULT_FIRST_USER) that
		// refreshes the title and location instead of closing.
		if (resultCode == RESULT_OK) {
			finish();
		} else if (resultCode == 1) {
			setTitle();
			setLocation();
		}

	}

	public void setTitle() {
		BenefitListItem benefitItem = (BenefitListItem) spinnerBenefits
				.getSelectedItem();
		Benefit benefit = benefitItem.getBenefit();

		// For a stored record, only the first call shows the stored title; the flag is then
		// cleared, so later benefit changes regenerate it.
		if (!appointment.isUnsaved() && firstTitleCheck) {
			editTextTitle.setText(appointment.getTitle());
			firstTitleCheck = false;
		}

		else if (learner != null) {
			// With a learner loaded, the title is the learner's full name, then " - ", then the
			// benefit name.
			editTextTitle.setText(learner.getFullName() + " - "
					+ benefit.getName());
		} else {
			// Without a learner, the title is just the selected benefit's name.
			editTextTitle.setText(benefit.getName());
		}

	}
	
	/*********************** dialog handling ****************************/

	protected class DeleteOnClickListener implements
			DialogInterface.OnClickListener {

		public DeleteOnClickListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			// The record is kept and only flagged as deleted through update; a calendar sync is
			// then requested.
			appointment.setDeleted(true);
            appointmentManager.update(appointment);

			ToastFactory.makeCenterToast(AppointmentNewActivity.this,
					R.string.successfully_deleted).show();
			
			SyncUtilities syncUtils = new SyncUtilities(context);
			syncUtils.requestCalendarSync();

			setResult(RESULT_OK);
			finish();

		}

	}

	protected class CancelOnClickListener implements
			DialogInterface.OnClickListener {

		public CancelOnClickListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			// RESULT_OK is set before the default back handling finishes the screen.
			setResult(RESULT_OK);
            superBackButton();
		}

	}

	protected class OverrideOnClickListener implements
			DialogInterface.OnClickListener {

		public OverrideOnClickListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			// Skips the overlap check: validation and the form copy already ran in save before the
			// dialog appeared.
			saveAppointment();

		}

	}

	@Override
	public String getAnalyticsTag() {
		return TAG;
	}

}
