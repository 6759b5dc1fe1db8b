/*
 * Cleans the database in the step from version 9 to 10 by deleting acquisitions, appointments and
 * payments that have no learner id. Each delete runs through its own manager on the same database
 * handle. No columns or tables change, so the schema is the same before and after.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.utilities.appointments.AppointmentManager;
import de.zensanor.youdrive.android.utilities.payments.PaymentManager;

public class MigrateV9ToV10 extends MigrationImpl {

    private static final String TAG = "MigrateV9ToV10";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        // Delete all remaining acquisitions, appointments and payments with learnerId null
        final AcquisitionManager acquisitionMgr = new AcquisitionManager(context, db);
        // Acquisitions go first, then appointments, then payments; each manager is built on db, so
        // the deletes run inside this upgrade's connection.
        acquisitionMgr.deleteAllWithLearnerIdNull();
        final AppointmentManager appointmentMgr = new AppointmentManager(context, db);
        appointmentMgr.deleteAllWithLearnerIdNull();
        final PaymentManager paymentMgr = new PaymentManager(context, db);
        paymentMgr.deleteAllWithLearnerIdNull();

        Log.i(TAG, "FINISHED CLEANING DB");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 9;
    }

    @Override
    public int getMigratedVersion() {
        return 10;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV8ToV9();
    }
}
