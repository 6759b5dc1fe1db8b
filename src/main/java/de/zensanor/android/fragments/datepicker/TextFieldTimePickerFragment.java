package de.zensanor.android.fragments.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TimePicker;

import de.zensanor.android.utils.date.DateFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time picker that sets it's result to an EditText
 */
public class TextFieldTimePickerFragment extends TimePickerFragment {

    // Constants
    public static final String TAG = "TextFieldTimePickerFragment";
    protected static final String ARG_VIEW_ID = "viewId";

    // Attributes
    protected SimpleDateFormat dateFormat;
    Activity activity;
    int viewId;

    /**
     * Used by the framework to re-create the picker, e.g. after a rotation; onAttach then takes the
     * activity, and the view id from the arguments.
     */
    public TextFieldTimePickerFragment() {
    }

    /**
     * Create a time picker
     *
     * @param activity The activity that called the time picker
     * @param viewId The Id of the EditText the calculated result should be written in
     */
    public TextFieldTimePickerFragment(final Activity activity, final int viewId) {
        this.activity = activity;
        this.viewId = viewId;
        this.dateFormat = DateFactory.getDefaultTimeFormat(activity.getBaseContext());
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_VIEW_ID, viewId);
        setArguments(arguments);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.viewId = getArguments().getInt(ARG_VIEW_ID);
        this.activity = activity;
        this.dateFormat = DateFactory.getDefaultTimeFormat(activity.getBaseContext());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        final EditText textField = (EditText) activity.findViewById(this.viewId);
        // If the text cannot be parsed, the calendar keeps the current time and the dialog opens
        // there.
        try {
            final Date date = dateFormat.parse(textField.getText().toString());
            c.setTime(date);

        } catch (ParseException e) {
            Log.e(TAG,textField.getText().toString()+ " is not a parsable date/time");
        }
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);

        // The last argument selects the 24-hour view.
        return new TimePickerDialog(getActivity(), this, hour, minute,
                true);
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        final EditText textField = (EditText) activity.findViewById(this.viewId);
        // The date part is always today's; seconds are kept from the current time because this set
        // call does not touch them.
        final Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hourOfDay, minute);
        textField.setText(this.dateFormat.format(c.getTime()));
    }

}
