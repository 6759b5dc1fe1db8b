/*
 * Static check that an amount field holds a positive currency value, throwing ValidationException
 * with a localized message built around the given field name.
 */
package de.zensanor.android.activities;

import android.content.Context;
import android.widget.EditText;

import de.zensanor.android.activities.exceptions.ValidationException;
import de.zensanor.android.utils.TextFormatUtil;
import de.zensanor.youdrive.android.R;

public class TextViewValidateAmountValidator {
	
    public static void validatePositiveAmount(EditText textfield, String fieldName) throws ValidationException {
    	Context cont = textfield.getContext();
    	String errorText = cont.getString(R.string.the_field) + " " + fieldName + " " + cont.getString(R.string.must_be_positive);
    	String text = textfield.getText().toString();
    	// Parsing is left to TextFormatUtil.getDoubleFormCurrencyText, and both zero and negative
    	// results fail, so "0" and "-5" are rejected.
    	if (TextFormatUtil.getDoubleFormCurrencyText(text) <= 0) {
    		throw new ValidationException(errorText);
    	}
    }

}
