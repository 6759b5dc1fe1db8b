/*
 * Adds a BENEFIT_RESULT integer column to Acquisition for the step from version 3 to 4.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV3ToV4 extends MigrationImpl {

    private static final String TAG = "MigrateV3ToV4";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        // Add 1 COLUMN: BENEFIT_RESULT
        String sqlRequest =
            "ALTER TABLE Acquisition ADD BENEFIT_RESULT INTEGER NOT NULL DEFAULT 0;";
        // SQLite lets ADD COLUMN declare NOT NULL only with a non-null default, so every existing
        // row gets 0.
        db.execSQL(sqlRequest);
        Log.i(TAG, "DONE ALL TABLE CHANGES");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 3;
    }

    @Override
    public int getMigratedVersion() {
        return 4;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV2ToV3();
    }
}
