/*
 * Upgrades the acquisition data from schema version 17 to 18: it adds a NO_SIGNATURE flag column,
 * then loads every acquisition through AcquisitionManager and raises each one's practise lesson
 * level id by one, writing each row back. The column must exist before the rows are loaded and
 * updated, because each update also sets the flag.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import java.util.List;

public class MigrateV17ToV18 extends MigrationImpl {

    private static final String TAG = "MigrateV17ToV18";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        Log.i(TAG, "Starting migration.");
        // Create Column
        String sqlRequest = "ALTER TABLE ACQUISITION ADD 'NO_SIGNATURE' INTEGER NOT NULL DEFAULT 0;";
        db.execSQL(sqlRequest);
        // Shift the practise lesson level of every acquisition up by one.
        AcquisitionManager aqMgr = new AcquisitionManager(context, db);
        List<Acquisition> acqList = aqMgr.getAll();
        for(Acquisition aq: acqList) {
            // The Long is unboxed for the increment, so each acquisition needs a level id here; an
            // id of 3 is saved as 4.
            Long idPlus1 = aq.getPractiseLessonLevelId();
            idPlus1++;
            aq.setPractiseLessonLevelId(idPlus1);
            aq.setNoSignature(false);
            aqMgr.update(aq);
        }
        Log.i(TAG, "Finished migrating.");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        // Per the Migration contract this is the version migrated from, so 17 pairs with the 18
        // below.
        return 17;
    }

    @Override
    public int getMigratedVersion() {
        return 18;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV16ToV17();
    }

}
