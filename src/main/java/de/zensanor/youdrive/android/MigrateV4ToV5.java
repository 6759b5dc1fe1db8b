/*
 * Gives each benefit a display position. It adds a nullable POSITION column to BENEFIT, fills it
 * with 1 to 11 by matching fixed abbreviations, then rewrites the table's stored CREATE TABLE text
 * so POSITION reads as NOT NULL. The column is added nullable first because ADD COLUMN cannot
 * declare NOT NULL without a default, and the stored definition is tightened only after the values
 * are in place.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV4ToV5 extends MigrationImpl {

    private static final String TAG = "MigrateV4ToV5";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        // Add 1 COLUMN: POSITION
        // Set all the values of the benefits
        String sqlRequest =
            "ALTER TABLE BENEFIT ADD 'POSITION' INTEGER;";
        db.execSQL(sqlRequest);

        // Each UPDATE touches only rows with that exact abbreviation; a benefit whose abbreviation
        // is not among the eleven keeps NULL.
        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 1 WHERE ABBREVIATION='ÜST';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 2 WHERE ABBREVIATION='ÜL';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 3 WHERE ABBREVIATION='AB';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 4 WHERE ABBREVIATION='NF';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 5 WHERE ABBREVIATION='GF';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 6 WHERE ABBREVIATION='UW';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 7 WHERE ABBREVIATION='PF';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 8 WHERE ABBREVIATION='T1';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 9 WHERE ABBREVIATION='T2';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 10 WHERE ABBREVIATION='T3';";
        db.execSQL(sqlRequest);

        sqlRequest = "UPDATE BENEFIT SET 'POSITION' = 11 WHERE ABBREVIATION='VS';";
        db.execSQL(sqlRequest);

        // As in the version 3 migration, the stored table definition is edited while
        // writable_schema is on. execSQL runs one statement per call.
        sqlRequest =
            "PRAGMA writable_schema = 1;";
        db.execSQL(sqlRequest);
        // SQLite does not check existing rows against this text, so the listed columns must match
        // the table's real columns and their order.
        sqlRequest =
                "UPDATE SQLITE_MASTER SET " +
                "SQL = \"CREATE TABLE " +
                "'BENEFIT' ('_id' INTEGER PRIMARY KEY ,'ABBREVIATION' TEXT," +
                "'NAME' TEXT,'POSITION' INTEGER NOT NULL )\" " +
                "WHERE NAME = 'BENEFIT';";

        // Alter the benefits table
        db.execSQL(sqlRequest);
        sqlRequest =
                "PRAGMA writable_schema = 0;";
        // Switched off right away so later statements on this connection cannot edit
        // sqlite_master.
        db.execSQL(sqlRequest);

        Log.i(TAG, "DONE ALL TABLE CHANGES");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 4;
    }

    @Override
    public int getMigratedVersion() {
        return 5;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV3ToV4();
    }
}
