/*
 * Database step from version 13 to 14 that adds a nullable AGENCY_NUMBER text column to LEARNER,
 * deletes the stored Etag for the production learners URL and requests a contact sync. Returns 14.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.DaoSession;
import de.zensanor.youdrive.android.greendao.Etag;
import de.zensanor.youdrive.android.greendao.EtagDao;
import de.zensanor.youdrive.android.utilities.SyncUtilities;

import java.util.List;

public class MigrateV13ToV14 extends MigrationImpl {

    private static final String TAG = "MigrateV13ToV14";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        Log.i(TAG, "Starting migration.");

        String sqlRequest = "ALTER TABLE LEARNER ADD 'AGENCY_NUMBER' TEXT;";
        db.execSQL(sqlRequest);

        // delete existing learner url etag
        DaoMaster daoMaster = new DaoMaster(db);
        // The greenDAO session is built on the db passed to the migration, so the delete runs on
        // the database being upgraded.
        DaoSession daoSession = daoMaster.newSession();
        EtagDao etagDao = daoSession.getEtagDao();

        List<Etag> etags = etagDao.queryBuilder()
                .where(EtagDao.Properties.Url.eq(
                        context.getString(R.string.api_learners_production)
                )).list();

        // Only the first matching Etag row is deleted; with no match nothing happens, and any
        // further matches stay.
        if(etags.size() > 0) {
            etagDao.delete(etags.get(0));
        }

        // The contact sync is requested only after the Etag lookup and delete have run.
        SyncUtilities syncUtilities = new SyncUtilities(context);
        syncUtilities.requestContactSync();

        Log.i(TAG, "Finished migrating.");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 13;
    }

    @Override
    public int getMigratedVersion() {
        return 14;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV12ToV13();
    }
}
