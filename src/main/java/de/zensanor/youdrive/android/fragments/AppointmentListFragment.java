/*
 * Lists a learner's appointments and opens one in AppointmentNewActivity when its row is tapped.
 * The managers, the base context and the empty-state resources are set up in onActivityCreated
 * after the superclass call, and the click listener is attached there too. getFromColumns and
 * getColumnViewIds pair by position. AppointmentViewBinder formats the date, start and end times,
 * reminder and sync state, and leaves Id as plain text for the listener to parse.
 */
package de.zensanor.youdrive.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateViewBinder;
import de.zensanor.android.utils.localization.LocalizationUtilities;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.activities.AppointmentNewActivity;
import de.zensanor.youdrive.android.greendao.AppointmentDao;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.calendar.ReminderUtilities;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.text.SimpleDateFormat;

/**
 * List fragment for displaying appointments.
 * 
 */
public class AppointmentListFragment extends LearnerListFragment {

  /** Log tag. */
  public static final String TAG = "AppointmentListFragment";

  /** Resource id of the list entry xml. */
  public static final int LIST_ENTRY_RESOURCE = R.layout.fragment_appointment_list_entry;

  /** Appointment manager. */
  protected AppointmentManager appointmentManager;

  /**
   * Base context of the activity.
   */
  protected Context context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // AppointmentViewBinder's reminder branch also reads this context field, so binding reminders
    // depends on this line having run.
    context = getActivity().getBaseContext();
    appointmentManager = new AppointmentManager(context);
    learnerManager = new LearnerManager(context);
    setHasOptionsMenu(true);
    imageResource = R.drawable.calendar_empty;
    emptyMessageResource = R.string.empty_appointment;
    this.getListView().setOnItemClickListener(new OnClickListener());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_appointment, container, false);
  }

  /** Called when the menu is created. */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.activity_learner_show, menu);
  }

  // Names of the columns to display
  @Override
  protected String[] getFromColumns() {
    // Six columns for six views, paired by position; FromDate is listed twice so it fills both
    // textViewDate and textViewFrom.
    final String[] from =
        {AppointmentDao.Properties.Id.columnName, AppointmentDao.Properties.FromDate.columnName,
            AppointmentDao.Properties.FromDate.columnName, AppointmentDao.Properties.ToDate.columnName,
            AppointmentDao.Properties.Reminder.columnName, AppointmentDao.Properties.LastSyncAt.columnName};
    return from;
  }

  // Ids of the views where the columns will be mapped to
  @Override
  protected int[] getToColumns() {
    return getColumnViewIds();
  }

  @Override
  protected Cursor getCursor(String remoteLearnerId) {
    Log.i(TAG, "getting cursor");
    // Rows are selected by the learner's remote id.
    return appointmentManager.getAllByLearner(remoteLearnerId);
  }

  @Override
  protected int getListResourceId() {
    return LIST_ENTRY_RESOURCE;
  }

  @Override
  protected int[] getColumnViewIds() {
    return new int[] {R.id.textViewId, R.id.textViewDate, R.id.textViewFrom, R.id.textViewTo,
        R.id.textViewReminder, R.id.textViewSyncedAt};
  }

  @Override
  protected SimpleCursorAdapter.ViewBinder getViewBinder() {
    return new AppointmentViewBinder();
  }

  /** Binder for the appointment list items. */
  public class AppointmentViewBinder implements SimpleCursorAdapter.ViewBinder {

    /**
     * Log tag.
     */
    private static final String TAG = "AppointmentViewBinder";

    protected SimpleDateFormat dateFormat;

    protected SimpleDateFormat timeFormat;

    protected LocalizationUtilities localizationUtilities;

    /**
     * Constructor.
     */
    public AppointmentViewBinder() {
      // Date and time formats follow the defaults DateFactory derives from this context.
      final Context context = AppointmentListFragment.this.getActivity().getBaseContext();
      dateFormat = DateFactory.getDefaultShortDateFormat(context);
      timeFormat = DateFactory.getDefaultTimeFormat(context);
      // TODO Singleton for optimization
      localizationUtilities =
          new LocalizationUtilities(AppointmentListFragment.this.getActivity().getBaseContext());
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
      // Starts as true and is cleared only in the final else, so of the listed columns only Id
      // falls through to the adapter's raw text.
      boolean handled = true;
      final TextView textView = (TextView) view;
      final String columnName = cursor.getColumnName(columnIndex);
      Log.i(TAG, "Decorating column: " + columnName);
      if (columnName.equals(AppointmentDao.Properties.FromDate.columnName)) {
        // check if the column is used for displaying the appointment date or
        // the time
        if (textView.getId() == R.id.textViewDate) {
          // Update TextView with the date information
          textView.setText(DateViewBinder.getLongFieldAsDateString(dateFormat, cursor, columnIndex));
        } else {
          textView.setText(DateViewBinder.getLongFieldAsTimeString(timeFormat, cursor, columnIndex));
        }
      } else if (columnName.equals(AppointmentDao.Properties.ToDate.columnName)) {
        textView.setText(DateViewBinder.getLongFieldAsTimeString(timeFormat, cursor, columnIndex));
      } else if (columnName.equals(AppointmentDao.Properties.Reminder.columnName)) {
        // The stored value is minutes before the start; ReminderUtilities turns it into display
        // text using the fragment's context field.
        int reminderMinutesBeforeStart = cursor.getInt(columnIndex);
        textView.setText(ReminderUtilities.getReminderString(reminderMinutesBeforeStart, context));
      } else if (columnName.equals(AppointmentDao.Properties.LastSyncAt.columnName)) {
        // The inherited formatter handles the last-sync column.
        decorateSyncColumn(cursor, columnIndex, textView);
      } else {
        handled = false;
      }

      return handled;
    }
  }

  // Declare Listener class for Views
  class OnClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      TextView idView = (TextView) view.findViewById(R.id.textViewId);
      // Parses the id that the unhandled Id column wrote as raw text into textViewId.
      long appointmentId = Long.valueOf(idView.getText().toString());

      // open the selected appointment for editing
      Context context = AppointmentListFragment.this.getActivity().getBaseContext();
      Intent intent = new Intent(context, AppointmentNewActivity.class);
      // learner must already be set when a row is tapped.
      intent.putExtra("learnerId", learner.getId());
      intent.putExtra("appointment", appointmentId);

      // Under Android's rule, a negative request code means no result comes back.
      startActivityForResult(intent, -1);
    }
  }
}
