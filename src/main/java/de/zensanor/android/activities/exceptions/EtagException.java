/*
 * Checked exception whose only state is the message text passed in.
 */
package de.zensanor.android.activities.exceptions;

public class EtagException  extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public EtagException (String errorText) {
		super(errorText);
    }

}
