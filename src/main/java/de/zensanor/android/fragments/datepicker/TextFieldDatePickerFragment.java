package de.zensanor.android.fragments.datepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import de.zensanor.android.utils.date.DateFactory;
import de.zensanor.android.utils.date.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that sets it's result to an EditText
 */
public class TextFieldDatePickerFragment extends DatePickerFragment {

    // Constants
    public static final String TAG = "TextFieldDatePickerFragment";
    protected static final String ARG_VIEW_ID = "viewId";

    // Attributes
    protected int viewId;
    protected Activity activity;
    protected SimpleDateFormat dateFormat;
    protected DateTimeUtils dateTimeUtils;

    /**
     * Used by the framework to re-create the picker, e.g. after a rotation; onAttach then takes the
     * activity, and the view id from the arguments.
     */
    public TextFieldDatePickerFragment() {
    }

    /**
     * Initialize date picker
     *
     * @param activity The activity that called the datepicker
     * @param viewId The Id of the EditText that should be set to the calculated date result
     */
    public TextFieldDatePickerFragment(final Activity activity,final int viewId) {
        this.viewId = viewId;
        this.activity = activity;
        this.dateFormat = DateFactory.getDefaultDateFormat(activity.getBaseContext());
        this.dateTimeUtils = new DateTimeUtils(activity.getBaseContext());
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_VIEW_ID, viewId);
        setArguments(arguments);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.viewId = getArguments().getInt(ARG_VIEW_ID);
        this.activity = activity;
        this.dateFormat = DateFactory.getDefaultDateFormat(activity.getBaseContext());
        this.dateTimeUtils = new DateTimeUtils(activity.getBaseContext());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final EditText textField = (EditText) activity.findViewById(this.viewId);

        // The picker starts at the date currently shown in the text field
        Calendar calendar = dateTimeUtils.calendarFromDateEditText(textField);

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        // The field is looked up again when the callback fires, so the view must still exist in
        // the activity at that point.
        final EditText textField = (EditText) activity.findViewById(this.viewId);
        Calendar c = Calendar.getInstance();
        // Only the date fields are set; the time of day stays at the current time, and only what
        // dateFormat prints reaches the field.
        c.set(year, month, day);
        textField.setText(this.dateFormat.format(c.getTime()));
    }
}
