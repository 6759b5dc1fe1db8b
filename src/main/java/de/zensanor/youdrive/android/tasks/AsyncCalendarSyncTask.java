/*
 * Runs on a background thread to push locally changed appointments into the device calendar and
 * then remove calendar events that no appointment refers to any more. doInBackground first calls
 * createOrUpdateEvents, which writes each calendar-dirty appointment as an event and stores the
 * returned event id on it. It then calls deleteEventsWithoutAppointments, which walks all events
 * and deletes those whose id no appointment holds. Because deletion runs second, an event that
 * this run's updates leave without appointments is removed in the same pass. updateAppointment
 * copies the fields of an event cursor back onto an appointment.
 */
package de.zensanor.youdrive.android.tasks;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.calendar.CalendarManager;
import de.zensanor.youdrive.android.utilities.calendar.ReminderUtilities;
import de.zensanor.youdrive.android.utilities.contacts.NotALearnerException;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

import java.util.Date;
import java.util.List;

import org.acra.ErrorReporter;

public class AsyncCalendarSyncTask extends AsyncTask<String, Void, String>
{
	public static final String TAG = "AsyncCalendarSyncTask";
	private Context context;
	private Account account;

	public AsyncCalendarSyncTask(Context context)
	{
		this.context = context;
		account = AccountManagementUtilities.getFirstAccount(context);
	}

	@Override
	protected String doInBackground(String... strings)
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_sync), Context.MODE_MULTI_PROCESS);
			Log.i(TAG, "Synchronization of calendar started.");

			// create or update events
			createOrUpdateEvents(context);

			//delete events, wich simply don't have any appointments left
			deleteEventsWithoutAppointments(context);

			Log.i(TAG, "Synchronization of calendar completed.");
			prefs = context.getSharedPreferences(context.getString(R.string.prefs_sync), Context.MODE_MULTI_PROCESS);
			// Clears the flag keyed by TAG. Both steps catch their own exceptions, so this line
			// runs even when one of them failed internally.
			prefs.edit().putBoolean(TAG, false).apply();
		}
		catch (Exception e)
		{
			// String.valueOf guards against a null message, which Log.e would reject.
			Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
			e.printStackTrace();
		}

		return null;
	}

	public void deleteEventsWithoutAppointments(Context context)
	{
		Log.i(TAG, "Deleting appoinments");
		CalendarManager calendarManager = new CalendarManager(context);
		AppointmentManager appointmentManager = new AppointmentManager(context);

		Cursor cursor = null;
		try
		{
			cursor = calendarManager.getAll();
			// Each event is checked by its _id. For example, event 42 is deleted when
			// getAllByEventId(42) returns an empty list.
			while(cursor.moveToNext())
			{
				long eventid = cursor.getLong(cursor.getColumnIndex("_id"));
				List<Appointment> appointments = appointmentManager.getAllByEventId(eventid);
				if(appointments.size() <= 0){
					calendarManager.delete(eventid);
				}
			}
		}
		catch(Exception ex)
		{
			// The error is reported silently and logged, and the method returns normally, so
			// doInBackground carries on.
			ErrorReporter reporter = ACRAUtilities.getAccountReporter(context);
			reporter.handleSilentException(ex);
			Log.e(TAG, "Couldn't sync calendar. Exception occured: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		finally
		{
			// The cursor is still null if getAll threw, hence the check; the appointment manager
			// is closed on every path.
			if (cursor != null)
				cursor.close();
			appointmentManager.close();
		}
	}

	public void createOrUpdateEvents(Context context)
	{
		CalendarManager calendarManager = new CalendarManager(context);
		AppointmentManager appointmentManager = new AppointmentManager(context);
		LearnerManager learnerManager = new LearnerManager(context);
		try
		{
			// Only appointments flagged calendar-dirty are processed, so unchanged ones cause no
			// calendar writes.
			List<Appointment> appointments = appointmentManager.getAllCalendarDirty();

			Log.i(TAG, "gotten CalendarDirty Appointments: " + appointments.size());

			for (Appointment appointment : appointments)
			{
				Learner learner = learnerManager.get(appointment.getLearnerId());
				// The event id returned by addOrUpdate is stored on the appointment, so
				// deleteEventsWithoutAppointments later finds that event referenced.
				long eventId = calendarManager.addOrUpdate(learner, appointment);
				appointment.setEventId(eventId);
				// Clearing the flag means the next run skips this appointment unless it is marked
				// dirty again. If addOrUpdate throws, the flag stays set and the remaining
				// appointments in the list are not processed.
				appointment.setCalendarDirty(false);
				appointmentManager.saveOrUpdate(appointment);
			}
		}
		catch(Exception ex)
		{
			ErrorReporter reporter = ACRAUtilities.getAccountReporter(context);
			reporter.handleSilentException(ex);
			Log.e(TAG, "Couldn't sync calendar. Exception occured: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		finally
		{
			appointmentManager.close();
		}
	}

	private Appointment updateAppointment(Cursor event, Appointment appointment, Context context, Long id) throws NotALearnerException
	{
		CalendarManager calendarManager = new CalendarManager(context);
		new LearnerManager(context);

		Learner learner;

		// dtstart and dtend hold epoch milliseconds in the calendar provider, so they convert
		// directly to Date.
		appointment.setFromDate(new Date(event.getLong(event.getColumnIndex("dtstart"))));
		appointment.setToDate(new Date(event.getLong(event.getColumnIndex("dtend"))));
		appointment.setTitle(event.getString(event.getColumnIndex("title")));
		appointment.setLocation(event.getString(event.getColumnIndex("eventLocation")));

		Cursor attendees = calendarManager.getAttendees(id);
		// skip the first attendee row
		attendees.moveToNext();
		if (attendees.moveToNext())
		{
			learner = null;
			if (null != learner)
				appointment.setLearnerId(learner.getId());
		}
		attendees.close();

		String description = event.getString(event.getColumnIndex("description"));
		// A null description keeps whatever description the appointment already had.
		if (description != null)
		{
			appointment.setDescription(description);
		}

		Cursor reminders = calendarManager.getRemindersFromEvent(id);
		// Only the first reminder row is used; ReminderUtilities maps its minutes to an index, and
		// an event without reminders gets index 0.
		if (reminders.moveToNext())
		{
			int time = reminders.getInt(reminders.getColumnIndex("minutes"));
			appointment.setReminder(ReminderUtilities.getReminderIndex(time, context));
		}
		else
		{
			appointment.setReminder(0);
		}
		reminders.close();

		return appointment;
	}
}
