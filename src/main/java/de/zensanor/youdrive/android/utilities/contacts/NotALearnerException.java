package de.zensanor.youdrive.android.utilities.contacts;

/**
 * 
 * An Exception that is thrown if a potential learner doesn't match some
 * criteria. -> See implementing method
 * 
 *
 */
public class NotALearnerException extends Exception
{

	/**
	 * Fixed serial version. The exception adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

}
