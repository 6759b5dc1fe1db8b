/*
 * Runs the home screen, which has the menu buttons, a banner that shows progress of the first
 * sync, and an undo bar that offers to switch on system-wide auto-sync. Each resume runs the
 * database migrations and shows the analytics disclaimer until it is accepted. It also greys out
 * the account-dependent buttons until an account exists and the learner, vehicle and benefit sync
 * flags in shared preferences are all set. checkSyncData polls those flags by reposting itself
 * through the handler every 500 ms. Once all three flags are set, it enables the buttons and
 * applies the user's sync settings. onCreate must run first, because it creates the handler, the
 * runnable, the sync helper and the undo bar.
 */
package de.zensanor.youdrive.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.undobar.UndoBarController;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;

import de.zensanor.android.activities.exceptions.PollFrequencyException;
import de.zensanor.android.utils.DialogFactory;
import de.zensanor.android.utils.DoNothingOnClickListener;
import de.zensanor.android.utils.ToastFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.DbUtilities;
import de.zensanor.youdrive.android.utilities.SyncUtilities;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity implements UndoBarController.UndoListener {

	protected static final int PICK_CONTACT_REQUEST = 0;
	public static final String TAG = "MainActivity";

	private UndoBarController undoBarController;

	private SharedPreferences prefs;
	/**
	 * Set to true only by checkSyncData once all three sync flags are set. While it is false,
	 * onResume disables the account buttons and showNewFeatures does nothing.
	 */
	private boolean synced = false;
	protected boolean accountPresent;

	private Handler handler;
	private Runnable runnable;
	private LinearLayout mainMessage;
	private TextView message;
	private ProgressBar progressBar;
	/**
	 * Counts the polls that found the sync unfinished and is reset only in onCreate. On the 5th,
	 * 10th, 15th and later such polls, the pending sync is requested again.
	 */
	private int numberOfHandleDone;

	private Button student, settings, buttonNew, calendar, dailyReport;
	private TextView textViewLearners, textViewNew, textViewCalendar,
			textViewSettings, textViewDailyReport;
	private SyncUtilities syncUtilities;
	private Tracker tracker;

	@Override
	protected void onResume() {
		super.onResume();
		// performs db updates
		this.triggerMigrations();
		// Reloaded before showNewFeatures reads the stored feature-video count from it.
		// MODE_MULTI_PROCESS makes the file be re-read, so flags written by another process are
		// seen.
		this.prefs = getApplicationContext().getSharedPreferences("You-Drive.de", MODE_MULTI_PROCESS);
		showDisclaimer();
		this.accountPresent = AccountManagementUtilities.isAccountPresent(getApplicationContext());
		// The buttons are disabled first. If checkSyncData below finds every flag set, it enables
		// them again.
		if (!this.synced || !this.accountPresent) {
			this.deactivateMenuItemsDemandingAccount();
		}

		this.checkSyncData();
		checkGlobalSyncSettings();
		showNewFeatures();
	}

	/**
	 * If master auto-sync is off, the undo bar shows a notice, and its action goes to onUndo,
	 * which switches sync on. This runs on every resume, so a change made in the system settings
	 * is picked up.
	 */
	public void checkGlobalSyncSettings() {
		if (!ContentResolver.getMasterSyncAutomatically()) {
			undoBarController.showUndoBar(true, getString(R.string.msg_sync_disabled), null);
		} else {
			undoBarController.hideUndoBar(false);
		}
	}

	/**
	 * Kept so that repeated resumes do not stack disclaimer dialogs. Once built, it is not built
	 * again while this activity lives.
	 */
	private AlertDialog alertDialog;

	// only shown until the disclaimer has been accepted
	public void showDisclaimer() {
		SharedPreferences getPrefs = getSharedPreferences(getString(R.string.prefs_disclaimer), MODE_MULTI_PROCESS);
		// The same "analytics_disclaimer" flag also gates showNewFeatures.
		boolean disclaimerAccepted = getPrefs.getBoolean("analytics_disclaimer", false);

		if (!disclaimerAccepted) {
			if (alertDialog == null) {
				alertDialog = DialogFactory.buildDisclaimerDialog(this,
						getString(R.string.disclaimer),
						getString(R.string.title_disclaimer),
						"analytics_disclaimer", getPrefs, this);
				alertDialog.show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("onDestroy", "Main");
		super.onDestroy();
		YouDrive.unbindDrawables(findViewById(R.id.layout_main));
		setContentView(new View(this));
		System.gc();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		numberOfHandleDone = 0;
		setContentView(R.layout.activity_main);

		// try to style main button (Calendar, learners, etc...)
		this.styleButtons();

		syncUtilities = new SyncUtilities(getApplicationContext());

		// the handler, that will inform us when our initial sync is done
		handler = new Handler();
		// Posted with a 500 ms delay by checkSyncData. Each run calls checkSyncData, which first
		// removes any pending copy, so at most one copy is queued.
		runnable = new Runnable() {
			public void run() {
				// call the method checkSyncData every 500ms
				checkSyncData();
			}
		};

		this.accountPresent = AccountManagementUtilities.isAccountPresent(getApplicationContext());
		// Must exist before onResume, because checkGlobalSyncSettings uses it there.
		undoBarController = new UndoBarController(findViewById(R.id.undobar), this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// remove sync runnable
		handler.removeCallbacks(runnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;
	}

	private void styleButtons() {
		this.mainMessage = (LinearLayout) this.findViewById(R.id.main_message_view);
		this.message = (TextView) this.findViewById(R.id.main_message_text);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		this.student = (Button) this.findViewById(R.id.buttonLearners);
		this.buttonUpperCaseWithShadow(this.student);

		this.settings = (Button) this.findViewById(R.id.buttonAccount);
		this.buttonUpperCaseWithShadow(this.settings);

		this.buttonNew = (Button) this.findViewById(R.id.buttonNew);
		this.buttonUpperCaseWithShadow(this.buttonNew);

		this.calendar = (Button) this.findViewById(R.id.buttonCalendar);
		this.buttonUpperCaseWithShadow(this.calendar);
		
		this.dailyReport = (Button) this.findViewById(R.id.buttonDailyReport);
		this.buttonUpperCaseWithShadow(this.dailyReport);

		// Tapping the sync banner asks for confirmation, and SyncOnClickListener then calls
		// restartSync.
		this.mainMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = DialogFactory.buildConfirmationDialog(v.getContext(), getString(R.string.restart_initial_sync), new SyncOnClickListener(), new DoNothingOnClickListener());
				dialog.show();
			}
		});

		this.textViewCalendar = (TextView) findViewById(R.id.textViewCalendar);
		this.textViewLearners = (TextView) findViewById(R.id.textViewLearners);
		this.textViewNew = (TextView) findViewById(R.id.textViewNew);
		this.textViewSettings = (TextView) findViewById(R.id.textViewAccount);
		this.textViewDailyReport = (TextView) findViewById(R.id.textViewDailyReport);
	}

	/**
	 * Reads the keys "ContactSynced" and "VehiclesSynced" as literal names and requests only the
	 * syncs that are still unset. Benefits are not requested here; if that flag is still unset,
	 * polling asks for it every fifth poll.
	 */
	private void restartSync() {
		handler.removeCallbacks(runnable);
		prefs = getApplicationContext().getSharedPreferences("You-Drive.de", MODE_MULTI_PROCESS);
		boolean learnerSynced = this.prefs.getBoolean("ContactSynced", false);
		boolean vehicleSynced = this.prefs.getBoolean("VehiclesSynced", false);
		if (!learnerSynced) {
			syncUtilities.requestContactSync();
		}
		if (!vehicleSynced) {
			syncUtilities.requestVehicleSync();
		}
		this.checkSyncData();
	}

	private void checkSyncData() {
	
		// Removing the runnable first keeps one poll pending, whether the call comes from
		// onResume, restartSync or the runnable itself.
		handler.removeCallbacks(runnable);
		this.prefs = getApplicationContext().getSharedPreferences("You-Drive.de", MODE_MULTI_PROCESS);
		// Percentages come from a separate preferences file. The default 0 means no progress has
		// been reported yet, and the bar is then left unchanged.
		SharedPreferences prefProgress = getSharedPreferences(getString(R.string.pref_progress), MODE_MULTI_PROCESS);

		boolean contactSynced = this.prefs.getBoolean(getString(R.string.pref_learners_synced), false);
		boolean vehicleSynced = this.prefs.getBoolean(getString(R.string.pref_vehicles_synced), false);
		boolean benefitsSynced = this.prefs.getBoolean(getString(R.string.prefs_benefits_synced), false);

		float contactSyncedPercentage = prefProgress.getFloat(getString(R.string.pref_learners_percentage), 0);
		float vehicleSyncedPercentage = prefProgress.getFloat(getString(R.string.pref_vehicles_percentage), 0);

		// Without an account nothing is posted, so polling stays stopped until the next onResume
		// or restartSync.
		if (this.accountPresent) {
			if ( contactSynced && vehicleSynced && benefitsSynced) {


				this.synced = true;
				this.activateMenuItemsDemandingAccount();
				this.hideProgressDialog();
				this.mainMessage.setVisibility(View.INVISIBLE);
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				// Sync stays enabled unless "sync" was stored as false. The frequency is stored as
				// a string and parsed with Long.valueOf. A rejected frequency is only printed.
				syncUtilities.enableSync(preferences.getBoolean("sync", true));
				try {
					syncUtilities.setFrequency(Long.valueOf(preferences.getString("syncFrequency", getString(R.string.default_sync_frequency))));
				} catch (PollFrequencyException e) {
					e.printStackTrace();
				}
			} else {
				this.deactivateMenuItemsDemandingAccount();
				this.showProgressDialog();
				// Example: polls 1 to 4 only update the text and the bar, poll 5 re-requests the
				// sync, and poll 10 requests it again.
				numberOfHandleDone++;
				// Checked in the order learners, vehicles, benefits. The message shows only the
				// first flag that is unset.
				if (!contactSynced) {
					message.setText(R.string.wait_for_service_account);
					if (contactSyncedPercentage != 0){
						// The cast truncates, so 42.7 percent shows as 42.
						progressBar.setProgress((int) contactSyncedPercentage);
					}
					if((numberOfHandleDone % 5)==0){
						syncUtilities.requestContactSync();
					}
				} else if (!vehicleSynced) {
					message.setText(R.string.wait_for_service_vehicule);
					if (vehicleSyncedPercentage != 0){
						progressBar.setProgress((int) vehicleSyncedPercentage);
					}
					if((numberOfHandleDone % 5)==0){
						syncUtilities.requestVehicleSync();
					}
				} else {
					message.setText(getString(R.string.wait_for_service_benefits));
					if (vehicleSyncedPercentage != 0){
						progressBar.setProgress((int) vehicleSyncedPercentage);
					}
					if((numberOfHandleDone % 5)==0){
						syncUtilities.requestBenefitSync();
					}
				}
				// Schedules the next poll. The loop ends only when all flags are set, the account
				// is gone, or onPause removes the runnable.
				handler.postDelayed(runnable, 500);
			}
		}
	}

	/**
	 * Shows the banner and sets the window's dim amount to 0.75 on its attributes.
	 */
	protected void showProgressDialog() {
		this.mainMessage.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount = 0.75f;
	}

	/**
	 * Hides the banner and sets the dim amount to 0, so nothing is dimmed.
	 */
	protected void hideProgressDialog() {
		this.mainMessage.setVisibility(View.INVISIBLE);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount = 0.0f;
	}

	/**
	 * Plays the newest feature video once each time the length of the id array differs from the
	 * stored "newFeatureVideos" count. Any difference counts, not just growth. Example: with 3 ids
	 * and a stored 2, id [2] is played and 3 is stored. It runs only after sync and after the
	 * disclaimer is accepted.
	 */
	public void showNewFeatures() {
		SharedPreferences getPrefs = getSharedPreferences(getString(R.string.prefs_disclaimer), MODE_MULTI_PROCESS);
		String[] newFeatures = getResources().getStringArray(R.array.new_features_ids);
		if (synced && getPrefs.getBoolean("analytics_disclaimer", false)) {
			if(newFeatures.length != prefs.getInt("newFeatureVideos",0)) {
				Intent i = new Intent(this, NewFeaturesActivity.class);
				// only show the last video (all new features in one)
				i.putExtra(NewFeaturesActivity.VIDEO_ID, getResources().getStringArray(R.array.new_features_ids)[newFeatures.length - 1]);
				this.startActivity(i);
				prefs.edit().putInt("newFeatureVideos", newFeatures.length).apply();
			}
		}
	}

	/**
	 * Sets the text in the given button to uppercase and sets its text size.
	 * 
	 * @param button the button to style
	 */
	private void buttonUpperCaseWithShadow(Button button) {
		// Uses the device's default locale when converting to uppercase.
		button.setText(button.getText().toString()
				.toUpperCase(Locale.getDefault()));
		// A bare setTextSize value is in scaled pixels.
		button.setTextSize(12);
	}

	public void showLearners(View v) {
		Intent i = new Intent(this, LearnerSelectActivity.class);
		// Passes the class name of LearnerShowActivity as "target" to the learner picker.
		i.putExtra("target", LearnerShowActivity.class.getName());
		startActivity(i);
	}

	public void showCategorySelectionDialog(View v) {
		// The order of this list must match the cases in CategoryOnClickListener.onClick.
		ArrayList<String> items = getNewCategoryChoices();
		AlertDialog alert = DialogFactory.buildListDialog(this, items,
				new CategoryOnClickListener(), getString(R.string.create_new));
		alert.show();
	}

	protected class CategoryOnClickListener implements
			DialogInterface.OnClickListener {

		public CategoryOnClickListener() {
			// nothing to be done here
		}

		@Override
		public void onClick(DialogInterface dialog, int option) {
			// option is the tapped row index: 0 is acquisition, 1 is appointment and 2 is payment.
			// Any other value is ignored.
			switch (option) {
			case 0:
				showAcquisitionNewActivity();
				break;
			case 1:
				showAppointmentNewActivity();
				break;
			case 2:
				showNewPaymentActivity();
				break;
			}

		}
	}

	protected class SyncOnClickListener implements DialogInterface.OnClickListener {

		public SyncOnClickListener() {
			// nothing to be done here
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Exceptions from restartSync are printed so that the dialog click does not end the
			// activity.
			try {
				restartSync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The order here (acquisition, appointment, payment) decides the option indexes.
	 */
	public ArrayList<String> getNewCategoryChoices() {
		ArrayList<String> categories = new ArrayList<String>();
		String categogyAcquisition = getString(R.string.acquisition);
		String categogyAppointment = getString(R.string.appointment);
		String categogyPayment = getString(R.string.payment);
		categories.add(categogyAcquisition);
		categories.add(categogyAppointment);
		categories.add(categogyPayment);
		return categories;
	}

	public void showAcquisitionNewActivity() {
		Intent i = new Intent(this, AcquisitionNewActivity.class);
		i.putExtra("killLearnerSelect", true);
		startActivity(i);
	}

	public void showCalendar(View v) {

		// Builds the calendar URI with path "time" and the current time in milliseconds, so the
		// calendar opens at now. If no app can handle it, a toast is shown.
		long startMillis = System.currentTimeMillis();
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
		builder.appendPath("time");
		ContentUris.appendId(builder, startMillis);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
		if (YouDrive.isAppInstalled(intent, this)) {
			startActivity(intent);
		} else {
			// inform the user about it
			ToastFactory.makeCenterToast(this, R.string.calendar_not_found)
					.show();
		}
	}

	public void showAccountManagement(View v) {
		Intent i = null;

		// check if there is an account; if so open the account removal
		// activity otherwise go with the "create an account flow"
		if (this.accountPresent) {
			i = new Intent(this, AccountRemoveActivity.class);
		} else {
			i = new Intent(this, AccountCreateActivity.class);
		}

		this.startActivity(i);
	}

	public void showNewPaymentActivity() {
		Intent i = new Intent(this, PaymentNewActivity.class);
		i.putExtra("killLearnerSelect", true);
		startActivity(i);
	}

	public void showAppointmentNewActivity() {
		Intent i = new Intent(this, AppointmentNewActivity.class);
		i.putExtra("killLearnerSelect", true);
		this.startActivity(i);
	}
	
	public void showDailyReportActivity(View v) {
		Intent i = new Intent(this, DailyReportActivity.class);
		this.startActivity(i);
	}

	protected void deactivateMenuItemsDemandingAccount() {
		this.setMenuItemDemandingAccount(false);
	}

	protected void activateMenuItemsDemandingAccount() {
		this.setMenuItemDemandingAccount(true);
	}

	/**
	 * Sets the enabled state of four buttons and their labels. The account button is not among
	 * them, so account setup stays reachable.
	 */
	private void setMenuItemDemandingAccount(boolean value) {
		Button[] buttonsDemandingAccount = this.getButtonsDemandingAccount();
		TextView[] textViewsDemandingAccount = this.getTextViewsDemandingAccount();

		for (Button button : buttonsDemandingAccount) {
			button.setEnabled(value);
		}

		for (TextView textView : textViewsDemandingAccount) {
			textView.setEnabled(value);
		}
	}

	/**
	 * Looks up the views by id on each call instead of using the fields that styleButtons set.
	 */
	protected Button[] getButtonsDemandingAccount() {
		int[] buttonIdsDemandingAccount = { R.id.buttonNew, R.id.buttonLearners, R.id.buttonDailyReport, R.id.buttonCalendar };

		Button[] buttonsDemandingAccount = new Button[buttonIdsDemandingAccount.length];
		for (int i = 0; i < buttonIdsDemandingAccount.length; i++) {
			buttonsDemandingAccount[i] = (Button) this.findViewById(buttonIdsDemandingAccount[i]);
		}

		return buttonsDemandingAccount;
	}

	protected TextView[] getTextViewsDemandingAccount() {
		int[] textViewIdsDemandingAccount = { R.id.textViewNew, R.id.textViewLearners, R.id.textViewDailyReport, R.id.textViewCalendar };

		TextView[] textViewsDemandingAccount = new TextView[textViewIdsDemandingAccount.length];
		for (int i = 0; i < textViewIdsDemandingAccount.length; i++) {
			textViewsDemandingAccount[i] = (TextView) this.findViewById(textViewIdsDemandingAccount[i]);
		}

		return textViewsDemandingAccount;
	}

	/**
	 * Opening a writable database lets SQLiteOpenHelper run its create or upgrade callbacks when
	 * the schema version differs. The database is then closed straight away.
	 */
	protected void triggerMigrations() {
		DaoMaster.OpenHelper helper = new UpgradeHelper(this, DbUtilities.getDatabaseName(), null);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.close();
	}

	@Override
	public void onUndo(Parcelable parcelable) {
		// This is the undo bar's action. The bar itself is hidden on the next resume through
		// checkGlobalSyncSettings.
		ContentResolver.setMasterSyncAutomatically(true);
	}
}
