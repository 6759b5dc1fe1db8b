/*
 * Checks that equality of the api Learner follows the id.
 */
package de.zensanor.android.youdrive.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LearnerTest {

    private static Learner learner(int id) {
        Learner learner = new Learner();
        learner.setId(id);
        return learner;
    }

    @Test
    public void learnersAreEqualByIdAndUnequalToOtherObjects() {
        // Two separate instances with id 7 collapse into one set entry, so hashCode must agree
        // with equals.
        assertEquals(1, new HashSet<Learner>(Arrays.asList(learner(7), learner(7))).size());
        assertFalse(learner(7).equals(null));
        // Comparing with null or with a String must return false, not throw.
        assertFalse(learner(7).equals("7"));
    }
}
