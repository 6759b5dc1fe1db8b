/*
 * Tests AcquisitionManager on the Robolectric application's database: insert and then update by
 * id, rejecting learner id 0, the overlap check and purging deleted rows up to a date. The local
 * helper builds acquisitions whose times are hours after the epoch, so the instants are easy to
 * compare.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;

import de.zensanor.youdrive.android.exceptions.LearnerIdNullException;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.greendao.Benefit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AcquisitionManagerTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000L;

    private Context context;
    private AcquisitionManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new AcquisitionManager(context);
    }

    /**
     * Hours are doubles, so half hours work: 10.5 gives 37,800,000 ms after the epoch. The (long)
     * cast drops any fraction of a millisecond.
     */
    private static Acquisition acquisition(long learnerId, double fromHour, double toHour, long benefitId) {
        Acquisition acquisition = new Acquisition();
        acquisition.setLearnerId(learnerId);
        acquisition.setFromDate(new Date((long) (fromHour * HOUR)));
        acquisition.setToDate(new Date((long) (toHour * HOUR)));
        acquisition.setBenefitId(benefitId);
        return acquisition;
    }

    /**
     * The id is read back by abbreviation after the save, rather than taken from saveOrUpdate.
     * This works only for abbreviations the manager keeps, such as T1 and VT here;
     * BenefitManagerTest shows XX is not kept.
     */
    static long saveBenefit(BenefitManager benefits, String abbreviation) {
        Benefit benefit = new Benefit();
        benefit.setAbbreviation(abbreviation);
        benefits.saveOrUpdate(benefit);
        return benefits.get(abbreviation).getId();
    }

    /**
     * The first save must give a key id starting with "android-". The second save of the same
     * object must return the same id and change that row, leaving one row whose comment is "done".
     */
    @Test
    public void saveOrUpdateInsertsWithAnAndroidKeyIdThenUpdatesById() throws Exception {
        Acquisition acquisition = acquisition(7, 10, 11, 1);
        long id = manager.saveOrUpdate(acquisition);
        assertTrue(acquisition.getKeyId().startsWith("android-"));

        acquisition.setComment("done");
        assertEquals(id, manager.saveOrUpdate(acquisition));
        assertEquals(1, new AcquisitionManager(context).getAll().size());
        assertEquals("done", new AcquisitionManager(context).get(id).getComment());
    }

    /**
     * Learner id 0 counts as no learner, so saveOrUpdate throws.
     */
    @Test(expected = LearnerIdNullException.class)
    public void saveOrUpdateRejectsAnAcquisitionWithoutLearner() throws Exception {
        manager.saveOrUpdate(acquisition(0, 10, 11, 1));
    }

    /**
     * Learner 7 has a T1 lesson from 10 to 11 and a VT entry from 14 to 15, and learner 8 has a
     * lesson from 16 to 17. Partial and inner overlaps with 10–11 count; a lesson starting at 11,
     * right as it ends, does not. The stored row is not compared with itself, and neither the VT
     * entry nor learner 8's lesson counts.
     */
    @Test
    public void overlapCountsOtherTimedLessonsOfTheSameLearner() throws Exception {
        BenefitManager benefits = new BenefitManager(context);
        long lesson = saveBenefit(benefits, "T1");
        long theory = saveBenefit(benefits, "VT");
        Acquisition stored = acquisition(7, 10, 11, lesson);
        manager.saveOrUpdate(stored);
        manager.saveOrUpdate(acquisition(7, 14, 15, theory));
        manager.saveOrUpdate(acquisition(8, 16, 17, lesson));

        assertTrue(manager.checkForOverlap(acquisition(7, 10.5, 11.5, lesson)));
        assertTrue(manager.checkForOverlap(acquisition(7, 9.5, 10.5, lesson)));
        assertTrue(manager.checkForOverlap(acquisition(7, 10.25, 10.75, lesson)));
        assertFalse(manager.checkForOverlap(acquisition(7, 11, 12, lesson)));
        assertFalse(manager.checkForOverlap(stored));
        assertFalse(manager.checkForOverlap(acquisition(7, 14, 15, lesson)));
        assertFalse(manager.checkForOverlap(acquisition(7, 16, 17, lesson)));
    }

    /**
     * Of the three rows, only the deleted one from 1:00 to 2:00 lies before the 5:00 cutoff and is
     * removed. The undeleted row at the same time stays, and so does the deleted one at 10:00,
     * which is after the cutoff.
     */
    @Test
    public void purgeRemovesOnlyDeletedAcquisitionsUpToTheDate() throws Exception {
        Acquisition oldDeleted = acquisition(7, 1, 2, 1);
        oldDeleted.setDeleted(true);
        Acquisition newDeleted = acquisition(7, 10, 11, 1);
        newDeleted.setDeleted(true);
        manager.saveOrUpdate(oldDeleted);
        manager.saveOrUpdate(acquisition(7, 1, 2, 1));
        manager.saveOrUpdate(newDeleted);

        manager.deleteAcquisitionsOlderThanDate(new Date(5 * HOUR));

        assertEquals(2, manager.getAll().size());
        assertEquals(1, manager.getAllDeleted().size());
    }
}
