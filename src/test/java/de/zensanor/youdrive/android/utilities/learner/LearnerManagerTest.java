/*
 * Tests LearnerManager: which driver's licences a learner keeps through a save and load, how an
 * empty licence list is stored, and finding a new learner through a cursor by its remote id.
 */
package de.zensanor.youdrive.android.utilities.learner;

import android.content.Context;
import android.database.Cursor;

import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.greendao.LearnerDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LearnerManagerTest {

    @Test
    public void learnerKeepsItsKnownDriversLicenses() {
        Context context = RuntimeEnvironment.getApplication();
        Learner learner = new Learner();
        learner.setName("Muster");
        learner.setFirstName("Max");
        // XX is dropped on the way through the manager while B and BE keep their order, so the
        // loaded array is exactly {B, BE}.
        learner.setDriversLicenses(new String[] {"B", "XX", "BE"});
        long id = new LearnerManager(context).save(learner);

        Learner loaded = new LearnerManager(context).get(id);
        assertArrayEquals(new String[] {"B", "BE"}, loaded.getDriversLicenses());
    }

    @Test
    public void aNewLearnerWithoutLicencesIsInsertedAndFoundByItsRemoteId() {
        Context context = RuntimeEnvironment.getApplication();
        Learner learner = new Learner();
        learner.setRemoteId(12L);
        learner.setName("Muster");
        learner.setDriversLicenses(new String[0]);
        LearnerManager manager = new LearnerManager(context);
        long id = manager.saveOrUpdate(learner);

        // An empty licence array is read back as null, not as an empty array.
        assertNull(manager.get(id).getDriversLicenses());
        // The remote id is passed as the string "12"; the returned cursor and the manager are both
        // closed by the test once it is done.
        Cursor cursor = manager.allByLearner("12");
        assertTrue(cursor.moveToFirst());
        // The column is named through the DAO's property, so the lookup follows the DAO's column
        // name; getColumnIndex gives -1 for a missing column.
        assertEquals("Muster", cursor.getString(cursor.getColumnIndex(LearnerDao.Properties.Name.columnName)));
        cursor.close();
        manager.close();
    }
}
