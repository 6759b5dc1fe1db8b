/*
 * Reads and writes appointment rows through greenDAO, finding them by local id, by a generated
 * key, by remote id or by calendar event id. Most queries skip rows whose deleted flag is set;
 * rows are physically removed only through delete, deleteAllWithLearnerIdNull and
 * deleteAppointmentsOlderThanDate. save creates the key as an MD5 hash, and saveOrUpdate chooses
 * between update and save by checking whether the id or key is already stored. checkForOverlap
 * combines three count queries over stored times with a check against device calendars. Other
 * methods supply dirty rows, the latest sync time and error reports through ACRA.
 */
package de.zensanor.youdrive.android.utilities.appointments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.android.utils.HashGenerator;
import de.zensanor.android.youdrive.api.GsonFactory;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.greendao.AppointmentDao;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.GreenDaoEntityManager;
import de.zensanor.youdrive.android.utilities.calendar.CalendarManager;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import org.acra.ErrorReporter;

/**
 * The appointment manager is responsible for create, read, update and delete (CRUD) on appointments.
 *
 */
public class AppointmentManager extends GreenDaoEntityManager<Appointment, AppointmentDao> {

    private static final int OVERLAP = -2;

    public AppointmentManager(Context context) {
        super(AppointmentDao.class, context);
    }

    /**
     * Hands the given database to the superclass, for callers that already hold one.
     */
    public AppointmentManager(Context context, SQLiteDatabase db) {
        super(AppointmentDao.class, context, db);
    }

    /**
     * Returns the first row with this key, or null; no order is set, so with duplicate keys the
     * database decides which row comes first.
     */
    public Appointment get(final String keyId) {
        List<Appointment> appointmentList = dao.queryBuilder().where(AppointmentDao.Properties.KeyId.eq(keyId)).build().list();
        if (appointmentList.size() > 0) {
            return appointmentList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Get appointment object from appointment remote id.
     *
     * @return appointment
     */
    public Appointment getFromRemoteId(long appointmentRemoteID) {
        List<Appointment> appointmentList = dao.queryBuilder().where(AppointmentDao.Properties.RemoteId.eq(appointmentRemoteID)).build().list();
        if (appointmentList.size() > 0) {
            return appointmentList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns all appointments from this device independent of the sync state.
     *
     * @return list of appointments
     */
    @Override
    public List<Appointment> getAll() {
        // Sorted by descending local id, so the highest id comes first.
        return dao.queryBuilder().orderDesc(AppointmentDao.Properties.Id).list();
    }

    /**
     * Update an existing appointment in the local DB.
     */
    @Override
    public void update(Appointment appointment) {

        // Without a local id the row is found by its key; if no stored row has that key, get
        // returns null and getId throws NullPointerException.
        if (appointment.getId() == null) {
            Appointment oldAppointment = this.get(appointment.getKeyId());
            appointment.setId(oldAppointment.getId());
        }

        // greenDAO's update matches the row by primary key, which is why the id must be set first.
        dao.update(appointment);
    }

    /**
     * Updates all appointments in one transaction.
     *
     * @param appointments that must be updated
     */
    public void update(List<Appointment> appointments) {
        // One transaction covers the whole list, so a failure part way leaves none of the updates
        // in place.
        dao.updateInTx(appointments);
    }

    /**
     * Delete an appointment.
     */
    @Override
    public void delete(Appointment appointment) {
        dao.delete(appointment);
    }

    @Override
    public long save(Appointment appointment) {
        // The key is an MD5 of learner id, both dates and the current time. Saving the same data
        // twice gives two keys unless both saves fall in the same second, the resolution of
        // Date.toString. Null dates throw NullPointerException before anything is stored.
        String temp = appointment.getLearnerId() + appointment.getFromDate().toString() + appointment.getToDate().toString() + new Date().toString();
        temp = HashGenerator.generateMD5Hash(temp);
        appointment.setKeyId(temp);
        Log.i("GreenDaoEntityManager", "Hash: " + temp);

        // Any key already on the appointment is overwritten; the result is the new row id.
        return dao.insert(appointment);
    } // save

    /**
     * Get all dirty objects.
     *
     * @return dirty appointments
     */
    @Override
    public List<Appointment> getAllDirty() {
        // Fewest sync errors first, so appointments that keep failing come last.
        return dao.queryBuilder()
                .where(AppointmentDao.Properties.Dirty.eq(true))
                .where(AppointmentDao.Properties.Deleted.eq(false))
                .orderAsc(AppointmentDao.Properties.NrOfSyncErrors)
                .list();
    }

    /**
     * Get all appointments that are calendarDirty.
     */
    public List<Appointment> getAllCalendarDirty() {
        // Deleted rows are left out even when they are still flagged for the calendar.
        return dao.queryBuilder()
                .where(AppointmentDao.Properties.CalendarDirty.eq(true))
                .where(AppointmentDao.Properties.Deleted.notEq(true))
                .list();
    }

    /**
     * Returns all appointments from this eventId.
     *
     * @param id eventId
     * @return appointments
     */
    public List<Appointment> getFromEventId(long id) {
        return dao.queryBuilder()
                .where(AppointmentDao.Properties.EventId.eq(id))
                .list();
    }

    /**
     * Get all non-deleted appointments without acquisition by a certain learner.
     *
     * @return list of appointments
     */
    public List<Appointment> getAllAppointmentsByLearner(long remoteLearnerId) {
        return dao.queryBuilder().where(
                AppointmentDao.Properties.LearnerId.eq(remoteLearnerId),
                AppointmentDao.Properties.Deleted.eq(false),
                AppointmentDao.Properties.AcquisitionId.eq(0)
        ).list();
    }

    /**
     * Get cursor on all rows (appointments) for given learner.
     *
     * @return cursor
     */
    public Cursor getAllByLearner(String remoteLearnerId) {

        // A null column array selects every column. The deleted flag is stored as an integer, so
        // "0" picks rows not marked deleted, with the latest start date first.
        String[] columns = null;
        String where = AppointmentDao.Properties.LearnerId.columnName + " = ? AND "
                + AppointmentDao.Properties.Deleted.columnName + " = ? ";
        String[] whereArgs = new String[]{remoteLearnerId, "0"};
        String sortBy = AppointmentDao.Properties.FromDate.columnName + " DESC";

        return this.db.query(tableName, columns, where, whereArgs, null, null, sortBy);
    }

    /**
     * Returns true if a certain appointment (mainly a new appointment) overlaps with other appointments in the DB.
     *
     * @return boolean
     */
    public boolean checkForOverlap(Appointment appointment) {
        // Each known identifier is excluded in all three queries, so an appointment already in the
        // table does not count as overlapping itself.
        boolean hasId = false;
        boolean hasKeyId = false;
        boolean hasRemoteId = false;

        if (appointment.getId() != null) {
            hasId = true;
        }

        if (appointment.getKeyId() != null) {
            hasKeyId = true;
        }

        if (appointment.getRemoteId() != null) {
            hasRemoteId = true;
        }


        QueryBuilder<Appointment> qb = dao.queryBuilder();

        // First count: stored appointments that start before the new end and end at or after it,
        // so they cover its end.
        qb.where(
                        AppointmentDao.Properties.FromDate.lt(appointment.getToDate()),
                        AppointmentDao.Properties.ToDate.ge(appointment.getToDate()),
                        AppointmentDao.Properties.Deleted.eq(false)
                );

        if (hasId) {
            qb.where(AppointmentDao.Properties.Id.notEq(appointment.getId()));
        }

        if (hasKeyId) {
            qb.where(AppointmentDao.Properties.KeyId.notEq(appointment.getKeyId()));
        }

        if (hasRemoteId) {
            qb.where(AppointmentDao.Properties.RemoteId.notEq(appointment.getRemoteId()));
        }

        long count1 = qb.buildCount().count();

        // check for appointments that contain appointment
        qb = dao.queryBuilder();

        // Second count: stored appointments that cover the new start. For a stored 10:00 to 11:00
        // and a new 10:30 to 12:00, 11:00 is after 10:30 and 10:00 is not after 10:30, so this
        // count is 1 while the other two stay 0.
        qb.where(
                        AppointmentDao.Properties.ToDate.gt(appointment.getFromDate()),
                        AppointmentDao.Properties.FromDate.le(appointment.getFromDate()),
                        AppointmentDao.Properties.Deleted.eq(false)
                );

        if (hasId) {
            qb.where(AppointmentDao.Properties.Id.notEq(appointment.getId()));
        }

        if (hasKeyId) {
            qb.where(AppointmentDao.Properties.KeyId.notEq(appointment.getKeyId()));
        }

        if (hasRemoteId) {
            qb.where(AppointmentDao.Properties.RemoteId.notEq(appointment.getRemoteId()));
        }

        long count2 = qb.buildCount().count();

        // check for appointments that are contained by appointment
        qb = dao.queryBuilder();

        // Third count: stored appointments lying wholly inside the new one. The strict comparisons
        // in the first two queries let back-to-back slots pass: a stored 9:00 to 10:00 and a new
        // 10:00 to 11:00 match none of the three.
        qb.where(
                AppointmentDao.Properties.ToDate.le(appointment.getToDate()),
                AppointmentDao.Properties.FromDate.ge(appointment.getFromDate()),
                AppointmentDao.Properties.Deleted.eq(false)
        );

        if (hasId) {
            qb.where(AppointmentDao.Properties.Id.notEq(appointment.getId()));
        }

        if (hasKeyId) {
            qb.where(AppointmentDao.Properties.KeyId.notEq(appointment.getKeyId()));
        }

        if (hasRemoteId) {
            qb.where(AppointmentDao.Properties.RemoteId.notEq(appointment.getRemoteId()));
        }

        // The calendar check runs first; when it finds a conflict, short-circuit evaluation means
        // the third count query never runs.
        CalendarManager manager = new CalendarManager(context);
        //return true if events extist if we compare to external calendars or if other appointments intersect
        return manager.hasConflicts(appointment) || ((qb.buildCount().count() + count1 + count2) > 0);
    }


    /**
     * Attaches the appointment as JSON, plus its sync error count and message, to the account
     * reporter, then sends a silent report, so nothing is thrown to the caller.
     */
    public void reportError(Appointment appointment) {
        ErrorReporter accountReporter = ACRAUtilities.getAccountReporter(context);

        GsonFactory<Appointment> factory = new GsonFactory<Appointment>(Appointment.class, context);
        String json = factory.serialize(appointment);

        accountReporter.putCustomData("APPOINTMENT", json);
        accountReporter.putCustomData("AP_NR_OF_SYNC_ERRORS", String.valueOf(appointment.getNrOfSyncErrors()));
        accountReporter.putCustomData("AP_SYNC_ERROR_MSG", appointment.getHumanReadableSyncErrorMessage());

        accountReporter.handleSilentException(new Exception(appointment.getHumanReadableSyncErrorMessage()));
    }

    /**
     * This method gets the last-updated-at timestamp of the last appointment update and returns it.
     *
     * @return lastUpdatedAt
     */
    public Date getLastUpdatedAt() {

        // Scans every row with a sync time and keeps the latest: for 09:00, 11:00 and 10:00 it
        // returns 11:00. It returns null when no row has a sync time.
        List<Appointment> appointmentList = dao.queryBuilder()
                .where(AppointmentDao.Properties.LastSyncAt.isNotNull())
                .list();
        Date lastUpdatedAt = null;
        if (appointmentList.size() > 0) {
            lastUpdatedAt = appointmentList.get(0).getLastSyncAt();
            for (Appointment appointment : appointmentList) {
                if (lastUpdatedAt.before(appointment.getLastSyncAt())) {
                    lastUpdatedAt = appointment.getLastSyncAt();
                }
            }
        }
        return lastUpdatedAt;
    }

    /**
     * This method deletes all appointments marked as deleted that start before or at a certain date from the local database.
     */
    public void deleteAppointmentsOlderThanDate(Date date) {
        // Only rows that are both flagged deleted and start at or before the date are removed, in
        // one transaction; rows not flagged deleted are not purged here.
        List<Appointment> deleteableAppointments = dao.queryBuilder()
                .where(AppointmentDao.Properties.Deleted.eq(true))
                .where(AppointmentDao.Properties.FromDate.le(date))
                .list();
        dao.deleteInTx(deleteableAppointments);
    }

    /**
     * This method gets all appointments within the database that are younger than a certain date from today.
     *
     * @return list dates
     */
    public List<Appointment> getAllYoungerThanDate(Date date) {
        // Non-deleted appointments starting at or after the date, in no set order.
        return dao.queryBuilder()
                .where(AppointmentDao.Properties.Deleted.eq(false))
                .where(AppointmentDao.Properties.FromDate.ge(date))
                .list();
    }

    public boolean hasOpenAppointments(long remoteLearnerId) {

        QueryBuilder<Appointment> qb = dao.queryBuilder();
        // Same four conditions as getOpenAppointmentsByLearner, counted instead of loaded; a
        // change to one filter belongs in the other too.
        qb.where(
                AppointmentDao.Properties.LearnerId.eq(remoteLearnerId),
                AppointmentDao.Properties.Deleted.eq(false),
                AppointmentDao.Properties.AcquisitionId.eq(0),
                AppointmentDao.Properties.BenefitId.notEq(0)); // TODO how do we differentiate? for now, only returning appointments with benefitId !=0

        return qb.buildCount().count() > 0;
    }

    public List<Appointment> getOpenAppointmentsByLearner(long remoteLearnerId) {

        QueryBuilder<Appointment> qb = dao.queryBuilder();
        qb.where(
                AppointmentDao.Properties.LearnerId.eq(remoteLearnerId),
                AppointmentDao.Properties.Deleted.eq(false),
                AppointmentDao.Properties.AcquisitionId.eq(0),
                AppointmentDao.Properties.BenefitId.notEq(0)// TODO how do we differentiate? for now, only returning appointments with benefitId !=0
        );

        return qb.build().list();
    }

    public List<Appointment> getAllByEventId(long eventId) {
        return dao.queryBuilder()
                .where(
                AppointmentDao.Properties.Deleted.eq(false),
                AppointmentDao.Properties.EventId.eq(eventId))
                .list();
    }

    /**
     * Internal wrapper method to save or update objects.
     *
     * @return Long id
     * @throws LearnerIdNullException
     */
    @Override
    public long saveOrUpdate(Appointment appointment) throws LearnerIdNullException {
        // Stays 0 on the update path, so callers get a real row id only when a new row was
        // inserted.
        Long id = 0L;

        Long appointmentId = appointment.getId();

        // A learner id of zero or less rejects the appointment with a localized message before any
        // lookup.
        if (appointment.getLearnerId() <= 0) {
            throw new LearnerIdNullException(context.getString(R.string.no_learner_found));
        }

        // An existing row is detected first by local id, then by key; the update path can fill in
        // a missing id from the key. Otherwise save inserts the row with a fresh key.
        if ((appointmentId != null && this.get(appointmentId) != null)
                || (appointment.getKeyId() != null && this.get(appointment.getKeyId()) != null)) {
            this.update(appointment);
        } else {
            id = this.save(appointment);
        }

        return id;
    } // saveOrUpdate

    public void deleteAllWithLearnerIdNull() {
        // Rows with learner id 0 are removed one by one through delete.
        List<Appointment> toBeDeleted = dao.queryBuilder()
                .where(AppointmentDao.Properties.LearnerId.eq(0))
                .list();

        for(Appointment appointment : toBeDeleted) {
            this.delete(appointment);
        }
    }

    @Override
    public List<Appointment> getAllDeleted() {
        return dao.queryBuilder()
                .where(AppointmentDao.Properties.Deleted.eq(true))
                .list();
    }

    public List<Appointment> getAllNotDeleted() {
        return dao.queryBuilder()
                .where(AppointmentDao.Properties.Deleted.eq(false))
                .list();
    }

    @Override
    public Appointment get(long id) {
        // greenDAO's load fetches by primary key and returns null when no row has that id.
        return dao.load(id);
    }

    @Override
    public Cursor allByLearner(String remoteLearnerId) {
        // Same filter as getAllByLearner, but sorted by highest local id instead of by start date.
        String[] columns = null;
        String where = AppointmentDao.Properties.LearnerId.columnName + " = ?" + " AND " + AppointmentDao.Properties.Deleted.columnName + " = ?";
        String[] whereArgs = new String[]{remoteLearnerId, "0"};
        String sortBy = AppointmentDao.Properties.Id.columnName + " DESC";

        Cursor appointmentCursor = this.db.query(tableName, columns, where, whereArgs, null, null, sortBy);

        return appointmentCursor;
    }

    @Override
    public void loadSeeds() {}
}
