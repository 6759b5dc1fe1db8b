/*
 * Fetches prices for a given list of acquisitions with an authenticated GET and writes each price
 * back into its acquisition, persisting it through AcquisitionManager. The answer must be a JSON
 * object whose member, named by the prices_for_ids string resource, maps remote ids to prices. The
 * connection is disconnected in finally even when reading or parsing throws.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;
import android.util.Log;

import de.zensanor.android.http.HttpParams;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.acquisitions.AcquisitionManager;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class AcquisitionsAPI extends GsonAPI<Acquisition> {
    protected static final String TAG = "AcquisitionsAPI";

    public AcquisitionsAPI(String url, Context contex) {
        super(Acquisition.class, url, contex);
    }

    public AcquisitionsAPI(String url, String proxyUrl, Context context) {
        super(Acquisition.class, url, proxyUrl, context);
    }

    public void getAcquisitionsWithoutAutoPrice(String authToken, List<Acquisition> acquisitions) throws Exception {
        HttpParams params = new HttpParams(getDefaultEncoding());
        HttpsURLConnection connection = getConnection();
        try {
            prepareAuthenticatedRequest("GET", connection, params, authToken);
            // Reading and updating happen while the connection is open; the finally block closes
            // it afterwards.
            updateAutoPriceForAcquisiotions(connection, acquisitions);
        } finally {
            connection.disconnect();
        }
    }

    protected void updateAutoPriceForAcquisiotions(HttpsURLConnection connection, List<Acquisition> acquisitions) throws Exception {
        Log.i(TAG, "UpdateAutoPriceForAcquisistion");
        AcquisitionManager am = new AcquisitionManager(context);

        String json = getJsonAnswerFromConnection(connection);
        JSONObject jsonResObj = new JSONObject(json);
        // Throws JSONException if the answer lacks the price member, so no acquisition is updated.
        JSONObject jsonObj = jsonResObj.getJSONObject(getPriceEntityName());
        // Loops once per given acquisition. Each price is looked up by that acquisition's own
        // remote id; an acquisition the price object has no key for is left unchanged.
        for (int i = 0; i < acquisitions.size(); i++) {
            Acquisition ac = acquisitions.get(i);
            if (!jsonObj.has(String.valueOf(ac.getRemoteId()))) {
                continue;
            }

            // For example, if the price object is {"17": 12.5}, the acquisition with remote id 17
            // gets price 12.5.
            ac.setPrice(jsonObj.getDouble(acquisitions.get(i).getRemoteId().toString()));

            Log.i(TAG, "ID: " + ac.getRemoteId() + " Price: " + ac.getPrice());
            // Each acquisition is saved on its own, so an exception later in the loop leaves
            // earlier ones already updated.
            am.update(ac);
        }
    }

    public String getPriceEntityName() {
        return context.getResources().getString(R.string.prices_for_ids);
    }
}
