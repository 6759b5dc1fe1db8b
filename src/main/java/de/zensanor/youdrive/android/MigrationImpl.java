package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of every migration step. UpgradeHelper runs only the step that ends at the new version, so
 * each step first lets the steps before it bring an older database up to its own start version.
 */
public abstract class MigrationImpl implements Migration {

    /**
     * Runs the previous migration (which in turn runs its own previous ones) when the database is
     * older than this step's start version, and returns the version the database is at afterwards.
     */
    protected int prepareMigration(SQLiteDatabase db, int oldVersion, Context context) {
        if (oldVersion < getTargetVersion()) {
            Migration previous = getPreviousMigration();
            if (previous != null) {
                return previous.applyMigration(db, oldVersion, context);
            }
        }
        return oldVersion;
    }
}
