/*
 * Fetches the learner info list from an HTTPS endpoint using an authentication token. The JSON
 * array answer becomes LearnerInfo objects through GsonFactory and its registered
 * LearnerInfoSerializer.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

import de.zensanor.android.http.HttpClient;
import de.zensanor.android.http.HttpParams;
import de.zensanor.youdrive.android.greendao.LearnerInfo;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class LearnerInfoAPI extends HttpClient{

    protected Context context;

    public LearnerInfoAPI(String apiEndpointUrl, String proxyUrl, Context context) {
        super(apiEndpointUrl, proxyUrl, context);
        this.context = context;
    }

    public LearnerInfoAPI(String apiEndpointUrl, Context context) {
        super(apiEndpointUrl, context);
        this.context = context;
    }

    public ArrayList<LearnerInfo> getAll(String authenticationToken) throws Exception {
        ArrayList<LearnerInfo> result = new ArrayList<LearnerInfo>();
        HttpParams params = new HttpParams(getDefaultEncoding());

        HttpsURLConnection connection = getConnection();
        try {
            // includeEtag returns the connection to use, so its result replaces the local variable
            // before the request is prepared.
            connection = includeEtag(connection);
            prepareAuthenticatedRequest("GET", connection, params, authenticationToken);
            result = parseResponse(connection);
        } finally {
            // Runs on success and on failure, so the connection is released even when preparing or
            // parsing throws.
            connection.disconnect();
        }

        return result;
    }

    protected ArrayList<LearnerInfo> parseResponse(HttpsURLConnection connection) throws Exception {
        String json = getJsonAnswerFromConnection(connection);
        GsonFactory<LearnerInfo> gsonFactory = new GsonFactory<LearnerInfo>(LearnerInfo.class, context);
        // The answer must be a JSON array of objects, or a JSONException reaches the caller.
        return gsonFactory.deserializeFromArray(json);
    }

}
