/*
 * Appends to the given list a DailyReportEntry for each local acquisition of the report date whose
 * key id is not yet in the list. For every acquisition, the whole list is scanned, so the cost
 * grows with acquisitions times entries. The passed list itself is changed and returned.
 */
package de.zensanor.youdrive.android.utilities.dailyReports;

import android.content.Context;

import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import java.util.Date;
import java.util.List;

public class DailyReportUtilities {

    public static List<DailyReportEntry> supplementDailyReportListWithLocalAcquisitions(List<DailyReportEntry> dailyReportEntries, Context context, Date reportDate) {

        AcquisitionManager acquisitionManager = new AcquisitionManager(context);
        List<Acquisition> allAcquisitionByDate = acquisitionManager.getAllByDate(reportDate);

        for (Acquisition acquisition : allAcquisitionByDate) {

            boolean found = false;
            for (DailyReportEntry dailyReportEntry : dailyReportEntries) {
                // Calls equals on the acquisition's key id, so that id must not be null.
                if (acquisition.getKeyId().equals(dailyReportEntry.getKeyId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                DailyReportEntry newEntry = new DailyReportEntry(acquisition, context);
                dailyReportEntries.add(newEntry);
            }
        }

        return dailyReportEntries;
    }
}
