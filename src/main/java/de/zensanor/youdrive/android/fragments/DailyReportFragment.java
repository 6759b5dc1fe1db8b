/*
 * Lists the daily report entries for one date, with the total duration and a separate total for
 * entries that have an error. After the views are found and the date defaults to today,
 * queryDailyReportIfPossible picks one of two paths. Online, it starts an AsyncRetrieveDailyReport
 * behind a progress dialog, and the result comes back through onTaskCompleted. Offline, it shows a
 * no-internet notice and starts from an empty list. Both paths add local acquisitions for the date
 * through DailyReportUtilities and end in presentDailyReport. A nested date-picker dialog changes
 * the date and queries again. Pausing, dismissing or cancelling the progress dialog cancels a
 * pending or running retrieval.
 */
package de.zensanor.youdrive.android.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dafruits.android.library.widgets.ExtendedListView;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.widgets.OnTaskCompleted;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;
import de.zensanor.youdrive.android.activities.DailyReportActivity;
import de.zensanor.youdrive.android.tasks.AsyncRetrieveDailyReport;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportUtilities;
import de.zensanor.youdrive.android.widgets.DailyReportListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyReportFragment extends ListFragment implements OnTaskCompleted<DailyReportEntry> {
	public static final String TAG = "DailyReportFragment";

	protected ExtendedListView listView;
	protected AcquisitionManager acquisitionManager;

	/**
	 * Replaced as a whole on every query; the adapter and the sums read it in presentDailyReport.
	 */
	private List<DailyReportEntry> dailyReportEntries;

	/**
	 * The activity's base context, stored in onCreate; assignElements and every query read strings
	 * from it, so onCreate must run first.
	 */
	private Context context;

	private LinearLayout listViewLayout;
	private TextView textViewSum;
	private TextView textViewErrorSum;
	private TextView textViewsNoEntriesFound;
	private Button buttonConnectionError;

	private ProgressDialog progressDialog;
	/**
	 * Null until the first online query; a new task is created for every query because an
	 * AsyncTask can be executed only once.
	 */
	private AsyncRetrieveDailyReport asyncRetrieveDailyReport;

	/**
	 * Carries the time of day as well as the date, since both new Date() and the picker's Calendar
	 * start from the current time.
	 */
	private Date date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		context = getActivity().getBaseContext();

		ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get Elements
		assignElements();

		// If date is not set, set it to today
		if (date == null) {
			date = new Date();
		}

		queryDailyReportIfPossible();

	}

	private void assignElements() {
		Activity activity = getActivity();

		textViewSum = (TextView) activity.findViewById(R.id.textViewSum);
		textViewErrorSum = (TextView) activity.findViewById(R.id.textViewErrorSum);
		textViewsNoEntriesFound = (TextView) activity.findViewById(R.id.textViewNoEntriesLabel);
		listViewLayout = (LinearLayout) activity.findViewById(R.id.linearLayoutListView);
		buttonConnectionError = (Button) activity.findViewById(R.id.buttonConnectionError);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(context.getString(R.string.daily_report_progress_message));
		// Dismissal and cancellation both route to cancelAsyncTask, so closing the progress dialog
		// by any means also stops a pending or running retrieval.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelAsyncTask();
			}
		});
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelAsyncTask();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen stops any retrieval that is still in progress.
		cancelAsyncTask();
	}

	public void queryDailyReportIfPossible() {
		if (YouDrive.isOnline()) {
			queryDailyReport();
		} else {
			buttonConnectionError.setVisibility(View.VISIBLE);
			buttonConnectionError.setText(context.getString(R.string.daily_report_no_internet));

			// offline, so show only the local acquisitions
			dailyReportEntries = new ArrayList<DailyReportEntry>();
			dailyReportEntries = DailyReportUtilities.supplementDailyReportListWithLocalAcquisitions(
					dailyReportEntries, context, date);

			presentDailyReport();
		}

	}

	/**
	 * Shows progress dialog and starts async task.
	 */
	public void queryDailyReport() {
		progressDialog.show();

		// This fragment is passed as the OnTaskCompleted callback, so the result arrives in
		// onTaskCompleted.
		asyncRetrieveDailyReport = new AsyncRetrieveDailyReport(context, date, this);
		asyncRetrieveDailyReport.execute();
	}

	private void presentDailyReport() {
		// Builds the list or empty message, the sums and the title, and only then dismisses the
		// progress dialog.
		presentListView();
		setSum();
		setTitle();

		progressDialog.dismiss();
	}

	private void cancelAsyncTask() {
		// Only a task that exists and is PENDING or RUNNING is cancelled; cancel(true) also
		// interrupts its worker thread.
		if ((asyncRetrieveDailyReport != null)
				&& ((asyncRetrieveDailyReport.getStatus() == AsyncTask.Status.PENDING) || (asyncRetrieveDailyReport.getStatus() == AsyncTask.Status.RUNNING))) {
			asyncRetrieveDailyReport.cancel(true);
			progressDialog.dismiss();
		}
	}

	private void setTitle() {
		// The cast requires the host to be a DailyReportActivity; any other activity throws
		// ClassCastException here.
		DailyReportActivity activity = (DailyReportActivity) getActivity();
		activity.setTitle(getString(R.string.daily_report) + " - " + DateTimeUtils.formatDateToDateString(date));
	}

	private void presentListView() {
		// Add the listView, if there was some Data
		if (dailyReportEntries.size() > 0) {
			DailyReportListAdapter mAdapter = new DailyReportListAdapter(context,
					R.layout.list_item_daily_report, dailyReportEntries);
			this.setListAdapter(mAdapter);
			// listView is assigned in onViewCreated, which runs before this method is reached.
			listView.deferNotifyDataSetChanged();
			listViewLayout.setVisibility(View.VISIBLE);
			textViewsNoEntriesFound.setVisibility(View.INVISIBLE);
		}
		// otherwise, show the empty message
		else {
			String emptyText = context.getString(R.string.daily_report_no_entires_part1) + " "
					+ DateTimeUtils.formatDateToDateString(date) + " "
					+ context.getString(R.string.daily_report_no_entries_part2);
			textViewsNoEntriesFound.setText(emptyText);
			listViewLayout.setVisibility(View.INVISIBLE);
			textViewsNoEntriesFound.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a date picker dialog to choose the date.
	 */
	public void selectDate() {
		DialogFragment dialogFragment = new StartDatePicker();
		// The picker reaches this fragment as its target, which the framework restores with it.
		dialogFragment.setTargetFragment(this, 0);
		dialogFragment.show(getFragmentManager(), "date_picker_daily_report");
	}

	/**
	 * This class implements an interface, for showing and setting the date. It is static, so the
	 * framework can create it again when the activity is recreated.
	 */
	public static class StartDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker always opens on today's date, not on the date currently shown.
			Calendar calendar = Calendar.getInstance();
			int startYear = calendar.get(Calendar.YEAR);
			int startMonth = calendar.get(Calendar.MONTH);
			int startDay = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, startYear, startMonth, startDay);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Only year, month and day are replaced, so the current time of day is kept. The month
			// passes straight through because both DatePicker and Calendar count months from zero.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Works only when the picker was shown through selectDate, which sets this fragment as
			// its target.
			DailyReportFragment fragment = (DailyReportFragment) getTargetFragment();
			fragment.date = calendar.getTime();

			fragment.queryDailyReportIfPossible();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated");
		initComponents(view);
	}

	private void initComponents(View view) {
		listView = (ExtendedListView) view.findViewById(android.R.id.list);
		// The header is disabled and has no click handler, so it cannot be selected. It is added
		// here, before presentListView sets any adapter.
		View header = getActivity().getLayoutInflater().inflate(R.layout.list_header_daily_report, null);
		header.setEnabled(false);
		header.setOnClickListener(null);
		listView.addHeaderView(header);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_daily_report, container, false);
	}

	/**
	 * Example: one entry without an error (misc 30, practice 45) and one with an error (misc 0,
	 * practice 45) give sum 75 and errorSum 45. The two views then show "75" and "+ (45)".
	 */
	private void setSum() {
		int sum = 0;
		int errorSum = 0;

		// make them invisible, in order to count if needed
		textViewSum.setVisibility(View.INVISIBLE);
		textViewErrorSum.setVisibility(View.INVISIBLE);

		for (DailyReportEntry dailyReportEntry : dailyReportEntries) {
			if (!dailyReportEntry.hasError()) {
				sum += dailyReportEntry.getDurationMisc();
				sum += dailyReportEntry.getDurationPractice();
			} else {
				errorSum += dailyReportEntry.getDurationMisc();
				errorSum += dailyReportEntry.getDurationPractice();
			}
		}

		if (sum > 0) {
			textViewSum.setText("" + sum);
			textViewSum.setVisibility(View.VISIBLE);
		}

		if (errorSum > 0) {
			textViewErrorSum.setText("(" + errorSum + ")");
			textViewErrorSum.setVisibility(View.VISIBLE);
		}

		// The plus sign is added only when both totals are visible, so an error total shown alone
		// keeps just its brackets.
		if ((errorSum > 0) && (sum > 0)) {
			textViewErrorSum.setText("+ " + textViewErrorSum.getText());
		}
	}

	@Override
	public void onTaskCompleted(List<DailyReportEntry> results, int errorCode) {
		// if there was a connection error while retrieving, display error
		if (errorCode != AsyncRetrieveDailyReport.RESULT_OK) {
			buttonConnectionError.setVisibility(View.VISIBLE);
			buttonConnectionError.setText(getString(R.string.daily_report_connection_error));
		} else {
			buttonConnectionError.setVisibility(View.INVISIBLE);
		}

		// if entries is null, start with an empty list; then fill in local acquisitions
		if (results != null) {
			this.dailyReportEntries = results;
		} else {
			this.dailyReportEntries = new ArrayList<DailyReportEntry>();
		}

		this.dailyReportEntries = DailyReportUtilities.supplementDailyReportListWithLocalAcquisitions(dailyReportEntries,
				context, date);

		presentDailyReport();
	}
}
