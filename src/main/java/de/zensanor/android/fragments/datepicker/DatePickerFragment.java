package de.zensanor.android.fragments.datepicker;

import android.app.DatePickerDialog;
import android.support.v4.app.DialogFragment;

/**
 * Base of the date pickers: a dialog fragment that listens to the DatePickerDialog it creates.
 * Subclasses create the dialog in onCreateDialog and take the date in onDateSet.
 */
public abstract class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

}
