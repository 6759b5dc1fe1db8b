/*
 * Checked exception holding only a message, thrown by the form field validators.
 */
package de.zensanor.android.activities.exceptions;

public class ValidationException  extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public ValidationException (String errorText) {
		super(errorText);
    }

}
