/*
 * Hosts the daily report fragment and routes its menu and refresh actions to it. The fragment is
 * looked up once in onCreate after the layout is set, so selectDate and onRefreshClick depend on
 * that lookup having run. A back press reports RESULT_CANCELED to the caller.
 */
package de.zensanor.youdrive.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.zensanor.android.activities.AbstractAnalyticsFragmentActivityWithHome;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.fragments.DailyReportFragment;

public class DailyReportActivity extends AbstractAnalyticsFragmentActivityWithHome {
    public static final String TAG = "DailyReportActivity";
    private DailyReportFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);

        setTitle(getString(R.string.daily_report));

        assignElements();
    }

    private void assignElements() {
        // The fragment comes from the inflated layout under R.id.list, so this must run after
        // setContentView.
        fragment = (DailyReportFragment) getSupportFragmentManager().findFragmentById(R.id.list);
    }

    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "DailyReport");
        super.onDestroy();
        // Replacing the content with an empty View after super.onDestroy detaches the old view
        // tree before garbage collection is requested.
        setContentView(new View(this));
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getSupportMenuInflater().inflate(R.menu.activity_daily_report_select_date, menu);

        return true;
    }

    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void selectDate(MenuItem item) {
        fragment.selectDate();
    }

    @Override
    public String getAnalyticsTag() {
        return TAG;
    }

    public void onRefreshClick(View v) {
        fragment.queryDailyReportIfPossible();
    }
}
