/*
 * Renders each acquisition as a list row with its date, start and end time, benefit abbreviation,
 * driver's license name, price and a sync status marker. The date and time formats are taken from
 * the context once in the constructor and reused for every row. getView inflates a fresh row on
 * each call. It fills only the views that the layout contains, so the same adapter can serve
 * layouts that leave some of these fields out.
 */
package de.zensanor.youdrive.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.localization.LocalizationUtilities;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter to display a list of acquisitions
 * <p/>
 */
public class AcquisitionListAdapter  extends ArrayAdapter<Acquisition> {

    private int listItemLayout;
    private Context context;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    public AcquisitionListAdapter(Context context, int listItemLayout , ArrayList<Acquisition> items) {
        super(context, listItemLayout, items);
        this.listItemLayout = listItemLayout;
        this.context = context;
        // Fetched once per adapter so that rows do not rebuild their formatters.
        dateFormat = DateFactory.getDefaultDateFormat(context);
        timeFormat = DateFactory.getDefaultTimeFormat(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		/* create a new view of my layout and inflate it in the row */
        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so each call inflates a new row; attachToRoot false leaves
        // adding it to the parent to the list.
        View row = inflater.inflate(listItemLayout, parent, false);

        TextView tv_date = (TextView) row.findViewById(R.id.textViewDate);
        TextView tv_from = (TextView) row.findViewById(R.id.textViewFromTime);
        TextView tv_to = (TextView) row.findViewById(R.id.textViewToTime);
        TextView tv_benefit = (TextView) row.findViewById(R.id.textViewBenefit);
        TextView tv_driversLicense = (TextView) row.findViewById(R.id.textViewDriversLicense);
        TextView tv_price = (TextView) row.findViewById(R.id.textViewPrice);
        TextView tv_syncStatus = (TextView) row.findViewById(R.id.textViewSyncStatus);

        Acquisition acquisition;

        acquisition = getItem(position);

        // Each field is set only if the layout has that view; the acquisition's benefit, dates and
        // license are read without null checks.
        if (tv_benefit != null) tv_benefit.setText(acquisition.getBenefit().getAbbreviation());
        if (tv_date != null) tv_date.setText(dateFormat.format(acquisition.getFromDate()));
        // getTime passes epoch milliseconds, which DateFormat.format accepts as a Number and
        // formats the same as the Date itself.
        if (tv_from != null) tv_from.setText(timeFormat.format(acquisition.getFromDate().getTime()));
        if (tv_to != null) tv_to.setText(timeFormat.format(acquisition.getToDate().getTime()));
        if (tv_driversLicense != null) tv_driversLicense.setText(acquisition.getDriversLicense().getName());
        if (tv_price != null) {
            // An auto-priced acquisition whose price is exactly 0.0 shows the auto label; an
            // auto-priced one at 12.5 still shows the formatted amount. equals compares boxed
            // Doubles, so -0.0 does not count as zero.
            if(acquisition.getAutoPrice() && acquisition.getPrice().equals(0.0)) {
                tv_price.setText(context.getString(R.string.amout_auto));
            } else {
                LocalizationUtilities localizationUtilities = new LocalizationUtilities(context);
                tv_price.setText(
                        localizationUtilities.formatCurrency(acquisition.getPrice())
                );
            }

        }

        if (tv_syncStatus != null) {
            // Three states. Dirty with no sync errors is pending in white. Any sync error shows a
            // red "!" whether dirty or not. Everything else is a green "Ok". For example, dirty
            // with 2 errors falls to the second branch.
            if(acquisition.getDirty() && acquisition.getNrOfSyncErrors() <= 0) {
                tv_syncStatus.setText(context.getString(R.string.pending_sign));
                tv_syncStatus.setTextColor(Color.WHITE);
            } else if (acquisition.getNrOfSyncErrors() > 0) {
                tv_syncStatus.setText("!");
                tv_syncStatus.setTextColor(Color.RED);
            } else {
                tv_syncStatus.setText("Ok");
                tv_syncStatus.setTextColor(Color.GREEN);
            }
        }


        return row;
    }

}
