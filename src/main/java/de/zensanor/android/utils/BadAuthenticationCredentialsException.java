/*
 * Checked exception that only carries a message and adds no fields of its own.
 */
package de.zensanor.android.utils;

public class BadAuthenticationCredentialsException extends Exception {
	private static final long serialVersionUID = 4849341657315898305L;

	public BadAuthenticationCredentialsException(String msg) {
		super(msg);
	}
}
