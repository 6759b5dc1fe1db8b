/*
 * Shows the learner info entries of the current learner in either a minutes or an hours
 * presentation, switched by a segmented control. The choice is stored as a radio-button id in the
 * "You-Drive.de" shared preferences, with minutes as the default. Both adapters are built in
 * onActivityCreated from separate calls to LearnerInfoManager.getAllByLearner; onResume and the
 * change listener attach the one that matches the selection. The cursor hooks inherited from
 * LearnerListFragment return empty arrays, 0 or null here, and the list is filled from the two
 * adapters instead.
 */
package de.zensanor.youdrive.android.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.utilities.learner.LearnerInfoManager;
import de.zensanor.youdrive.android.widgets.LearnerInfoHourListAdapter;
import de.zensanor.youdrive.android.widgets.LearnerInfoMinuteListAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * This fragment is used for displaying a list of learner information.
 */
@SuppressWarnings("deprecation")
public class LearnerInfoFragment extends LearnerListFragment {
	public static final String TAG = "LearnerInfoFragment";

	protected SegmentedGroup segmentedGroup;
	/**
	 * Holds a radio-button view id, not a position; any id other than the minutes button means
	 * hours.
	 */
	protected int selection;
	protected LearnerInfoManager manager;
	protected LearnerInfoHourListAdapter hourListAdapter;
	protected LearnerInfoMinuteListAdapter minuteListAdapter;
	/**
	 * Both adapters use this same row layout.
	 */
	protected final static int LIST_ENTRY_RESOURCE = R.layout.fragment_learner_info_entry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Inherited fields that set the image and message of the empty view.
		imageResource = R.drawable.learner_info_empty;
		emptyMessageResource = R.string.empty_learner_info;
		manager = new LearnerInfoManager(getActivity().getBaseContext());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		segmentedGroup = (SegmentedGroup) getActivity().findViewById(R.id.segmentedGroupLearnerInfoStyle);

		// get preferences for selected mode
		SharedPreferences prefs = getActivity().getApplicationContext()
				.getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS);

		selection = prefs.getInt(getActivity().getString(R.string.prefs_learner_info_selection),
				R.id.radioButtonMinutes);

		// set selection
		segmentedGroup.check(selection);

		setOnClickListener();
		// updateLearner runs before the adapters are built, because building them reads
		// learner.getId().
		updateLearner();

		minuteListAdapter = new LearnerInfoMinuteListAdapter(getActivity(), LIST_ENTRY_RESOURCE,
				manager.getAllByLearner(learner.getId()));

		hourListAdapter = new LearnerInfoHourListAdapter(getActivity(), LIST_ENTRY_RESOURCE,
				manager.getAllByLearner(learner.getId()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated has already created both adapters by the time onResume runs.
		if (selection == R.id.radioButtonMinutes)
			getListView().setAdapter(minuteListAdapter);
		else
			getListView().setAdapter(hourListAdapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_learner_show, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_learner_info, container, false);
	}

	@Override
	protected String[] getFromColumns() {
		return new String[0];
	}

	@Override
	protected int[] getToColumns() {
		return new int[0];
	}

	@Override
	protected Cursor getCursor(String remoteLearnerId) {
		return null;
	}

	@Override
	protected int getListResourceId() {
		return 0;
	}

	@Override
	protected int[] getColumnViewIds() {
		return new int[0];
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		return null;
	}

	public void setOnClickListener() {
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selection = checkedId;

				// save selection to preferences
				SharedPreferences.Editor edit = getActivity().getApplicationContext()
						.getSharedPreferences("You-Drive.de", Context.MODE_MULTI_PROCESS).edit();
				edit.putInt(getString(R.string.prefs_learner_info_selection), checkedId);
				// apply writes the preference in the background, so the next start may read it
				// without waiting for this write.
				edit.apply();

				if (selection == R.id.radioButtonMinutes) {
					getListView().setAdapter(minuteListAdapter);
					minuteListAdapter.notifyDataSetChanged();
				} else {
					getListView().setAdapter(hourListAdapter);
					hourListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	protected void setEmptyView() {
		super.setEmptyView();
		
		// The switch is hidden while the list adapter has no entries and shown otherwise;
		// INVISIBLE keeps its space in the layout.
		if (super.getListAdapter().isEmpty()) {
			segmentedGroup.setVisibility(View.INVISIBLE);
		} else {
			segmentedGroup.setVisibility(View.VISIBLE);
		}
	}

}
