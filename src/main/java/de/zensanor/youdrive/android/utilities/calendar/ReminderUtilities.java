package de.zensanor.youdrive.android.utilities.calendar;

import android.content.Context;

import de.zensanor.youdrive.android.R;

public class ReminderUtilities {
    /**
     * Get index of reminder minutes
     *
     * @param minutes  minutes
     * @param context context
     * @return index of the first matching reminder, -1 if none matches
     */
    public static int getReminderIndex(int minutes, Context context) {
        // Returns the first position whose minutes equal the argument; index is never changed, so
        // -1 means no entry matched.
        int[] values = context.getResources().getIntArray(R.array.reminders);
        int index = -1;

        for (int i = 0; i < values.length; i++) {
            if (minutes == values[i]) {
                return i;
            }
        }

        return index;
    }

    /**
     * Get the entry string from Index of reminder entries
     *
     * @param reminder  reminder (0 - x)
     * @param context context
     * @return entry string, the first entry if the index is out of range
     */
    public static String getReminderString(int reminder, Context context) {
        String[] values = context.getResources().getStringArray(R.array.reminder_entries);
        // An index outside the array falls back to the first entry, which assumes the array is not
        // empty.
        if (reminder < values.length && reminder >= 0) {
            return values[reminder];
        } else {
            return values[0];
        }

    }

    /**
     * Get minutes from Index of reminder entries
     *
     * @param reminder  reminder index (0 - x)
     * @param context context
     * @return minutes before reminder (-1)
     */
    public static int getReminder(int reminder, Context context) {
        int minutes = -1;
        int[] values = context.getResources().getIntArray(R.array.reminders);

        // A negative index gives -1. Any other index must be less than the length of the reminders
        // array.
        if (reminder >= 0) {
            minutes = values[reminder];
        }

        return minutes;

    }
}
