/*
 * Stand-in for Android's Calendar provider (authority com.android.calendar), which Robolectric does not have:
 * calendars, events, attendees and reminders, as the app writes and reads them (see SqliteStubProvider). Events
 * are read with their calendar's account and owner, so the app's overlap check can leave out its own calendar.
 */
package de.zensanor.stubs.providers;

import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;

/**
 * Maps each calendar URI to a table to write and one to read for the base provider, with the
 * second path segment as the row id. Triggers remove a deleted calendar's events and a deleted
 * event's attendees and reminders, but only on real deletes: an event deleted by a caller that is
 * no sync adapter is only flagged, so its attendees and reminders stay.
 */
public class CalendarStubProvider extends SqliteStubProvider {

    private static final String FLAGS = "dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, _sync_id TEXT";

    @Override
    protected String[] schema() {
        return new String[]{
            "CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, name TEXT, "
                + "calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, ownerAccount TEXT, "
                + "calendar_timezone TEXT, visible INTEGER DEFAULT 1, sync_events INTEGER DEFAULT 0, isPrimary INTEGER, "
                + "cal_sync1, cal_sync2, cal_sync3, cal_sync4, cal_sync5, " + FLAGS + ")",
            "CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, title TEXT, "
                + "description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT, "
                + "eventEndTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, eventStatus INTEGER, "
                + "selfAttendeeStatus INTEGER, hasAlarm INTEGER DEFAULT 0, organizer TEXT, customAppPackage TEXT, "
                + "customAppUri TEXT, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, " + FLAGS + ")",
            "CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL, attendeeName TEXT, "
                + "attendeeEmail TEXT, attendeeRelationship INTEGER, attendeeType INTEGER, attendeeStatus INTEGER)",
            "CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL, "
                + "method INTEGER DEFAULT 0, minutes INTEGER DEFAULT -1)",
            "CREATE VIEW view_events AS SELECT Events.*, Calendars.account_name AS account_name, "
                + "Calendars.account_type AS account_type, Calendars.ownerAccount AS ownerAccount, "
                + "Calendars.calendar_displayName AS calendar_displayName, Calendars.calendar_color AS calendar_color, "
                + "Calendars.calendar_access_level AS calendar_access_level, Calendars.visible AS visible "
                + "FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id",
            "CREATE TRIGGER calendar_deleted AFTER DELETE ON Calendars BEGIN "
                + "DELETE FROM Events WHERE calendar_id = OLD._id; END",
            "CREATE TRIGGER event_deleted AFTER DELETE ON Events BEGIN "
                + "DELETE FROM Attendees WHERE event_id = OLD._id; DELETE FROM Reminders WHERE event_id = OLD._id; END",
        };
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        Target target;
        switch (path.get(0)) {
            case "calendars":
                target = new Target("Calendars", "Calendars");
                target.byAccount = true;
                break;
            case "events":
                target = new Target("Events", "view_events");
                target.byAccount = true;
                target.flagged = true;
                break;
            case "attendees":
                target = new Target("Attendees", "Attendees");
                break;
            case "reminders":
                target = new Target("Reminders", "Reminders");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        target.id = path.size() > 1 ? path.get(1) : null;
        return target;
    }

    /** The calendar app's address of a point in time (time/<ms>) has a type but no table. */
    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().get(0).equals("time") ? "time/epoch" : super.getType(uri);
    }

    @Override
    protected String callerIsSyncAdapter() {
        return CalendarContract.CALLER_IS_SYNCADAPTER;
    }
}
