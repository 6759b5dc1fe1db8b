package de.zensanor.android.fragments.datepicker;

import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;

/**
 * Base of the time pickers: a dialog fragment that listens to the TimePickerDialog it creates.
 * Subclasses create the dialog in onCreateDialog and take the time in onTimeSet.
 */
public abstract class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

}
