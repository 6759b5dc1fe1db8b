package de.zensanor.youdrive.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import de.zensanor.android.fragments.AnalyticsListFragment;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.AcquisitionDao;
import de.zensanor.youdrive.android.greendao.Learner;
import de.zensanor.youdrive.android.utilities.learner.LearnerManager;

/**
 * This abstract class is a common super class for fragments showing lists for a given learner.
 */
public abstract class LearnerListFragment extends
		AnalyticsListFragment {

	private static final String TAG = "LearnerListFragment";

	// Adapter for the payments list
	protected SimpleCursorAdapter mAdapter;

	protected Learner learner;

	protected long rawContactId;

	protected LearnerManager learnerManager;

	protected int imageResource;

	protected int emptyMessageResource;

	public static final int LIST_RESOURCE = R.layout.activity_payment_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		Context context = getActivity().getBaseContext();
		learnerManager = new LearnerManager(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");

		return inflater.inflate(LIST_RESOURCE, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

	}

	@Override
	public void onResume() {

		super.onResume();
		Log.i(TAG, "onResume");

		// always update the list.
		updateLearner();
	}

	/**
	 * Updates the learner field and the title bar.
	 * 
	 */
	protected void setLearner(Learner learner) {

		this.learner = learner;

		String title = learner.getFullName();

		// Set the activity title.
		getActivity().setTitle(title);
	}

	protected void updateLearner() {

		Learner learner;

		Intent fromIntent = getActivity().getIntent();

		try {

			// A missing extras bundle or an unknown id throws a NullPointerException that is
			// caught below, so the list then keeps its previous state. The catch also hides any
			// NullPointerException raised while rebuilding the list.
			learner = learnerManager.get(fromIntent.getExtras().getLong(
					"learnerId"));

			setLearner(learner);
			updateListForLearner();

		} catch (NullPointerException npe) {

			Log.e(TAG, "Tried to update a list of payments for a non-learner contact.");

		}

	}

	protected void setListViewHeader() {

		ListView listView = getListView();

		// The fragment reuses its list on every resume, so the header is added only on the first
		// update.
		if (listView.getHeaderViewsCount() == 0) {

			// The header reuses the row layout, and the column views are turned bold so it reads
			// as column titles.
			View header = getActivity().getLayoutInflater().inflate(getListResourceId(), null);

			for (int textViewId : getColumnViewIds()) {

				TextView textView = (TextView) header.findViewById(textViewId);
				textView.setTypeface(Typeface.DEFAULT_BOLD);

			}

			listView.addHeaderView(header, null, false);
			listView.setHeaderDividersEnabled(true);
		}

	}

	/**
	 * Method for displaying an empty view presenting a textual information
	 * that the list is empty.
	 */
	protected void setEmptyView() {

		ListView listView = getListView();

		// A ViewStub leaves the hierarchy once inflated, so this lookup finds it only on the first
		// call. Later calls just log and keep the first visibility and text.
		ViewStub vs = (ViewStub) getActivity().findViewById(R.id.empty_view);

		if (vs != null) {

			View view = vs.inflate();
			TextView emptyView = (TextView) view.findViewById(R.id.empty_list_text);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(imageResource), null, null);

			if (listView.getAdapter().isEmpty()) {
				listView.setVisibility(View.GONE);

				emptyView.setText(emptyMessageResource);

			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setAlpha(0.15f);
				emptyView.setText("");
			}

		} else {
			Log.i(TAG, "Empty view was null");
		}

	}

	protected void updateListForLearner() {

		String remoteLearnerId = String.valueOf(learner.getId());

		Log.i(TAG, "Updating list for learner with remote id " + remoteLearnerId);

		Cursor cursor = getCursor(remoteLearnerId);

		Log.i(TAG, "Reading " + String.valueOf(cursor.getCount()) + " entries.");

		// The cursor of the adapter replaced below is closed, as the new one takes its place.
		if (mAdapter != null) {
			mAdapter.changeCursor(null);
		}

		mAdapter = new SimpleCursorAdapter(getActivity(), getListResourceId(), cursor,

		getFromColumns(), getToColumns());

		// Check if a view binder is used and set it on the adapter.
		SimpleCursorAdapter.ViewBinder viewBinder = getViewBinder();
		if (null != viewBinder) {
			mAdapter.setViewBinder(viewBinder);
		}

		// The adapter is cleared before the header is added, because older ListView versions
		// reject addHeaderView once an adapter is set. The new adapter is then attached
		// afterwards.
		setListAdapter(null);
		setListViewHeader();
		setListAdapter(mAdapter);
		setEmptyView();

	}

	/**
	 * Helper method for showing the sync status in the sync column
	 */
	protected void decorateSyncColumn(Cursor cursor, int columnIndex, TextView syncStatusText) {

		// A non-null value means the row was synced. Otherwise the row is pending only if it is
		// dirty with no recorded errors, and every other case shows the error sign.
		if (!cursor.isNull(columnIndex)) {

			// Element has been synced successfully.
			syncStatusText.setText("OK");

		} else {

			// Check if we had sync errors.
			int lastErrors = cursor.getInt(cursor.getColumnIndex(AcquisitionDao.Properties.NrOfSyncErrors.columnName));

			// Check if there are items to sync.
			boolean dirty = cursor.getInt(cursor.getColumnIndex(AcquisitionDao.Properties.Dirty.columnName)) > 0 ? true
					: false;

			// Element has not been synced successfully.
			if (dirty && lastErrors < 1) {

				// Element has been modified and not yet synced. Show pending
				// sign
				syncStatusText.setText(getString(R.string.pending_sign));

			} else {
				// Show an error sign.
				syncStatusText.setText("!");
			}

		}

	}

	abstract protected Cursor getCursor(String remoteLearnerId);

	abstract protected SimpleCursorAdapter.ViewBinder getViewBinder();

	/**
	 * This must match getToColumns one to one.
	 */
	abstract protected String[] getFromColumns();

	abstract protected int[] getToColumns();

	/**
	 * These must be TextViews in the getListResourceId layout.
	 */
	abstract protected int[] getColumnViewIds();

	abstract protected int getListResourceId();

}
