/*
 * BenefitManager keeps benefits keyed by abbreviation. Saving T2 again with a new name must keep
 * its row id and take the new name. T2's position must be 11 although the test never sets one, XX
 * must not be kept at all, and getAll must return the two kept benefits with AB first.
 */
package de.zensanor.youdrive.android.utilities.acquisitions;

import android.content.Context;

import de.zensanor.youdrive.android.greendao.Benefit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BenefitManagerTest {

    private static Benefit benefit(String abbreviation, String name) {
        Benefit benefit = new Benefit();
        benefit.setAbbreviation(abbreviation);
        benefit.setName(name);
        return benefit;
    }

    @Test
    public void benefitsAreKeptByAbbreviationAtTheirFixedPosition() {
        Context context = RuntimeEnvironment.getApplication();
        BenefitManager manager = new BenefitManager(context);
        manager.saveOrUpdate(benefit("T2", "Ueberland"));
        manager.saveOrUpdate(benefit("AB", "Autobahn"));
        manager.saveOrUpdate(benefit("XX", "unknown"));
        long id = manager.get("T2").getId();

        manager.saveOrUpdate(benefit("T2", "Ueberlandfahrt"));

        // A new manager reads from the database, so the checks see what was stored and not what
        // the first manager holds in memory.
        BenefitManager reopened = new BenefitManager(context);
        Benefit t2 = reopened.get("T2");
        assertEquals(id, t2.getId().longValue());
        assertEquals("Ueberlandfahrt", t2.getName());
        assertEquals(11, t2.getPosition());
        assertFalse(reopened.exists("XX"));
        List<Benefit> all = reopened.getAll();
        assertEquals(2, all.size());
        assertEquals("AB", all.get(0).getAbbreviation());
    }
}
