/*
 * Logs in to a remote API over HTTPS and returns the token from its JSON reply. login builds
 * username and password parameters and takes a connection from the HttpClient base. It tags the
 * connection with headers for app version, platform and OS version, then sends the request. It
 * then hands the connection to parseLoginTokenFromLoginResponse, which reads the body as JSON and
 * extracts its token field.
 */
package de.zensanor.android.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import de.zensanor.android.http.HttpClient;
import de.zensanor.android.http.HttpParams;
import de.zensanor.youdrive.android.R;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RemoteAPIAuthenticator extends HttpClient {

	public RemoteAPIAuthenticator(String baseURL, Context context) {
		super(baseURL, context);
	}

	public String login(String login, String password) throws Exception {
		Log.i("RemoteAPIAuthenticator", "Login started...");
		final HttpParams params = new HttpParams(getDefaultEncoding());
		params.put("username", login);
		params.put("password", password);
		final HttpsURLConnection connection = getConnection();

		// Header names come from string resources; the value here is the app's versionName from
		// the package manager.
		connection.setRequestProperty(context.getString(R.string.custom_header_mobile_version), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		connection.setRequestProperty(
				context.getString(R.string.custom_header_mobile_platform_name),
				"Android");
		connection.setRequestProperty(
				context.getString(R.string.custom_header_mobile_platform_version),
				Build.VERSION.RELEASE);

		String authenticationToken;

		try {
			preparePostRequest(connection, params);
			authenticationToken = parseLoginTokenFromLoginResponse(connection);
			Log.i("RemoteAPIAuthenticator", "authenticationToken received");

		} finally {
			// Runs whether sending or parsing succeeds or throws, so the connection is released in
			// both cases.
			connection.disconnect();
		}
		return authenticationToken;
	}

	protected String parseLoginTokenFromLoginResponse(HttpsURLConnection connection)
			throws Exception, BadAuthenticationCredentialsException {
		Log.i("RemoteAPIAuthenticator", "Login - Reading login response...");
		Gson gson = new Gson();
		String json = getJsonAnswerFromConnection(connection);
		Log.i("RemoteAPIAuthenticator", "login response JSON received");
		@SuppressWarnings("unchecked")
		final Map<String, String> token = gson.fromJson(json, HashMap.class);
		String authenticationToken = token.get("token");

		// A missing or empty token field fails with a plain Exception; for example, a reply of
		// {"token":""} ends here.
		if (authenticationToken == null || authenticationToken.length() <= 0) {
			throw new Exception(
					"The authentication token found in the login response was invalid.");
		}
		Log.i("AsyncLoginTask - Auth token json", "token parsed");
		return authenticationToken;
	}

}
