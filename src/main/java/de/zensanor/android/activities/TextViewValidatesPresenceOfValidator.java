/*
 * Static check that a text field is not empty, throwing ValidationException with a localized
 * "field cannot be blank" message built around the field name.
 */
package de.zensanor.android.activities;

import android.content.Context;
import android.widget.EditText;

import de.zensanor.android.activities.exceptions.ValidationException;
import de.zensanor.youdrive.android.R;

public class TextViewValidatesPresenceOfValidator {
	
    public static void validatePresenceOf(EditText textfield, String fieldName) throws ValidationException {
    	Context cont = textfield.getContext();
    	String errorText = cont.getString(R.string.the_field) + " " + fieldName + " " + cont.getString(R.string.cant_be_blank);
    	String text = textfield.getText().toString();
    	// Only the empty string fails, so text made of spaces, such as "  ", passes.
    	if (text.equalsIgnoreCase("")) {
    		throw new ValidationException(errorText);
    	}
    }
    
}
