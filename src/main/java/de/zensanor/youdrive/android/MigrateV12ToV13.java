/*
 * Database step from version 12 to 13 that adds a nullable SIGNATURE_REQUIRED column to BENEFIT,
 * fills it for every stored benefit and then requests a benefit sync. Returns 13.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Benefit;
import de.zensanor.youdrive.android.utilities.SyncUtilities;
import de.zensanor.youdrive.android.utilities.acquisitions.BenefitManager;

import java.util.List;

public class MigrateV12ToV13 extends MigrationImpl {

    private static final String TAG = "MigrateV12ToV13";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        Log.i(TAG, "Starting migration.");

        String sqlRequest = "ALTER TABLE BENEFIT ADD 'SIGNATURE_REQUIRED' INTEGER;";
        db.execSQL(sqlRequest);

        BenefitManager benefitManager = new BenefitManager(context, db);
        List<Benefit> benefits = benefitManager.getAll();

        for(Benefit benefit: benefits) {
            // Abbreviation VS gets false and every other abbreviation gets true; a benefit with a
            // null abbreviation makes equals throw, which stops the migration.
            if(benefit.getAbbreviation().equals("VS")) {
                benefit.setSignatureRequired(false);
            }
            else {
                benefit.setSignatureRequired(true);
            }

            // Each benefit is saved on its own as soon as its flag is set.
            benefitManager.saveOrUpdate(benefit);
        }

        SyncUtilities syncUtilities = new SyncUtilities(context);
        syncUtilities.requestBenefitSync();

        Log.i(TAG, "Finished migrating.");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 12;
    }

    @Override
    public int getMigratedVersion() {
        return 13;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV11ToV12();
    }
}
