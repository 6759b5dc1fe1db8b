/*
 * Keeps the "to" date and time fields in step with the "from" date and time and a Benefit's
 * duration. On each edit of the watched field, afterTextChanged parses the from date and time,
 * adds the benefit's duration in minutes or 45 minutes when it has none, and writes the end date
 * and time back in the display formats. setBenefit swaps the benefit so the next edit uses its
 * duration, and validateToDate checks the resulting pair by day of month only.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.youdrive.android.greendao.Benefit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FromTimeToTimeTextWatcher implements TextWatcher {
    protected EditText fromDate;
    protected EditText toDate;
    protected EditText fromTime;
    protected EditText toTime;
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat timeFormat;
    protected SimpleDateFormat fullDateFormat;
    protected Benefit benefit;

    public FromTimeToTimeTextWatcher(EditText fromDate, EditText toDate, EditText fromTime, EditText toTime, Context context, Benefit benefit) {
        super();
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromTime = fromTime;
        this.toTime = toTime;

        this.dateFormat = DateFactory.getDefaultDateFormat(context);
        this.timeFormat = DateFactory.getDefaultTimeFormat(context);
        this.fullDateFormat = DateFactory.getDefaultDateTimeFormat(context);

        this.benefit = benefit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            Calendar endCalendar = null;
            Date startDate = null;

            endCalendar = Calendar.getInstance();
            String fullDate = fromDate.getText().toString() + " " + fromTime.getText().toString();
            // Trimmed so that the joining space, when the time field is empty, or spaces around
            // the fields do not reach the parser.
            startDate = fullDateFormat.parse(fullDate.trim());
            endCalendar.setTime(startDate);

            // Null and zero both mean no duration; example: a start of 10:00 with a duration of 90
            // gives 11:30, and without a duration gives 10:45, with Calendar rolling into the next
            // day when the sum passes midnight.
            if (this.benefit.getDuration() != null && this.benefit.getDuration() != 0) {
                endCalendar.add(Calendar.MINUTE, benefit.getDuration());
            } else {
                endCalendar.add(Calendar.MINUTE, 45);
            }

            // Date and time are both formatted from the same computed instant, so the to fields
            // agree even when the end lands on a later day.
            String currentEndDate = dateFormat.format(endCalendar.getTime());
            toDate.setText(currentEndDate);
            String currentEndTime = timeFormat.format(endCalendar.getTime());
            toTime.setText(currentEndTime);
        } catch (ParseException e) {
            // On a parse failure the to fields keep their previous text.
            e.printStackTrace();
        }
    }

    public boolean validateToDate() {
        boolean result = false;
        Calendar endCalendar = null;
        Calendar startCalendar = null;
        Date startDate = null;
        Date endDate = null;
        try {
            endCalendar = Calendar.getInstance();
            startCalendar = Calendar.getInstance();

            String fullStartDate = fromDate.getText().toString() + " " + fromTime.getText().toString();
            startDate = fullDateFormat.parse(fullStartDate);
            String fullEndDate = toDate.getText().toString() + " " + toTime.getText().toString();
            endDate = fullDateFormat.parse(fullEndDate);

            startCalendar.setTime(startDate);
            endCalendar.setTime(endDate);

            // Only day-of-month counts: an end day at most one past the start day passes, e.g.
            // 14th to 15th is true and 14th to 16th is false, regardless of month or year.
            if (endCalendar.get(Calendar.DAY_OF_MONTH) <= startCalendar.get(Calendar.DAY_OF_MONTH) + 1)
                result = true;
            else
                result = false;
        } catch (ParseException e) {
            // A parse failure leaves result false.
            e.printStackTrace();
        }
        return result;
    }

    public void setBenefit(Benefit benefit) {
        // Replacing the benefit does not recompute the to fields; they change at the next edit of
        // the watched field.
        this.benefit = benefit;
    }

}
