/*
 * Asks the server for app version info with an unauthenticated GET. It deserializes the object
 * under "app_version_info" into a VersionMessage. It returns null when that key is absent, and the
 * connection is always disconnected in finally.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;
import android.util.Log;

import de.zensanor.android.http.HttpClient;
import de.zensanor.android.http.HttpParams;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class CheckVersionApi extends HttpClient {

    private static final String TAG = "CheckVersionApi";
    protected Context context;
    protected String major;
    protected String minor;
    protected String patch;


    /**
     * The numbers are stored as strings, for example 2, 10 and 3 become "2", "10" and "3".
     */
    public CheckVersionApi(String remoteURL, int major, int minor, int patchNo, Context context) {
        super(remoteURL, context);
        this.major = String.valueOf(major);
        this.minor = String.valueOf(minor);
        this.patch = String.valueOf(patchNo);
        this.context = context;

    }

    /**
     * Leaves the version fields null.
     */
    public CheckVersionApi(String apiEndpointUrl, String proxyUrl, Context contex) {
        super(apiEndpointUrl, proxyUrl, contex);
        this.context = contex;
    }


    public VersionMessage getVersionMessage() throws Exception {
        VersionMessage res = null;
        HttpParams params = new HttpParams(getDefaultEncoding());
        HttpsURLConnection connection = getConnection();


        try {
            // No authentication token is sent, unlike the other API classes.
            prepareRequest("GET", connection, params);
            String json = getJsonAnswerFromConnection(connection);
            //read the general structure
            JSONObject jsonO = new JSONObject(json);
            if (jsonO.has("app_version_info")) {
                // The nested object is turned back into a string because GsonFactory deserializes
                // from JSON text.
                json = jsonO.getJSONObject("app_version_info").toString();
                Log.i(TAG, "receive version from API : " + json);
                GsonFactory<VersionMessage> gsonFactory = new GsonFactory<VersionMessage>(VersionMessage.class, context);
                // If the key is absent this line is skipped and the method returns null rather
                // than throwing.
                res = gsonFactory.deserialize(json);
            }
        } finally {
            connection.disconnect();
        }
        return res;
    }


}
