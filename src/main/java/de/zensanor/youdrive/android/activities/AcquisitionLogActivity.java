/*
 * Lists acquisitions under one of three filters: all that are not deleted, pending ones (dirty
 * without errors), and those with errors. The current filter is kept in state and applied again in
 * onResume through a new AcquisitionManager, so changes made on other screens show up. Each filter
 * handler replaces the acquisitions list and the adapter's contents from the same query. Tapping
 * an item opens AcquisitionNewActivity for that acquisition.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.AbstractAnalyticsActivityWithHome;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.SyncUtilities;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;
import de.zensanor.youdrive.android.widgets.AcquisitionListAdapter;

import java.util.ArrayList;

public class AcquisitionLogActivity extends AbstractAnalyticsActivityWithHome {

    public static String TAG = AcquisitionLogActivity.class.getSimpleName();

	private ListView listView;

	private ArrayList<Acquisition> acquisitions;	
	private AcquisitionListAdapter acquisitionListAdapter;
    private AcquisitionManager acquisitionManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_acquisition_log);
		setTitle(R.string.log);

		// Set on every create, so a recreated activity always starts with the all filter.
		state = STATE_ALL;
        acquisitionManager = new AcquisitionManager(this);
        acquisitions = (ArrayList<Acquisition>)acquisitionManager.getAllNotDeleted();
		acquisitionListAdapter = new AcquisitionListAdapter(this, R.layout.list_item_acquisition, acquisitions);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(acquisitionListAdapter);
		listView.setOnItemClickListener(new AcquisitionListViewOnClickListener(this));
	}	
	
	@Override
	public void onResume() {		
		super.onResume();

        // Reloading on every resume picks up changes made in AcquisitionNewActivity, through a
        // fresh manager: the old one's session hands back the entities it loaded before. Passing a
        // null view is fine because the handlers ignore it.
        acquisitionManager.close();
        acquisitionManager = new AcquisitionManager(this);
        switch (state) {
            case STATE_ALL:
                onAllClick(null);
                break;
            case STATE_PENDING:
                onPendingClick(null);
                break;
            case STATE_ERROR:
                onErrorClick(null);
                break;
            default:
                break;
        }

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.activity_acquisition_log, menu);
        return true;
	}

    /**
     * Only requests a sync. The list is refreshed on the next resume or filter tap, not here.
     */
    public void syncNow(MenuItem item) {
        SyncUtilities syncUtilities = new SyncUtilities(this);
        syncUtilities.requestSync();
    }
	
	private class AcquisitionListViewOnClickListener implements AdapterView.OnItemClickListener {
		
		Context context;
		
		public AcquisitionListViewOnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			// The position indexes acquisitions, which matches the adapter because every filter
			// handler fills both from the same query.
			final Acquisition acquisition = acquisitions.get(position);		
			
			Intent intent = new Intent(context, AcquisitionNewActivity.class);	
			// Passes the acquisition id under "acquisition" and its learner's id under
			// "learnerId", the same key AbstractLearnerFragmentActivity reads in onResume.
			intent.putExtra("acquisition", acquisition.getId());
			intent.putExtra("learnerId", acquisition.getLearnerId());
			startActivity(intent);
		}
		
	}

	/**
	 * Filter codes stored in state; onResume switches on them to run the matching handler again.
	 */
	private static final int STATE_ALL = 0;
	private static final int STATE_PENDING = 1;
	private static final int STATE_ERROR = 2;
	private int state;
	
	public void onAllClick(View view) {
		state = STATE_ALL;
		// Each handler records its filter, queries through the current manager, and replaces the
		// adapter's contents; notifyDataSetChanged then redraws the list.
		acquisitions = (ArrayList<Acquisition>)acquisitionManager.getAllNotDeleted();
		acquisitionListAdapter.clear();
		acquisitionListAdapter.addAll(acquisitions);
		acquisitionListAdapter.notifyDataSetChanged();
	}

	public void onPendingClick(View view) {
		state = STATE_PENDING;
		// Pending means dirty entries that carry no error.
		acquisitions = (ArrayList<Acquisition>)acquisitionManager.getAllDirtyWithoutErrors();
		acquisitionListAdapter.clear();
		acquisitionListAdapter.addAll(acquisitions);
		acquisitionListAdapter.notifyDataSetChanged();
		}

	public void onErrorClick(View view) {
		state = STATE_ERROR;
		// Entries that have errors, whatever their dirty state.
		acquisitions = (ArrayList<Acquisition>)acquisitionManager.getAllWithErrors();
		acquisitionListAdapter.clear();
		acquisitionListAdapter.addAll(acquisitions);
		acquisitionListAdapter.notifyDataSetChanged();
	}

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }

}
