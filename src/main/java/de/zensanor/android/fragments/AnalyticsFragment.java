/*
 * A fragment whose single override, onActivityCreated, only hands the saved state on to its base
 * class.
 */
package de.zensanor.android.fragments;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public class AnalyticsFragment extends SherlockFragment {

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
