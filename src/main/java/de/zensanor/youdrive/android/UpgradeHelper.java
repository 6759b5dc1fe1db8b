/*
 * Hooks the migration classes into greenDAO's open helper. When the database opens at a higher
 * schema version, onUpgrade picks one migration by the new version and runs it on the open
 * database with the stored context. The migrations that touch accounts or contacts need that
 * context, which is why the constructor keeps it.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.DaoMaster;

public class UpgradeHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "UpgradeHelper";
    /**
     * Set once in the constructor and handed to whichever migration runs.
     */
    private Context context;

    /**
     * Initializes a new UpgradeHelper with an application context, a database name and a CursorFactory.
     */
    public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
         * Execute all migrations in order of their upgrade.
         * Note that each time newVersion is incremented by one, we should name a new Class with all changes.
         */
        Log.i(TAG, "new version : " + newVersion);
        // The switch runs only the migration whose migrated version equals newVersion; oldVersion
        // is passed on but chooses nothing. For example, newVersion 10 runs only MigrateV9ToV10,
        // even when oldVersion is 8, and any newVersion outside 2 to 18 runs no migration at all.
        switch (newVersion) {
            case 2:
                new MigrateV1ToV2().applyMigration(db, oldVersion, context);
                break;
            case 3:
                new MigrateV2ToV3().applyMigration(db, oldVersion, context);
                break;
            case 4:
                new MigrateV3ToV4().applyMigration(db, oldVersion, context);
                break;
            case 5:
                new MigrateV4ToV5().applyMigration(db, oldVersion, context);
                break;
            case 6:
                new MigrateV5ToV6().applyMigration(db, oldVersion, context);
                break;
            case 7:
                new MigrateV6ToV7().applyMigration(db, oldVersion, context);
                break;
            case 8:
                new MigrateV7ToV8().applyMigration(db, oldVersion, context);
                break;
            case 9:
                new MigrateV8ToV9().applyMigration(db, oldVersion, context);
                break;
            case 10:
                new MigrateV9ToV10().applyMigration(db, oldVersion, context);
                break;
            case 11:
                new MigrateV10ToV11().applyMigration(db, oldVersion, context);
                break;
            case 12:
                new MigrateV11ToV12().applyMigration(db, oldVersion, context);
                break;
            case 13:
                new MigrateV12ToV13().applyMigration(db, oldVersion, context);
                break;
            case 14:
                new MigrateV13ToV14().applyMigration(db, oldVersion, context);
                break;
            case 15:
                new MigrateV14ToV15().applyMigration(db, oldVersion, context);
                break;
            case 16:
                new MigrateV15ToV16().applyMigration(db, oldVersion, context);
                break;
            case 17:
                new MigrateV16ToV17().applyMigration(db, oldVersion, context);
                break;
            case 18:
                new MigrateV17ToV18().applyMigration(db, oldVersion, context);
                break;
        }
    }
}
