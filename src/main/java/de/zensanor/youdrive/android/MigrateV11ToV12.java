/*
 * Database step from version 11 to 12. It adds conflict, invoicing, remote and sync-hash columns
 * to ACQUISITION, a theory expiration date and a set of minute columns to LEARNER_INFO, PAYMENTS
 * to OUTSTANDING_ITEM, SIGNUP_DATE to LEARNER, and REMOTE_ID and DURATION to BENEFIT. After the
 * schema changes it requests learner-info and benefit syncs, clears the learners-synced preference
 * and then requests a contact sync. Returns 12.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.utilities.SyncUtilities;

public class MigrateV11ToV12 extends MigrationImpl {

    private static final String TAG = "MigrateV11ToV12";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);

        String sqlRequest;

        // SQLite accepts a NOT NULL column in ALTER TABLE ADD only when it has a non-null default;
        // existing rows get 0 here.
        sqlRequest = "ALTER TABLE ACQUISITION ADD 'CONFLICTED' INTEGER NOT NULL DEFAULT 0;";
        // ALTER TABLE ADD throws when the column already exists, so running this step twice fails
        // at the first statement and the rest are skipped.
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE ACQUISITION ADD 'CONFLICT_RESOLVED' INTEGER NOT NULL DEFAULT 0;";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE ACQUISITION ADD 'IS_INVOICED' INTEGER NOT NULL DEFAULT 0;";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE ACQUISITION ADD 'IS_REMOTE_ACQUISITION' INTEGER NOT NULL DEFAULT 0;";
        db.execSQL(sqlRequest);

        // Columns added without NOT NULL start as NULL in every existing row, as do all the
        // LEARNER_INFO, OUTSTANDING_ITEM, LEARNER and BENEFIT columns below.
        sqlRequest = "ALTER TABLE ACQUISITION ADD 'SYNC_HASH' TEXT;";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'THEORY_EXPIRATION_DATE' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_VTMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_PFMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_GFMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_UWMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_ABMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_UELMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_UESTMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_T1_MINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_T2_MINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_T3_MINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_TSMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_TUMINUTES' INTEGER";
        db.execSQL(sqlRequest);
        sqlRequest = "ALTER TABLE LEARNER_INFO ADD 'INFO_NFMINUTES' INTEGER";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE OUTSTANDING_ITEM ADD 'PAYMENTS' REAL";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE LEARNER ADD 'SIGNUP_DATE' INTEGER";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE BENEFIT ADD 'REMOTE_ID' INTEGER";
        db.execSQL(sqlRequest);

        sqlRequest = "ALTER TABLE BENEFIT ADD 'DURATION' INTEGER";
        db.execSQL(sqlRequest);

        Log.i(TAG, "DONE ALL TABLE CHANGES");

        // Sync requests are made only after every ALTER has succeeded; an exception above means
        // none of them is made.
        SyncUtilities syncUtilities = new SyncUtilities(context);
        syncUtilities.requestLearnerInfoSync();
        syncUtilities.requestBenefitSync();

        // flag learners as not synced
        SharedPreferences prefs = context.getSharedPreferences(
                "You-Drive.de", Context.MODE_MULTI_PROCESS
        );
        // Edits the named preferences file opened with MODE_MULTI_PROCESS, not the default
        // preferences that later steps read for useContacts.
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(
                context.getString(R.string.pref_learners_synced), false
        );
        // apply writes to disk asynchronously, so the flag may not yet be on disk when
        // requestContactSync runs, although in-memory reads already see false.
        prefEditor.apply();

        syncUtilities.requestContactSync();

        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 11;
    }

    @Override
    public int getMigratedVersion() {
        return 12;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV10ToV11();
    }
}
