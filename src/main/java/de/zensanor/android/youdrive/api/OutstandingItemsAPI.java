/*
 * Loads one outstanding item from an HTTPS endpoint. It sends an authenticated GET, logs the raw
 * JSON answer and converts it into an OutstandingItem through GsonFactory, where
 * OutstandingItemsSerializer is registered for that type.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;
import android.util.Log;

import de.zensanor.android.http.HttpClient;
import de.zensanor.android.http.HttpParams;
import de.zensanor.youdrive.android.greendao.OutstandingItem;

import javax.net.ssl.HttpsURLConnection;

public class OutstandingItemsAPI extends HttpClient{

    private static final String TAG = "OutstandingItemsAPI";
    protected Context context;


    public OutstandingItemsAPI(String apiEndpointUrl, Context context) {
        super(apiEndpointUrl, context);
        this.context = context;
    }

    public OutstandingItemsAPI(String apiEndpointUrl, String proxyUrl, Context context){
        super(apiEndpointUrl, proxyUrl, context);
        this.context = context;
    }

    public OutstandingItem getReceivable(String authenticationToken) throws Exception{
        HttpParams params = new HttpParams(getDefaultEncoding());
        HttpsURLConnection connection = getConnection();
        OutstandingItem result;
        try {
            // Unlike LearnerInfoAPI.getAll, no ETag is added before the request is prepared.
            prepareAuthenticatedRequest("GET", connection, params, authenticationToken);
            String jsonFullContent = getJsonAnswerFromConnection(connection);
            Log.i(TAG, "receive receivable from API : " + jsonFullContent);
            GsonFactory<OutstandingItem> gsonFactory = new GsonFactory<OutstandingItem>(OutstandingItem.class, context);
            // The answer must be a single JSON object, not an array. Gson returns null for an
            // empty body.
            result = gsonFactory.deserialize(jsonFullContent);
        } finally {
            // Disconnects even when reading or parsing throws; result is returned only when the
            // try block completes.
            connection.disconnect();
        }
        return result;
    }
}
