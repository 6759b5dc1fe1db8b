/*
 * Generic HTTPS client for SyncableRecord types. save posts, update puts to the record's id URL,
 * delete removes it, and getRemoteObjects lists all. Request bodies wrap the serialized record
 * under the lower-cased class name, for example {"appointment": {...}}. Save and update responses
 * go through handleResponse, which updates the record's sync bookkeeping in place. A nonzero sync
 * error count is reported silently through ACRA instead of being thrown. The instance holds
 * mutable state: url gains query parameters on the first fetch, and params is cleared.
 */
package de.zensanor.android.youdrive.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import de.zensanor.android.http.HttpClient;
import de.zensanor.android.http.HttpParams;
import de.zensanor.android.http.RawHttpBody;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.greendao.Acquisition;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.acra.ErrorReporter;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GsonAPI<T extends SyncableRecord> extends HttpClient {
    protected static final String TAG = "GsonAPI";
    /**
     * Its simple name sets the JSON root key and the entity name used in logs and error text.
     */
    protected Class<T> klass;
    /**
     * Built in each constructor for the class given there.
     */
    protected GsonFactory<T> gsonFactory;
    protected Context context;
    /**
     * Optional query pairs; addUrlParams consumes them once and then sets this to null.
     */
    protected List<NameValuePair> params;

    public GsonAPI(Class<T> klass, String apiEndpointUrl, Context contex) {
        // Passes null params, so no query string is ever appended.
        this(klass, apiEndpointUrl, contex, null);
    }

    public GsonAPI(Class<T> klass, String apiEndpointUrl, Context contex, List<NameValuePair> params) {
        super(apiEndpointUrl, contex);

        this.klass = klass;
        this.context = contex;
        this.params = params;
        gsonFactory = new GsonFactory<T>(klass, contex);
    }

    public Class<T> getKlass() {
        return klass;
    }

    public void setKlass(Class<T> klass) {
        // Only klass changes: gsonFactory keeps the class it was built with, while entity names
        // follow the new one.
        this.klass = klass;
    }

    /**
     * This constructor leaves params unset, so no URL parameters are sent.
     */
    public GsonAPI(Class<T> klass, String apiEndpointUrl, String proxy_host, Context context) {
        super(apiEndpointUrl, proxy_host, context);
        this.klass = klass;
        this.context = context;
        gsonFactory = new GsonFactory<T>(klass, context);
    }

    public T save(T r, String authenticationToken) throws Exception {
        HttpsURLConnection connection = getConnection();
        // The JSON content type and custom headers are set before prepareAuthenticatedRequest
        // sends the request.
        connection.setRequestProperty("Content-Type", "application/json");
        connection = includeCustomHeaders(connection);

        String jsonString = gsonFactory.serialize(r);
        JSONObject json = new JSONObject();
        String lowerCaseEntityName = getRailsEntityName();
        // For example, an Appointment is sent as {"appointment": {...fields...}}.
        json.put(lowerCaseEntityName, new JSONObject(jsonString));
        RawHttpBody params = new RawHttpBody(getDefaultEncoding(), json.toString());
        Log.i(TAG, klass.getSimpleName() + " JSON\n" + jsonString);
        SyncableRecord savedRecord = null;
        try {
            prepareAuthenticatedRequest("POST", connection, params, authenticationToken);
            // handleResponse mutates r and returns it, so savedRecord is the same object as r.
            savedRecord = handleResponse(r, getJsonAnswerFromConnection(connection));
			// Here we have our savedRecord. Now send error report if there's a sync error.
			if (savedRecord.getNrOfSyncErrors() > 0) {
	            // Attaches the request body, class, JSON, error count and message as ACRA custom
	            // data. It reports without throwing, so the caller still gets the record with its
	            // raised error count.
	            ErrorReporter accountReporter = ACRAUtilities.getAccountReporter(context);
	            accountReporter.putCustomData("ENTITY_REQUEST_BODY", params.toString());
	            accountReporter.putCustomData("ENTITY_CLASS_NAME", savedRecord.getClass().getName());
	            accountReporter.putCustomData("ENTITY_JSON", json.toString());
	            accountReporter.putCustomData("ENTITY_NR_OF_SYNC_ERRORS", String.valueOf(savedRecord.getNrOfSyncErrors()));
	            accountReporter.putCustomData("ENTITY_SYNC_ERROR_MSG", savedRecord.getSyncErrorMessage());
	            accountReporter.handleSilentException(new Exception("Coudlnt sync record"));
			}
        } finally {
            connection.disconnect();
        }
        // The cast is unchecked but returns the very object passed in.
        return (T) savedRecord;
    }

    public String getEntityName() {
        return klass.getSimpleName();
    }
    public String getRailsEntityName() {
        // Uses default-locale lowercasing with no separators, so DriversLicense becomes
        // "driverslicense".
        return getEntityName().toLowerCase();
    }

    /**
     * A response holding the root key counts as success. Only the remote id is copied from the
     * server's copy; the sync time is stamped, the error count and message are reset, and the
     * dirty flag is cleared. For an Acquisition, the price in the response object is saved too.
     * Any other response counts as a failed sync.
     */
    protected T handleResponse(T entityToBeSaved, String jsonResponseString) throws Exception {
        Log.i(TAG, "Create " + getEntityName() + " response was: \n" + jsonResponseString);
        JSONObject jsonResObj = new JSONObject(jsonResponseString);
        if (jsonResObj.has(getRailsEntityName())) {
            JSONObject json = jsonResObj.getJSONObject(getRailsEntityName());
            T remoteEntity = gsonFactory.deserialize(json.toString());
            entityToBeSaved.setRemoteId(remoteEntity.getRemoteId());
            entityToBeSaved.setLastSyncAt(new Date());
            entityToBeSaved.setNrOfSyncErrors(0);
            entityToBeSaved.setSyncErrorMessage("");
            entityToBeSaved.setDirty(false);
            if(entityToBeSaved instanceof Acquisition){
            	 Acquisition aq = (Acquisition) entityToBeSaved;
            	 aq.savePriceFromJson(json);
            }

        } else {
            // Failures accumulate, for example a count of 2 becomes 3, and the dirty flag stays as
            // it was.
            entityToBeSaved.setNrOfSyncErrors(entityToBeSaved.getNrOfSyncErrors() + 1);
            String errorMessage = getErrorMessageFromResponse(entityToBeSaved, jsonResObj);
            entityToBeSaved.setSyncErrorMessage(errorMessage);
        }
        return entityToBeSaved;
    }

    /**
     * Builds the message from the "errors" object, keeping only one key per distinct message text,
     * so two fields that both say "can't be blank" appear once. With no "errors" key the result is
     * an empty string. A JSONException becomes a generic Exception naming the class.
     */
    protected String getErrorMessageFromResponse(T entityToBeSaved, JSONObject json) throws Exception {
        String errorMessage = "";
        try {
            errorMessage = "";
            if (json.has("errors")) {
                JSONObject errorObject = json.getJSONObject("errors");
                Iterator<?> keys = errorObject.keys();

                List<String> entryKeys = new ArrayList<String>();
                while (keys.hasNext()) {
                    entryKeys.add((String) keys.next());
                }
                HashMap<String, String> errorMap = new HashMap<String, String>();
                for (String key : entryKeys) {
                    if (!errorMap.containsValue(errorObject.getString(key))) {
                        errorMap.put(key, errorObject.getString(key));
                    }
                }
                // HashMap's toString gives the form {name=can't be blank}, with no guaranteed key
                // order.
                errorMessage = errorMap.toString();
            }

        } catch (JSONException ee){
            String msg = "Unable to parse response from saving a " + klass.getSimpleName() + " remotely.";
            Log.e(TAG, msg);
            ee.printStackTrace();
            throw new Exception(msg);
        }
        return errorMessage.trim();
    }

    /**
     * The first call appends params to url; later calls on the same instance reuse that url.
     */
    public ArrayList<T> getRemoteObjects(String authenticationToken, boolean includeEtag) throws Exception {
        ArrayList<T> remoteObjects = new ArrayList<T>();
        // Must run before getConnection so that the connection targets the URL with the query
        // string.
        addUrlParams();
        HttpParams params = new HttpParams(getDefaultEncoding());
        HttpsURLConnection connection = getConnection();
        try {
            if (includeEtag) {
                connection = includeEtag(connection);
            }
            connection = includeCustomHeaders(connection);

            prepareAuthenticatedRequest("GET", connection, params, authenticationToken);
            // Subclasses can override parseResponse, as the daily report API does for a nested
            // array.
            remoteObjects = parseResponse(connection);
        } finally {
            connection.disconnect();
        }
        return remoteObjects;
    }

    /**
     * Values are appended URL-encoded, e.g. pairs page=2 and per=50 give url?page=2&per=50. The
     * params are then cleared, so they are appended once.
     */
    private void addUrlParams() throws UnsupportedEncodingException {
        // A '?' is always put before the first pair, so url is expected to carry no query yet.
        // Names are not encoded. An empty list leaves url unchanged but still clears params.
        if (params!=null) {
            StringBuilder result = new StringBuilder();
            result.append(url);
            boolean first = true;
            for (NameValuePair pair : params) {
                if (first) {
                    first = false;
                    result.append("?");
                } else {
                    result.append("&");
                }
                result.append(pair.getName());
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), getDefaultEncoding()));
            }
            url = result.toString();
            params = null;
        }
    }

    /**
     * Sends the app's versionName, the fixed platform "Android" and the OS release, under header
     * names from string resources. It throws NameNotFoundException if the package lookup fails.
     */
    private HttpsURLConnection includeCustomHeaders(HttpsURLConnection connection) throws PackageManager.NameNotFoundException {
        connection.setRequestProperty(context.getString(R.string.custom_header_mobile_version),
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        connection.setRequestProperty(context.getString(R.string.custom_header_mobile_platform_name),
                "Android");
        connection.setRequestProperty(context.getString(R.string.custom_header_mobile_platform_version),
                Build.VERSION.RELEASE);

        return connection;
    }

    protected ArrayList<T> parseResponse(HttpsURLConnection connection) throws Exception {
        String json = getJsonAnswerFromConnection(connection);
        return gsonFactory.deserializeFromArray(json);
    }

    public boolean delete(T r, String authenticationToken) throws Exception {
        // Targets the record's own URL, built from its remote id.
        HttpsURLConnection connection = getConnection(r.getRemoteId());
        connection.setRequestProperty("Content-Type", "application/json");
        connection = includeCustomHeaders(connection);
        String jsonString = gsonFactory.serialize(r);
        JSONObject json = new JSONObject();
        String lowerCaseEntityName = getRailsEntityName();
        json.put(lowerCaseEntityName, new JSONObject(jsonString));
        // The DELETE request carries an empty body.
        RawHttpBody params = new RawHttpBody(getDefaultEncoding(), "");
        Log.i(TAG, klass.getSimpleName() + " JSON\n" + jsonString);

        JSONObject response;
        boolean deleteFlag = false;
        try {
            prepareAuthenticatedRequest("DELETE", connection, params, authenticationToken);
            // An answer that is not a JSON object makes this constructor throw, and the exception
            // propagates after the disconnect.
            response = new JSONObject(getJsonAnswerFromConnection(connection).toString());

            // Success is read from a "status" member of the answer body, not from the HTTP status
            // code; anything other than 204 there returns false.
            if (response.has("status") && response.getInt("status") == 204) {
                deleteFlag = true;
            }
        } finally {
            connection.disconnect();
        }

        return deleteFlag;
    }


	// Remote update entity
	public T update(T r, String authenticationToken) throws Exception {
        // PUT to the record's id URL, with the same wrapping, response handling and ACRA reporting
        // as save.
        HttpsURLConnection connection = getConnection(r.getRemoteId());
        connection.setRequestProperty("Content-Type", "application/json");
        connection = includeCustomHeaders(connection);
        String jsonString = gsonFactory.serialize(r);
        JSONObject json = new JSONObject();
        String lowerCaseEntityName = getRailsEntityName();
        json.put(lowerCaseEntityName, new JSONObject(jsonString));
		RawHttpBody params = new RawHttpBody(getDefaultEncoding(), json.toString());
		Log.e(TAG, json.toString());
        Log.i(TAG, klass.getSimpleName() + " JSON\n" + jsonString);
		SyncableRecord updatedRecord = null;
		try {
			prepareAuthenticatedRequest("PUT", connection, params, authenticationToken);
			updatedRecord = handleResponse(r, getJsonAnswerFromConnection(connection));
			// Here we have our updatedRecord. Now send error report if there's a sync error.
			if (updatedRecord.getNrOfSyncErrors() > 0) {
				ErrorReporter accountReporter = ACRAUtilities.getAccountReporter(context);
				accountReporter.putCustomData("ENTITY_REQUEST_BODY", params.toString());
				accountReporter.putCustomData("ENTITY_CLASS_NAME", updatedRecord.getClass().getName());
				accountReporter.putCustomData("ENTITY_JSON", json.toString());
				accountReporter.putCustomData("ENTITY_NR_OF_SYNC_ERRORS", String.valueOf(updatedRecord.getNrOfSyncErrors()));
				accountReporter.putCustomData("ENTITY_SYNC_ERROR_MSG", updatedRecord.getSyncErrorMessage());
				accountReporter.handleSilentException(new Exception("Coudlnt sync record"));
			}

		} finally {
			connection.disconnect();
		}

		return (T) updatedRecord;
	}
}
