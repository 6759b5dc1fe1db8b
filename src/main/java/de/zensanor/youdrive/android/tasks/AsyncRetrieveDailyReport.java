/*
 * Fetches the daily report entries for one date from the remote API on a background thread and
 * hands them to a listener on the main thread. The date is formatted as yyyy-MM-dd and sent as a
 * date query parameter, and the auth token comes from the first account. Any failure sets
 * hasError, which onPostExecute uses to choose between the fetched list and an empty one.
 */
package de.zensanor.youdrive.android.tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.zensanor.android.utils.date.DateTimeUtils;
import de.zensanor.android.widgets.OnTaskCompleted;
import de.zensanor.android.youdrive.api.DailyReportAPI;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.utilities.AccountManagementUtilities;
import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncRetrieveDailyReport extends AsyncTask<String, Void, List<DailyReportEntry>>
{
	private static final String TAG = "AsyncRetrieveOutstandingItems";
	/**
	 * Status codes handed to the listener alongside the entries.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_NO_PERMISSION = 2;
	private Context context;
	private AccountManager accountManager;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders these calls, so the
	 * value written is the value read.
	 */
	private int hasError;
	private OnTaskCompleted<DailyReportEntry> listener;
	private Date date;

	public AsyncRetrieveDailyReport(Context context, final Date date, OnTaskCompleted<DailyReportEntry> listener)
	{
		this.context = context;
		this.date = date;
		accountManager = AccountManager.get(context);
		this.listener = listener;
	}

	@Override
	protected List<DailyReportEntry> doInBackground(String... urls)
	{
		// Starts as RESULT_OK (0) and changes only in the catch below.
		hasError = 0;
		// An empty default, returned unchanged if anything below throws.
		List<DailyReportEntry> result = new ArrayList<DailyReportEntry>();
		String urlStr = context.getString(R.string.api_daily_report);
		String queryParamDate = DateTimeUtils.getRemoteDateStringFromDate(date, "yyyy-MM-dd");
		ArrayList<NameValuePair> additionalKeyValuePairs = new ArrayList<NameValuePair>();
		additionalKeyValuePairs.add(new BasicNameValuePair("date", queryParamDate));
		DailyReportAPI api = new DailyReportAPI(urlStr, context, additionalKeyValuePairs);
		Account account = AccountManagementUtilities.getFirstAccount(context.getApplicationContext());
		try
		{
			String authenticationToken;
			authenticationToken = accountManager.blockingGetAuthToken(account, "token", true);
			// The empty default is replaced only when getRemoteObjects returns normally.
			result = api.getRemoteObjects(authenticationToken, false);
		}
		catch (Exception e)
		{
			Log.e(TAG, "error " + e.getMessage());
			e.printStackTrace();
			hasError = RESULT_ERROR;
		}

		return result;
	}

	@Override
	protected void onPostExecute(List<DailyReportEntry> dailyReportEntries)
	{
		// On error the listener gets a fresh empty list rather than what doInBackground returned,
		// together with the error code.
		if (hasError == RESULT_OK)
			listener.onTaskCompleted(dailyReportEntries, hasError);
		else
			listener.onTaskCompleted(new ArrayList<DailyReportEntry>(), hasError);
	}
}
