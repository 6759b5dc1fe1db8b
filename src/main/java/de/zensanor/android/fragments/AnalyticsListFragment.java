/*
 * A list fragment whose single override, onActivityCreated, only passes the saved state on to its
 * base class.
 */
package de.zensanor.android.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListFragment;

public class AnalyticsListFragment extends SherlockListFragment {

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
