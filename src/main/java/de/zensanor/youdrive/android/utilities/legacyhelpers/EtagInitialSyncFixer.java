/*
 * Marks the first contact and vehicle sync as done in shared preferences when the local Etag table
 * already holds entries for the production learners and vehicles endpoints. The constructor opens
 * its own writable database and greenDAO session, and fixIt uses them and then closes the
 * database, so a second fixIt call on the same instance would work on a closed database.
 */
package de.zensanor.youdrive.android.utilities.legacyhelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.DaoSession;
import de.zensanor.youdrive.android.greendao.EtagDao;
import de.zensanor.youdrive.android.utilities.DbUtilities;

/**
 * Sets the "initial sync done" flags for contacts and vehicles when
 * at least two Etag entries for the learners and vehicles endpoints
 * already exist.
 */
public class EtagInitialSyncFixer
{
    protected Context context;

    public static final String TAG = "EtagInitialSyncFixer";
    protected DaoSession session;
    protected SQLiteDatabase db;
    protected DaoMaster master;

    public EtagInitialSyncFixer(Context context)
    {
        this.context = context;

        DaoMaster.OpenHelper helper = new UpgradeHelper(context, DbUtilities.getDatabaseName(), null);
        db = helper.getWritableDatabase();
        master = new DaoMaster(db);
        session = master.newSession();
    }

    public void fixIt()
    {
        Log.i(TAG, "Starting to fix...");
        EtagDao etagDao = session.getEtagDao();

        // Counts only rows whose Url equals the endpoint string exactly, so other forms of the
        // same URL are not counted.
        long nrOfLearnerEtags = etagDao.queryBuilder()
                .where(EtagDao.Properties.Url.eq(context.getString(R.string.api_learners_production))).count();

        long nrOfVehicleEtags = etagDao.queryBuilder()
                .where(EtagDao.Properties.Url.eq(context.getString(R.string.api_vehicles_production))).count();

        Log.i(TAG, "\tnrOfLearnerEtags was " + nrOfLearnerEtags);
        Log.i(TAG, "\tnrOfVehicleEtags was " + nrOfVehicleEtags);

        // The two counts are summed, so one entry of each passes, but so do two learner entries
        // and no vehicle entry; for example 1 + 1 = 2 sets both flags, while 1 + 0 = 1 changes
        // nothing.
        if (nrOfLearnerEtags + nrOfVehicleEtags >= 2)
        {
            SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                    "You-Drive.de",
                    Context.MODE_MULTI_PROCESS);

            // mark the initial sync as done
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("ContactSynced", true);
            editor.putBoolean("VehiclesSynced", true);
            // apply writes the flags in the background, and fixIt does not wait for the write to
            // finish.
            editor.apply();

            Log.i(TAG, "Done fixing.");
        }
        else
        {
            Log.i(TAG, "Done fixing. There was nothing to fix");
        }

        db.close();
    }
}
