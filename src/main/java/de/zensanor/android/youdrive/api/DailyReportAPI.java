/*
 * GsonAPI for daily report lines that overrides parsing. The answer is an object like
 * {"daily_report": {"lines": [...]}}, and each element of lines is deserialized as an entry. A
 * missing daily_report or lines key throws JSONException.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

import de.zensanor.youdrive.android.utilities.dailyReports.DailyReportEntry;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DailyReportAPI extends GsonAPI<DailyReportEntry> {

	public DailyReportAPI(String url, Context contex) {
		super(DailyReportEntry.class, url, contex);
	}

	public DailyReportAPI(String url, Context contex, List<NameValuePair> params) {
		super(DailyReportEntry.class, url, contex, params);
	}

	@Override
	protected ArrayList<DailyReportEntry> parseResponse(HttpsURLConnection connection) throws Exception {
		String response = getJsonAnswerFromConnection(connection);
		JSONObject json = new JSONObject(response).getJSONObject("daily_report");
		JSONArray jsonArray = json.getJSONArray("lines");
		// The array is serialized back to text because the factory deserializes from a JSON
		// string.
		return gsonFactory.deserializeFromArray(jsonArray.toString());
	}	

}
