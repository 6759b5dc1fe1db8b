/*
 * Ties a "to" date field to a "from" date field and checks the span between two date-time pairs.
 * When attached as a watcher, every finished edit copies the from-date text into the to-date field
 * unchanged. validateToDate joins each date field with its time field, parses both with the
 * date-time format from DateFactory, and compares only their day-of-month values.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.zensanor.android.utils.date.DateFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FromDateToDateTextWatcher implements TextWatcher {
    protected EditText fromDate;
    protected EditText toDate;
    protected EditText fromTime;
    protected EditText toTime;
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat timeFormat;
    protected SimpleDateFormat fullDateFormat;

    public FromDateToDateTextWatcher(EditText fromDate, EditText toDate, EditText fromTime, EditText toTime, Context context) {
        super();
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromTime = fromTime;
        this.toTime = toTime;

        this.dateFormat = DateFactory.getDefaultDateFormat(context);
        this.timeFormat = DateFactory.getDefaultTimeFormat(context);
        this.fullDateFormat = DateFactory.getDefaultDateTimeFormat(context);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The copy is verbatim, so after each edit the to-date field holds exactly the from-date
        // string, whatever was typed into the watched field.
        toDate.setText(fromDate.getText().toString());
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

            // Date and time are joined with one space, so parsing succeeds only if the DateFactory
            // date-time pattern accepts that joined form.
            String fullStartDate = fromDate.getText().toString() + " " + fromTime.getText().toString();
            startDate = fullDateFormat.parse(fullStartDate);
            String fullEndDate = toDate.getText().toString() + " " + toTime.getText().toString();
            endDate = fullDateFormat.parse(fullEndDate);

            startCalendar.setTime(startDate);
            endCalendar.setTime(endDate);

            // Example: a start on the 14th and an end on the 15th gives 15 <= 15, true; an end on
            // the 16th gives false. Month and year are not compared, and an end day before the
            // start day also passes.
            if (endCalendar.get(Calendar.DAY_OF_MONTH) <= startCalendar.get(Calendar.DAY_OF_MONTH) + 1)
                result = true;
            else
                result = false;
        } catch (ParseException e) {
            // A parse failure leaves result false, so unparseable input counts as not valid.
            e.printStackTrace();
        }
        return result;
    }

}
