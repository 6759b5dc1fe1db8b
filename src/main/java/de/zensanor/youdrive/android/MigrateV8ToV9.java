/*
 * Moves learners out of the device contacts into the database in the step from version 8 to 9. It
 * adds a practise lesson level reference to ACQUISITION and a KEY_ID text column to VEHICLE,
 * APPOINTMENT, PAYMENT and ACQUISITION. It then reads learners through MoveLearnersFromContacts,
 * saves each with LearnerManager, and only after that starts AsyncRemoveContactsTask. Saving
 * before the removal starts keeps learners from being dropped before they are stored.
 */
package de.zensanor.youdrive.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.tasks.AsyncRemoveContactsTask;
import de.zensanor.youdrive.android.utilities.acquisitions.PractiseLessonLevelManager;
import de.zensanor.youdrive.android.utilities.contacts.ContactDetailsManager;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;
import de.zensanor.youdrive.android.utilities.legacyhelpers.MoveLearnersFromContacts;

import java.util.ArrayList;

public class MigrateV8ToV9 extends MigrationImpl {

    private static final String TAG = "MigrateV8ToV9";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion, Context context) {
        super.prepareMigration(db, oldVersion, context);
        // fetch all learners and move them to the Learner Table
        // also remove all learners from the contacts
        LearnerManager learnerMgr = new LearnerManager(context, db);
        new ContactDetailsManager(context, db);
        new PractiseLessonLevelManager(context, db);

        String sqlRequest =
            "ALTER TABLE ACQUISITION ADD 'PRACTISE_LESSON_LEVEL_ID' INTEGER;";

        // Nullable with no default, so existing acquisitions have no level until one is set; the
        // version 18 migration later adds one to each of these ids.
        db.execSQL(sqlRequest);

        sqlRequest =
            "ALTER TABLE VEHICLE ADD 'KEY_ID' TEXT;";
        db.execSQL(sqlRequest);

        sqlRequest =
            "ALTER TABLE APPOINTMENT ADD 'KEY_ID' TEXT;";
        db.execSQL(sqlRequest);

        sqlRequest =
            "ALTER TABLE PAYMENT ADD 'KEY_ID' TEXT;";
        db.execSQL(sqlRequest);

        sqlRequest =
            "ALTER TABLE ACQUISITION ADD 'KEY_ID' TEXT;";
        db.execSQL(sqlRequest);
        Log.i(TAG, "DONE ALL TABLE CHANGES");

        // MOVE LEARNERS FROM CONTACTS
        MoveLearnersFromContacts moveLearners = new MoveLearnersFromContacts(context, db);

        ArrayList<Learner> listOfLearners = moveLearners.getContactsForSelection();

        for (Learner l : listOfLearners) {
            // saveOrUpdate is called once per learner; an empty list saves nothing, but the
            // contact removal task below still starts.
            learnerMgr.saveOrUpdate(l);
        }

        Log.i(TAG, "MIGRATED LEARNERS FROM CONTACTS");

        AsyncRemoveContactsTask removeTask = new AsyncRemoveContactsTask(context, null);
        removeTask.execute();
        Log.i(TAG, "REMOVED CONTACTS");
        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 8;
    }

    @Override
    public int getMigratedVersion() {
        return 9;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV7ToV8();
    }
}
