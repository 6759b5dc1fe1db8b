package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * This migration interface supports an easy chaining of schema migrations.
 */
public interface Migration {

    /**
     * Apply all changes of this migration to the given database and return the migrated version.
     */
    int applyMigration(SQLiteDatabase db, int oldVersion, Context context);

    /**
     * The version this migration migrates from.
     */
    int getTargetVersion();

    /**
     * The version after the migration is successful.
     */
    int getMigratedVersion();

    /**
     * Get the previous migration in order to support migrations from older versions.
     */
    Migration getPreviousMigration();
}
