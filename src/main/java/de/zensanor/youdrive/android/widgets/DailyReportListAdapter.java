/*
 * Renders daily report entries as rows showing start and end time, learner, benefit, driver's
 * license and a duration. Rows of entries that report an error are painted dark red. Unlike the
 * other list adapters here, it reuses convertView. That is why the background is set in both
 * branches and why every field present in the layout is rewritten for each entry.
 */
package de.zensanor.youdrive.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;

import java.util.List;

/**
 * Adapter to display a list of DailyReportEntries
 * <p/>
 */
public class DailyReportListAdapter extends ArrayAdapter<DailyReportEntry> {

    private int listItemLayout;
    private List<DailyReportEntry> dailyReportEntries;
    private Context context;

    public DailyReportListAdapter(Context context, int listItemLayout, List<DailyReportEntry> dailyReportEntries) {
        super(context, listItemLayout, dailyReportEntries);
        this.listItemLayout = listItemLayout;
        this.dailyReportEntries = dailyReportEntries;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		/* create a new view of my layout and inflate it in the row */
        View row = convertView;
        // Inflation happens only when the list has no row to recycle; a recycled row comes from
        // the same layout, so the lookups below find the same views.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(listItemLayout, parent, false);
        }

        TextView tv_from = (TextView) row.findViewById(R.id.textViewFromTimeLabel);
        TextView tv_to = (TextView) row.findViewById(R.id.textViewToTimeLabel);
        TextView tv_learner = (TextView) row.findViewById(R.id.textViewLearnerLabel);
        TextView tv_benefit = (TextView) row.findViewById(R.id.textViewBenefitLabel);
        TextView tv_driversLicense = (TextView) row.findViewById(R.id.textViewDriversLicenseLabel);
        TextView tv_duration = (TextView) row.findViewById(R.id.textViewDurationLabel);

        DailyReportEntry dailyReportEntry;

        // Reads from the same list that was handed to the ArrayAdapter, indexed by position.
        dailyReportEntry = dailyReportEntries.get(position);

        if (tv_from != null) tv_from.setText(DateTimeUtils.formatDateToTimeString(dailyReportEntry.getStartTime()));
        if (tv_to != null) tv_to.setText(DateTimeUtils.formatDateToTimeString(dailyReportEntry.getEndTime()));
        if (tv_learner != null) tv_learner.setText(dailyReportEntry.getLearnerName());
        if (tv_benefit != null) tv_benefit.setText(dailyReportEntry.getBenefit());
        if (tv_driversLicense != null) tv_driversLicense.setText(dailyReportEntry.getDriversLicense());

        // Misc duration takes precedence: any non-zero misc value is shown, otherwise the practice
        // duration, so misc 0 with practice 45 shows "45".
        if (tv_duration != null) if (dailyReportEntry.getDurationMisc() != 0){tv_duration.setText(dailyReportEntry.getDurationMisc() + "");} else {tv_duration.setText("" + dailyReportEntry.getDurationPractice());}

        if (dailyReportEntry.hasError()) {
            // Resources.getColor resolves the framework's holo dark red to a color value.
            row.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));
        } else {
            // A recycled row may still carry the red of an entry with an error.
            row.setBackgroundResource(0);
        }

        return row;
    }
}
