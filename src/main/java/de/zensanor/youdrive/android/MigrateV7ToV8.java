/*
 * Prepares acquisitions, vehicles, payments and a new appointment table for syncing in the step
 * from version 7 to 8. It first adds DIRTY and DELETED flags to all three tables, plus remote id
 * and sync-error bookkeeping to VEHICLE, and creates APPOINTMENT with the same flags. Then it
 * turns on automatic and periodic sync for the appointment and vehicle authorities on the first
 * account that AccountManagementUtilities returns. The schema work runs before any sync is
 * scheduled, so a sync started right away finds its columns and table.
 */
package de.zensanor.youdrive.android;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;

public class MigrateV7ToV8 extends MigrationImpl {

    private static final String TAG = "MigrateV7ToV8";

    public MigrateV7ToV8() {
        super();
    }

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);

        // add new columns to acquisition, vehicle and payments Table
        // acquisition
        String sqlRequest =
            "ALTER TABLE ACQUISITION ADD 'DIRTY' INTEGER NOT NULL DEFAULT 0;";
        // The flags are NOT NULL DEFAULT 0, so every existing row starts as neither dirty nor
        // deleted.
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE ACQUISITION ADD 'DELETED' INTEGER NOT NULL DEFAULT 0;";
        db.execSQL(sqlRequest);

        // vehicle
        sqlRequest = "ALTER TABLE VEHICLE ADD 'DIRTY' INTEGER NOT NULL DEFAULT 0";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE VEHICLE ADD 'DELETED' INTEGER NOT NULL DEFAULT 0";
        db.execSQL(sqlRequest);

        // REMOTE_ID and LAST_SYNC_AT stay nullable, so existing vehicles read NULL in them until a
        // sync writes them.
        sqlRequest = "ALTER TABLE VEHICLE ADD 'REMOTE_ID' INTEGER";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE VEHICLE ADD 'SYNC_ERROR_MESSAGE' TEXT";
        db.execSQL(sqlRequest);

        sqlRequest =
            "ALTER TABLE VEHICLE ADD 'NR_OF_SYNC_ERRORS' INTEGER NOT NULL DEFAULT 0";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE VEHICLE ADD 'LAST_SYNC_AT' INTEGER";
        db.execSQL(sqlRequest);

        // payments
        sqlRequest = "ALTER TABLE PAYMENT ADD 'DIRTY' INTEGER NOT NULL DEFAULT 0";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE PAYMENT ADD 'DELETED' INTEGER NOT NULL DEFAULT 0";
        db.execSQL(sqlRequest);

        // create new table appointment

        sqlRequest =
            "CREATE TABLE 'APPOINTMENT' ('_id' INTEGER PRIMARY KEY ,'FROM_DATE' INTEGER NOT NULL ," +
                "'TO_DATE' INTEGER NOT NULL ,'LEARNER_ID' INTEGER NOT NULL ,'REMOTE_ID' INTEGER," +
                "'TITLE' TEXT,'LOCATION' TEXT,'DESCRIPTION' TEXT,'REMINDER' INTEGER NOT NULL ," +
                "'EVENT_ID' INTEGER NOT NULL ,'DIRTY' INTEGER NOT NULL,'DELETED' INTEGER NOT NULL," +
                "'CALENDAR_DIRTY' INTEGER,'SYNC_ERROR_MESSAGE' TEXT," +
                "'NR_OF_SYNC_ERRORS' INTEGER NOT NULL ,'LAST_SYNC_AT' INTEGER," +
                "'ACQUISITION_ID' INTEGER NOT NULL ,'BENEFIT_ID' INTEGER NOT NULL );";
        // Unlike in the altered tables, DIRTY and DELETED here have no default, so each insert
        // into APPOINTMENT must supply them, as it must every other NOT NULL column.
        db.execSQL(sqlRequest);

        Log.i(TAG, "DONE ALL TABLE CHANGES");

        Log.i(TAG, "INITIALIZING NEW SYNCADAPTERS");
        // get account
        Account account = AccountManagementUtilities.getFirstAccount(context);

        // enable sync for appointments
        ContentResolver.setSyncAutomatically(account,
                                             "de.zensanor.youdrive.android.appointments",
                                             true);
        // enable sync for vehicles
        ContentResolver.setSyncAutomatically(account, "de.zensanor.youdrive.android.vehicles",
                                             true);
        // sync both every 300 seconds
        ContentResolver.addPeriodicSync(account,
                                        "de.zensanor.youdrive.android.appointments",
                                        new Bundle(),
                                        300L);
        // The period argument of addPeriodicSync is in seconds, and the empty Bundle passes no
        // extras to the sync.
        ContentResolver.addPeriodicSync(account, "de.zensanor.youdrive.android.vehicles",
                                        new Bundle(),
                                        300L);
        Log.i(TAG, "DONE INITIALIZING NEW SYNCADAPTERS");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 7;
    }

    @Override
    public int getMigratedVersion() {
        return 8;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV6ToV7();
    }

}
