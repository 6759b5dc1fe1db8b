/*
 * Tests range overlap, remote date formatting and parsing, and minute durations in DateTimeUtils.
 */
package de.zensanor.android.utils.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final String MINUTES = "dd.MM.yyyy HH:mm";

    @Test
    public void overlapCountsStartsOrEndsInsideTheOtherRangeEqualBoundsAndAContainedRange() {
        // The four instants are one fixed base plus 0, 30, 60 and 120 minutes; only their
        // distances matter.
        Date nine = new Date(1_700_000_000_000L);
        Date ten = new Date(nine.getTime() + 60 * MINUTE);
        Date half = new Date(nine.getTime() + 30 * MINUTE);
        Date eleven = new Date(ten.getTime() + 60 * MINUTE);

        assertTrue(DateTimeUtils.hasOverlap(half, eleven, nine, ten, MINUTES));
        assertTrue(DateTimeUtils.hasOverlap(nine, ten, nine, half, MINUTES));
        // Ranges that only touch, 10 to 11 against 9 to 10, do not overlap.
        assertFalse(DateTimeUtils.hasOverlap(ten, eleven, nine, ten, MINUTES));
        assertTrue(DateTimeUtils.hasOverlap(nine, eleven, half, ten, MINUTES));
    }

    @Test
    public void remoteFormatsAndDurations() {
        // The remote format writes UTC with a +0000 offset: 90000 ms after the epoch is 00:01:30.
        assertEquals("1970-01-01T00:01:30+0000", DateTimeUtils.getRemoteDateStringFromDate(new Date(90_000)));
        // 90 seconds give 1, so the duration is cut to whole minutes, not rounded.
        assertEquals(1, DateTimeUtils.getDurationInMinutes(new Date(0), new Date(90_000)));
        assertEquals(45, DateTimeUtils.getDurationInMinutes(new Date(0), new Date(45 * MINUTE)));
        assertEquals("2014-03-05", DateTimeUtils.getRemoteDateStringFromDate(
                DateTimeUtils.dateFromRemoteDateString("2014-03-05"), "yyyy-MM-dd"));
        assertNull(DateTimeUtils.dateFromRemoteDateString("5.3.2014"));
    }
}
