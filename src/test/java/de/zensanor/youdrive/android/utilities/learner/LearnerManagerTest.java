package de.zensanor.youdrive.android.utilities.learner;

import android.content.Context;

import de.zensanor.youdrive.android.greendao.Learner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class LearnerManagerTest {

    @Test
    public void learnerKeepsItsKnownDriversLicenses() {
        Context context = RuntimeEnvironment.getApplication();
        Learner learner = new Learner();
        learner.setName("Muster");
        learner.setFirstName("Max");
        learner.setDriversLicenses(new String[] {"B", "XX", "BE"});
        long id = new LearnerManager(context).save(learner);

        Learner loaded = new LearnerManager(context).get(id);
        assertArrayEquals(new String[] {"B", "BE"}, loaded.getDriversLicenses());
    }
}
