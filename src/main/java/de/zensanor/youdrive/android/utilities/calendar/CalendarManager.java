package de.zensanor.youdrive.android.utilities.calendar;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.format.Time;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;

/**
 * This class performs the Calendar Feature
 */
public class CalendarManager {
    private static final String TAG = "CalendarManager";

    private static final String WEEK_NUMBER_ACCOUNT = "e_2_de#weeknum@group.v.calendar.google.com";

    private static final String HOLIDAY_ACCOUNT = "de.german#holiday@group.v.calendar.google.com";

    private static final int PROJECTION_ID_INDEX = 0;

    private Account account;

    private ContentResolver contentResolver;

    private long calendarId = -1;

    private Context context;

    /**
     * Creates an instance and finds or creates the calendar
     *
     * @param context
     */
    public CalendarManager(Context context) {
        // The calendar is found or created right away, so constructing this class already queries
        // and writes the calendar provider.
        this.context = context;
        this.account = AccountManagementUtilities.getFirstAccount(context);

        contentResolver = context.getContentResolver();

        findOrCreateCalendar();
    }

    /**
     * Find corresponding Calendar of given account or create one if there is none
     */
    private void findOrCreateCalendar() {
        ContentResolver cr = context.getContentResolver();
        final String[] EVENT_PROJECTION = new String[]{
            Calendars._ID,                           // 0
            Calendars.ACCOUNT_NAME,                  // 1
            Calendars.CALENDAR_DISPLAY_NAME,         // 2
            Calendars.OWNER_ACCOUNT                  // 3
        };
        Uri uri = Calendars.CONTENT_URI;
        String selection = "(("
            + Calendars.ACCOUNT_NAME + " = ?) AND ("
            + Calendars.ACCOUNT_TYPE + " = ?) AND ("
            + Calendars.OWNER_ACCOUNT + " = ?))";
        // A calendar matches only when account name, account type and owner all belong to the
        // first account.
        String[] selectionArgs = new String[]{
            account.name, account.type, account.name
        };

        Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);

        // The first matching row wins. calendarId stays -1 when nothing matches, and that sentinel
        // triggers creation below.
        if (cur.moveToNext()) {
            calendarId = cur.getLong(PROJECTION_ID_INDEX);
            Log.i(TAG, "Calendar id: " + String.valueOf(calendarId));

            //Update Calendar
            updateCalendar();
        }
        cur.close();

        if (calendarId == -1) {
            createCalendar();
        }
    }

    /**
     * Create a new calendar
     */
    private void createCalendar() {
        Log.i(TAG, "Creating new Calendar");
        ContentValues values = new ContentValues();

        values.put(Calendars.NAME, account.name);
        values.put(Calendars.ACCOUNT_TYPE, account.type);
        values.put(Calendars.ACCOUNT_NAME, account.name);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, "VVR PowerManager");
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, account.name);

        values.put(Calendars.CALENDAR_COLOR, 807836);
        values.put(Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.SYNC_EVENTS, 1);

        Uri calendarUri = contentResolver.insert(getUri(Calendars.CONTENT_URI), values);
        // The provider returns the new row's URI, and its last path segment is the calendar id.
        this.calendarId = Long.valueOf(calendarUri.getLastPathSegment());
    }

    /**
     * Update an existing Calendar
     */
    private void updateCalendar() {
        ContentValues values = new ContentValues();
        values.put(Calendars.CALENDAR_DISPLAY_NAME, "VVR PowerManager");
        values.put(Calendars.CALENDAR_COLOR, 807836);
        Uri updateUri = null;

        updateUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, this.calendarId);
        contentResolver.update(updateUri, values, null, null);
    }

    /**
     * Add or update an appointment
     *
     * @param learner     attendee
     * @param appointment appointment to be added or updated
     * @return the events id
     */
    public long addOrUpdate(Learner learner, Appointment appointment) {
        // An event id of 0 means the appointment has no calendar event yet.
        if (appointment.getEventId() == 0) {
            return addEvent(learner, appointment);
        } else {
            return updateEvent(learner, appointment);
        }
    }

    /**
     * Update an appointment
     *
     * @param learner     attendee
     * @param appointment the appointment to be updated
     * @return the updated events id
     */
    private long updateEvent(Learner learner, Appointment appointment) {
        Log.i(TAG, "Updating Event: " + String.valueOf(appointment.getEventId()));

        long eventId = appointment.getEventId();

        String selection = "((" + Events._ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(eventId)
        };

        ContentValues values = new ContentValues();
        values = addSharedEventValues(values, appointment);

        Uri eventUri = getUri(Events.CONTENT_URI);

        // The event is matched by its id. DIRTY is reset and the custom app fields are written
        // again along with the new times and texts.
        contentResolver.update(eventUri, values, selection, selectionArgs);

        updateReminder(appointment);

        if (learner != null) {
            // Every attendee row of the event gets the learner's name and email.
            updateAttendee(appointment, learner);
        }

        return appointment.getEventId();
    }

    /**
     * Update the attendee to a calendar event
     *
     * @param appointment the appointment to update the attendee for
     * @param learner     the learner to add as an attendee
     */
    private void updateAttendee(Appointment appointment, Learner learner) {
        Log.i(TAG, "updating Attendee");

        String selection = "((" + Attendees.EVENT_ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(appointment.getEventId())
        };

        ContentValues values = new ContentValues();
        values.put(Attendees.EVENT_ID, appointment.getEventId());
        values.put(Attendees.ATTENDEE_NAME, learner.getFullName());
        values.put(Attendees.ATTENDEE_EMAIL, learner.getEmail());

        // Rows are matched by EVENT_ID only, so an event with several attendees has all of them
        // overwritten.
        contentResolver.update(getUri(Attendees.CONTENT_URI), values, selection, selectionArgs);
    }

    /**
     * Updates the reminder of an event
     *
     * @param appointment the appointment to update the reminder for
     * @return number of updated or deleted reminders, 1 if one was inserted
     */
    private long updateReminder(Appointment appointment) {
        Log.i(TAG, "updating Reminder");
        long changedReminders = 0;

        String selection = "((" + Reminders.EVENT_ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(appointment.getEventId())
        };

        Cursor cursor = contentResolver.query(getUri(Reminders.CONTENT_URI), null, selection, selectionArgs, null);
        int reminders = cursor.getCount();
        cursor.close();

        // Reminder index 0 means no reminder. A positive index updates the existing rows if the
        // event already has any and inserts one if not. Index 0 or less deletes all of them.
        if (appointment.getReminder() > 0 && reminders > 0) {
            ContentValues values = new ContentValues();

            int minutes = ReminderUtilities.getReminder(appointment.getReminder(), context);
            values.put(Reminders.MINUTES, minutes);

            // Only MINUTES changes here; the rest of each existing reminder row stays as it was.
            changedReminders = contentResolver.update(getUri(Reminders.CONTENT_URI), values, selection, selectionArgs);
        } else if (appointment.getReminder() > 0) {
            ContentValues values = new ContentValues();
            values.put(Reminders.EVENT_ID, appointment.getEventId());
            values.put(Reminders.MINUTES, ReminderUtilities.getReminder(appointment.getReminder(), context));

            contentResolver.insert(getUri(Reminders.CONTENT_URI), values).getLastPathSegment();
            // The inserted row's id is not used; 1 stands for one inserted reminder.
            changedReminders = 1;
        } else {
            changedReminders = contentResolver.delete(getUri(Reminders.CONTENT_URI), selection, selectionArgs);
        }

        return changedReminders;
    }

    /**
     * Add an appointment as an new calendar Event
     *
     * @param learner     attendee learner
     * @param appointment the appointment to add to the calendar
     * @return id of the added appointment
     */
    public long addEvent(Learner learner, Appointment appointment) {
        long eventId = 0;
        ContentValues values = new ContentValues();

        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
        values.put(Events.SELF_ATTENDEE_STATUS, Events.STATUS_CONFIRMED);
        // SYNC_DATA1 keeps the appointment's own id so a calendar event can be traced back to its
        // appointment.
        values.put(Events.SYNC_DATA1, appointment.getId());

        values = addSharedEventValues(values, appointment);

        // The event is inserted first because its id is needed for the attendee and reminder rows
        // below.
        Uri event = contentResolver.insert(getUri(Events.CONTENT_URI), values);
        eventId = Long.parseLong(event.getLastPathSegment());

        //Add participants
        if (learner != null) {
            addAttendee(eventId, learner);
        }

        //Set Reminder
        if (appointment.getReminder() > 0) {
            // Index 0 means no reminder, so no reminder row is inserted for it.
            addReminder(eventId, ReminderUtilities.getReminder(appointment.getReminder(), context));
        }

        Log.i(TAG, "Added Event: " + String.valueOf(eventId));
        return eventId;
    }

    /**
     * Add calendar event values shared by update and add
     *
     * @param appointment the appointment to generate the values for
     * @return values to insert or update
     */
    private ContentValues addSharedEventValues(ContentValues values,
        Appointment appointment) {
        // Events written by the app are stored as not dirty, so getAllDirty returns only changes
        // made in the calendar itself.
        values.put(Events.DIRTY, 0);
        values.put(Events.DTSTART, appointment.getFromDate().getTime());
        values.put(Events.DTEND, appointment.getToDate().getTime());
        values.put(Events.TITLE, appointment.getTitle());
        values.put(Events.DESCRIPTION, appointment.getDescription());
        values.put(Events.EVENT_LOCATION, appointment.getLocation());

        values = addCustomApp(values);

        return values;
    }

    /**
     * Add reminder to an calendar event
     *
     * @param eventId  the eventId to add the reminder to
     * @param minutes time of the reminder in minutes befor the event
     */
    private void addReminder(long eventId, int minutes) {
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, eventId);
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        values.put(Reminders.MINUTES, minutes);

        contentResolver.insert(getUri(Reminders.CONTENT_URI), values);
    }

    /**
     * Add an attendee to an event
     *
     * @param eventId the id of the added appointment
     * @param learner the student to be added
     */
    private void addAttendee(long eventId, Learner learner) {
        //Structure of the attendee
        ContentValues attendees = new ContentValues();
        attendees.put(CalendarContract.Attendees.ATTENDEE_NAME, learner.getFullName());
        attendees.put(CalendarContract.Attendees.ATTENDEE_EMAIL, learner.getEmail());
        attendees.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
        attendees.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_OPTIONAL);
        attendees.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_INVITED);
        attendees.put(CalendarContract.Attendees.EVENT_ID, eventId);

        contentResolver.insert(getUri(CalendarContract.Attendees.CONTENT_URI), attendees);
    }

    /**
     * Add the Powermanager custom App to an event
     *
     * @param values the calendar event
     * @return returns the event with Powermanager app
     */
    @SuppressLint("InlinedApi")
    private ContentValues addCustomApp(ContentValues values) {
        // CUSTOM_APP_PACKAGE and CUSTOM_APP_URI exist only from API 16 on. On older versions the
        // values come back unchanged, and the version check is why the lint warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "de.zensanor.youdrive.android");
            values.put(CalendarContract.Events.CUSTOM_APP_URI, "de.zensanor.youdrive.android.activites.AppointmentNewActivity.class");
        }
        return values;
    }

    /**
     * Delete the calendar
     */
    public void deleteCalendar() {
        Log.i(TAG, "deleting calendar");
        // Deletes the calendar row matching the id found or created in the constructor.
        contentResolver.delete(getUri(Calendars.CONTENT_URI), "((" + Calendars._ID + " = ? ))", new String[]{String.valueOf(calendarId)});
    }

    /**
     * Query for all dirty events that are not deleted
     *
     * @return Events that need to be synced
     */
    public Cursor getAllDirty() {
        Log.i(TAG, "Getting Dirty Events from Calendar");
        // Rows already flagged DELETED are left out, so only live events edited in the calendar
        // come back.
        String selection = "((" + Events.DIRTY + " = ? AND "
            + Events.DELETED + " = ? ))";
        String[] selectionArgs = new String[]{
            "1",
            "0",
        };

        return contentResolver.query(getUri(Events.CONTENT_URI), null, selection, selectionArgs, null);
    }

    /**
     * Query for all the Attendees of an event
     *
     * @param eventId the id of the event to get the attendees for
     * @return cursor (list of attendees)
     */
    public Cursor getAttendees(Long eventId) {
        String selection = "((" + Attendees.EVENT_ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(eventId)
        };

        return contentResolver.query(getUri(Attendees.CONTENT_URI), null, selection, selectionArgs, null);
    }

    /**
     * Generate a contentProvider URI to access the calendar
     *
     * @param rawUri the Uri to append the identifier for accessing the calendar
     * @return valid URI to access calendar
     */
    private Uri getUri(Uri rawUri) {
        // Marking the caller as a sync adapter for this account lets the provider accept calendar
        // inserts and writes to sync columns such as DIRTY and SYNC_DATA1. Deletes made through
        // this URI remove rows at once instead of only flagging them DELETED.
        final Uri.Builder builder = rawUri.buildUpon();
        builder.appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        builder.appendQueryParameter(Calendars.ACCOUNT_NAME, account.name);
        builder.appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type);
        return builder.build();
    }

    /**
     * get a reminder Cursor of events
     *
     * @param eventId event id to get the reminders for
     * @return a cursor of the event
     */
    public Cursor getRemindersFromEvent(Long eventId) {
        String selection = "((" + Reminders.EVENT_ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(eventId)
        };

        return contentResolver.query(getUri(Reminders.CONTENT_URI), null, selection, selectionArgs, null);
    }

    /**
     * Delete an event
     *
     * @param eventId event id of the event to delete
     * @return number of deleted events
     */
    public int delete(long eventId) {
        String selection = "((" + Events._ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(eventId),
        };

        return contentResolver.delete(getUri(Events.CONTENT_URI), selection, selectionArgs);
    }

    /**
     * Delete all events in the Powermanager calendar
     */
    public void deleteAllEvents() {
        String selection = "((" + Events.CALENDAR_ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(calendarId),
        };

        // Removes every event of this calendar; other calendars are not touched.
        contentResolver.delete(getUri(Events.CONTENT_URI), selection, selectionArgs);
    }

    /**
     * Query for all events
     *
     * @return all events that exist in Powermanager calendar
     */
    public Cursor getAll() {
        String selection = "((" + Events.CALENDAR_ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(calendarId),
        };
        return contentResolver.query(Events.CONTENT_URI, null, selection, selectionArgs, null);
    }

    /**
     * Query for a specific event
     *
     * @param eventId event id of te event to query for
     * @return cursor (list of events)
     */
    public Cursor get(long eventId) {
        String selection = "((" + Events._ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(eventId),
        };

        return contentResolver.query(getUri(Events.CONTENT_URI), null, selection, selectionArgs, null);
    }

    /**
     * Query for conflicts of an appointment (week number, holiday and own calendars are excluded)
     *
     * @param appointment the appointment to check for conflicts with
     * @return true if there is an event, that crosses the appointments time frame
     */
    public boolean hasConflicts(Appointment appointment) {
        // Two ranges overlap when each starts before the other ends, so an event that ends exactly
        // at the appointment's start is no conflict. For an appointment from 10:00 to 11:00, an
        // event from 11:00 to 12:00 does not match, but one from 10:30 to 11:30 does. Events owned
        // by this account are excluded along with the week number and holiday calendars.
        String selection = "(("
            + Events.DTSTART + " < ? AND "
            + Events.DTEND + " > ? AND "
            + Events.OWNER_ACCOUNT + " != ? AND "
            + Events.OWNER_ACCOUNT + " != ?  AND "
            + Events.OWNER_ACCOUNT + " != ?))";
        String[] selectionArgs = new String[]{
            String.valueOf(appointment.getToDate().getTime()),
            String.valueOf(appointment.getFromDate().getTime()),
            WEEK_NUMBER_ACCOUNT,
            HOLIDAY_ACCOUNT,
            account.name
        };

        // This plain URI has no sync adapter parameters, so the query covers every calendar on the
        // device, not just this account's.
        Cursor cursor = contentResolver.query(Events.CONTENT_URI, null, selection, selectionArgs, null);
        int conflicts = cursor.getCount();
        cursor.close();
        return conflicts > 0;
    }

    /**
     * Removed dirty flag
     *
     * @param appointment the appointment to to clear the flag for
     * @return number of updated events
     */
    public long clearDirty(Appointment appointment) {
        String selection = "((" + Events._ID + " = ? ))";
        String[] selectionArgs = new String[]{
            String.valueOf(appointment.getEventId())
        };

        ContentValues values = new ContentValues();
        // The custom app fields are added again with the cleared flag, on API 16 and later.
        values.put(Events.DIRTY, 0);
        values = addCustomApp(values);

        return contentResolver.update(getUri(Events.CONTENT_URI), values, selection, selectionArgs);
    }
}
