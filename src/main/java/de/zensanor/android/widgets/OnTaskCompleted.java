/*
 * Callback that receives a result list and the number of the task that produced it.
 */
package de.zensanor.android.widgets;

import java.util.List;

public interface OnTaskCompleted<T> {
    public void onTaskCompleted(List<T> list, int taskNumber);
}
