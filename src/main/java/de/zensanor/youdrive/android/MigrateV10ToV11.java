/*
 * Database step from version 10 to 11 that asks AppointmentManager for appointments relative to a
 * cutoff two months before now, sets the dirty flag on each one and writes them back in one update
 * call. getTargetVersion gives the version the step starts from, getMigratedVersion the version it
 * produces, and getPreviousMigration the 9-to-10 step.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.greendao.Appointment;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MigrateV10ToV11 extends MigrationImpl {

    private static final String TAG = "MigrateV10ToV11";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);

        AppointmentManager appointmentManager = new AppointmentManager(context, db);
        // The cutoff is the current moment moved back two calendar months.
        Date date = DateTimeUtils.changeDate(new Date(), Calendar.MONTH, -2);
        List<Appointment> appointments = appointmentManager.getAllYoungerThanDate(date);

        for(Appointment appointment: appointments) {
            appointment.setDirty(true);
        }

        // The flags change only in memory until this single update persists them all.
        appointmentManager.update(appointments);
        Log.i(TAG, "FINISHED CLEANING DB");

        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 10;
    }

    @Override
    public int getMigratedVersion() {
        return 11;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV9ToV10();
    }
}
