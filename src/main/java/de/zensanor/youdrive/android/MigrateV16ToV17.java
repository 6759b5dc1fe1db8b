/*
 * Database step from version 16 to 17 that adds a nullable COMMENT text column to ACQUISITION and
 * returns 17; getPreviousMigration links back to the 15-to-16 step.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV16ToV17 extends MigrationImpl {

    private static final String TAG = "MigrateV16ToV17";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        Log.i(TAG, "Starting migration.");

        // Existing acquisitions get NULL in the new column, and running this twice throws because
        // the column already exists.
        String sqlRequest = "ALTER TABLE ACQUISITION ADD 'COMMENT' TEXT;";
        db.execSQL(sqlRequest);

        Log.i(TAG, "Finished migrating.");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 16;
    }

    @Override
    public int getMigratedVersion() {
        return 17;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV15ToV16();
    }
}
