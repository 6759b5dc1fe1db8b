/*
 * Lists appointments behind a placeholder row at position 0, which shows no appointment data and
 * keeps the new-acquisition label. The constructor inserts an empty Appointment at the front of
 * the caller's list, so that list grows by one and real appointments start at index 1.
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
import de.zensanor.youdrive.android.greendao.Appointment;

import java.util.List;

public class AppointmentListAdapter extends ArrayAdapter<Appointment> {

    private int listItemLayout;
    private List<Appointment> appointments;
    private Context context;

    public AppointmentListAdapter(Context context, int listItemLayout, List<Appointment> appointmentsPlaceholder) {
        super(context, listItemLayout, appointmentsPlaceholder);
        this.listItemLayout = listItemLayout;
        this.appointments = appointmentsPlaceholder;
        this.context = context;

        // This changes the caller's list itself; because ArrayAdapter was built on the same list,
        // the adapter count includes the placeholder, and an unmodifiable list would throw here.
        appointmentsPlaceholder.add(0, new Appointment());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		/* create a new view of my layout and inflate it in the row */
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are never recycled, so a row whose label was hidden for an appointment cannot turn
        // up at position 0.
        View row = inflater.inflate(listItemLayout, parent, false);

        TextView tv_date = (TextView) row.findViewById(R.id.textViewDate);
        TextView tv_from = (TextView) row.findViewById(R.id.textViewFrom);
        TextView tv_to = (TextView) row.findViewById(R.id.textViewTo);
        TextView tv_new_acquisition = (TextView) row.findViewById(R.id.textViewNewAcquisition);
        TextView tv_benefit = (TextView) row.findViewById(R.id.textViewBenefit);

        Appointment appointment;


        // Only positions from 1 on are appointments and hide the label; the benefit is optional
        // and skipped when null.
        if(position != 0) {
            appointment = appointments.get(position);
            tv_new_acquisition.setVisibility(View.INVISIBLE);

            if (tv_benefit != null && appointment.getBenefit() != null) tv_benefit.setText(appointment.getBenefit().getAbbreviation());
            if (tv_date != null) tv_date.setText(DateTimeUtils.formatDateToDateString(appointment.getFromDate()));
            if (tv_from != null) tv_from.setText(DateTimeUtils.formatDateToTimeString(appointment.getFromDate()));
            if (tv_to != null) tv_to.setText(DateTimeUtils.formatDateToTimeString(appointment.getToDate()));
        }

        return row;
    }
}
