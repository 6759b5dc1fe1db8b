/*
 * Adds the AUTO_PRICE and MARK_PAYED columns to Acquisition for the first schema step, unless the
 * table's column list shows either already present. The columns are nullable with no default, so
 * existing rows hold NULL until the version 3 migration sets them to 0.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV1ToV2 extends MigrationImpl {

    private static final String TAG = "MigrateV1ToV2";

    private static final int COLUMN_NAME = 1;

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        boolean triggerColumn = false;
        String sqlRequest = "PRAGMA table_info(Acquisition);";
        final Cursor c = db.rawQuery(sqlRequest, null);
        while (c.moveToNext()) {
            // Find out whether these columns exist - AUTO_PRICE or MARK_PAYED.
            // If so, skip adding them.
            if (c.getString(COLUMN_NAME )
                 .equals("AUTO_PRICE") || c.getString(COLUMN_NAME )
                                           .equals("MARK_PAYED")) {
                // One match is enough to skip both ALTERs, so a table that has only one of the two
                // columns is left unchanged.
                triggerColumn = true;
                break;
            }
        }
        if (!triggerColumn) {
            sqlRequest = "ALTER TABLE Acquisition ADD AUTO_PRICE INTEGER;";
            db.execSQL(sqlRequest);
            sqlRequest = "ALTER TABLE Acquisition ADD MARK_PAYED INTEGER;";
            db.execSQL(sqlRequest);
            Log.i(TAG, "DONE ALL TABLE CHANGES");
        }
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 1;
    }

    @Override
    public int getMigratedVersion() {
        return 2;
    }

    @Override
    public Migration getPreviousMigration() {
        // Null marks this as the first migration in the chain.
        return null;
    }
}
