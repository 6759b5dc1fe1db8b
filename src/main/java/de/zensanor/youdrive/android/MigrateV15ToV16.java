/*
 * Database step from version 15 to 16 that changes no schema. When the useContacts preference is
 * on, it starts an asynchronous contact removal with itself as the completion callback, and that
 * callback starts re-creating the contacts. Returns 16.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import de.zensanor.youdrive.android.tasks.AsyncCreateContactsTask;
import de.zensanor.youdrive.android.tasks.AsyncRemoveContactsTask;
import de.zensanor.youdrive.android.tasks.OnContactRemovalCompleted;

public class MigrateV15ToV16 extends MigrationImpl
        implements OnContactRemovalCompleted {

    private static final String TAG = "MigrateV15ToV16";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        Log.i(TAG, "Starting migration.");

        // The preference defaults to false, so when no value is stored neither task is started.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useContacts", false)) {
            // start async remove contacts and catch its completion via interface
            AsyncRemoveContactsTask task = new AsyncRemoveContactsTask(context, this);
            task.execute();
        }

        Log.i(TAG, "Finished migrating.");
        // Returns as soon as the task has been started, so contact removal and re-creation can
        // outlast this call.
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 15;
    }

    @Override
    public int getMigratedVersion() {
        return 16;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV14ToV15();
    }

    /**
     * Re-creates the contacts once their removal is done.
     * @param context context
     */
    @Override
    public void onContactRemovalCompleted(Context context) {
        // Uses the context given to the callback, since the step keeps no context of its own.
        AsyncCreateContactsTask task = new AsyncCreateContactsTask(context);
        task.execute();
    }
}
