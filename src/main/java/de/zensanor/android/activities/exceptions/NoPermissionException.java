/*
 * Checked exception whose only state is the message text given to it.
 */
package de.zensanor.android.activities.exceptions;

public class NoPermissionException  extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public NoPermissionException (String errorText) {
		super(errorText);
    }

}
