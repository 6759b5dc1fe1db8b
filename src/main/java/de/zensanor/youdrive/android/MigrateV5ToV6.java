/*
 * Creates the ETAG table for the step from version 5 to 6, holding one row per URL with its stored
 * etag.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV5ToV6 extends MigrationImpl {

    private static final String TAG = "MigrateV5ToV6";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        // Add 1 TABLE: etag (The etag table)
        String sqlRequest =
            "CREATE TABLE 'ETAG' ('_id' INTEGER PRIMARY KEY ,'ETAG' TEXT NOT NULL ," +
                "'URL' TEXT UNIQUE );";
        // URL is UNIQUE, so a second row with the same URL fails to insert, though SQLite still
        // allows several rows whose URL is NULL; ETAG must be non-null.
        db.execSQL(sqlRequest);

        Log.i(TAG, "DONE ALL TABLE CHANGES");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 5;
    }

    @Override
    public int getMigratedVersion() {
        return 6;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV4ToV5();
    }
}
