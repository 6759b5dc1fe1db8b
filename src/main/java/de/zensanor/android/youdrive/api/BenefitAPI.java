/*
 * Loads all Benefit records with an authenticated GET and deserializes the JSON array answer with
 * GsonFactory. Unlike GsonAPI, it always passes the connection through includeEtag and adds no
 * custom headers or URL parameters.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;

import de.zensanor.android.http.HttpClient;
import de.zensanor.android.http.HttpParams;
import de.zensanor.youdrive.android.greendao.Benefit;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class BenefitAPI extends HttpClient {
    protected Context context;

    public BenefitAPI(String apiEndpointUrl, String proxyUrl, Context context) {
        super(apiEndpointUrl, proxyUrl, context);
        this.context = context;
    }

    public BenefitAPI(String apiEndpointUrl, Context context) {
        super(apiEndpointUrl, context);
        this.context = context;
    }

    public ArrayList<Benefit> getAll(String authenticationToken) throws Exception {
        ArrayList<Benefit> remoteObjects = new ArrayList<Benefit>();

        HttpParams params = new HttpParams(getDefaultEncoding());
        HttpsURLConnection connection = getConnection();
        try {
            // includeEtag returns a connection, which is reassigned, so the request and the
            // finally block use that one.
            connection = includeEtag(connection);
            prepareAuthenticatedRequest("GET", connection, params, authenticationToken);
            // An exception here propagates after the finally block runs, so the initial empty list
            // is not returned in that case.
            remoteObjects = parseResponse(connection);
        } finally {
            connection.disconnect();
        }
        return remoteObjects;
    }


    protected ArrayList<Benefit> parseResponse(HttpsURLConnection connection) throws Exception {
        String json = getJsonAnswerFromConnection(connection);
        // A new factory is built on each call, bound to Benefit.
        GsonFactory<Benefit> gsonFactory = new GsonFactory<Benefit>(Benefit.class, context);
        return gsonFactory.deserializeFromArray(json);
    }
}
