/*
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
package de.zensanor.youdrive.android.exceptions;

public class LearnerIdNullException extends Exception {

  public LearnerIdNullException(String msg) {
    super(msg);
  }

}
