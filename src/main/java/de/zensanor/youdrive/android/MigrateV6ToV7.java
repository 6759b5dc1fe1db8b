/*
 * Adds a nullable UPDATED_AT text column to VEHICLE for the step from version 6 to 7.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV6ToV7 extends MigrationImpl {

    private static final String TAG = "MigrateV6ToV7";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        String sqlRequest =
            "ALTER TABLE VEHICLE ADD 'UPDATED_AT' TEXT;";
        // With no default given, every existing vehicle row reads NULL in the new column.
        db.execSQL(sqlRequest);

        Log.i(TAG, "DONE ALL TABLE CHANGES");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 6;
    }

    @Override
    public int getMigratedVersion() {
        return 7;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV5ToV6();
    }
}
