/*
 * Callback contract invoked with a Context once contact removal finishes.
 */
package de.zensanor.youdrive.android.tasks;

import android.content.Context;

public interface OnContactRemovalCompleted {
    public void onContactRemovalCompleted(Context context);
}
