/*
 * Builds a LearnerContactListAdapter from four unsorted learners and checks the flattened row
 * list. Each first letter gets a header string followed by its learners in name order. Headers are
 * disabled for clicks, and each row maps back to its section letter.
 */
package de.zensanor.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.widgets.LearnerContactListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The learner list: one header row per first letter, then that letter's learners, sorted.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexedSectionedListAdapterTest {

    /**
     * Only the name is set; nothing else of the learner is read here.
     */
    private static Learner learner(String name) {
        Learner learner = new Learner();
        learner.setName(name);
        return learner;
    }

    @Test
    public void headersAndLearnersTakeTheirPositionsBySection() {
        Context context = RuntimeEnvironment.getApplication();
        List<Learner> learners = new ArrayList<Learner>();
        learners.add(learner("Braun"));
        learners.add(learner("Adler"));
        learners.add(learner("Bauer"));
        learners.add(learner("Dörr"));

        LearnerContactListAdapter adapter = new LearnerContactListAdapter(context,
                R.layout.list_view_heading, R.layout.list_item_learner, learners);

        // A, Adler, B, Bauer, Braun, D, Dörr
        assertEquals(7, adapter.getCount());
        // A header row returns the section letter as a String, and a learner row returns the
        // Learner itself, hence the casts.
        assertEquals("A", adapter.getItem(0));
        assertEquals("Adler", ((Learner) adapter.getItem(1)).getName());
        assertEquals("B", adapter.getItem(2));
        assertEquals("Bauer", ((Learner) adapter.getItem(3)).getName());
        assertEquals("Braun", ((Learner) adapter.getItem(4)).getName());
        assertEquals("D", adapter.getItem(5));
        assertEquals("Dörr", ((Learner) adapter.getItem(6)).getName());

        // Because header rows exist, not all items are enabled: positions 0, 2 and 5 are headers,
        // while 1 and 4 are learners.
        assertFalse(adapter.areAllItemsEnabled());
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertFalse(adapter.isEnabled(2));
        assertTrue(adapter.isEnabled(4));
        assertFalse(adapter.isEnabled(5));

        assertEquals("A", adapter.getSectionForPosition(1));
        assertEquals("B", adapter.getSectionForPosition(2));
        // A learner row reports the section of the header above it, so position 4, Braun, belongs
        // to B.
        assertEquals("B", adapter.getSectionForPosition(4));
        assertEquals("D", adapter.getSectionForPosition(6));
    }
}
