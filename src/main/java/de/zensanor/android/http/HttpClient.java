package de.zensanor.android.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import de.zensanor.android.activities.exceptions.EtagException;
import de.zensanor.android.utils.BadAuthenticationCredentialsException;
import de.zensanor.youdrive.android.UpgradeHelper;
import de.zensanor.youdrive.android.greendao.DaoMaster;
import de.zensanor.youdrive.android.greendao.DaoSession;
import de.zensanor.youdrive.android.greendao.Etag;
import de.zensanor.youdrive.android.greendao.EtagDao;
import de.zensanor.youdrive.android.utilities.ACRAUtilities;
import de.zensanor.youdrive.android.utilities.DbUtilities;

import org.apache.http.HttpStatus;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpClient {

    protected String url;
    protected Proxy proxy;
    private static final String TAG = "HttpClient";
    protected SQLiteDatabase db;
    protected DaoMaster master;
    protected DaoSession session;
    protected EtagDao dao;
    protected Etag etagObject;
    protected Context context;

    public HttpClient(String url, Context context) {
        this.url = url;
        this.context = context;

        // Each client opens its own writable database and session for the ETag table.
        DaoMaster.OpenHelper helper = new UpgradeHelper(context, DbUtilities.getDatabaseName(), null);
        db = helper.getWritableDatabase();
        master = new DaoMaster(db);
        session = master.newSession();
        dao = session.getEtagDao();
    }

    /**
     * proxyUrl must be "host:port". A missing colon throws ArrayIndexOutOfBoundsException, and a
     * non-numeric port throws NumberFormatException.
     */
    public HttpClient(String url, String proxyUrl, Context context) {
        this(url, context);
        setProxyByUrl(proxyUrl);
    }

    /**
     * Get the URL String of the client
     *
     * @return The url that is used for the connection fetched with getUrl()
     */
    public String getUrlString() {
        return this.url;
    }

    /**
     * Get the URL of the client
     *
     * @return The URL of the Connection
     * @throws MalformedURLException
     */
    public URL getUrl() throws MalformedURLException {
        return new URL(this.url);
    }

    /**
     * Extract the json string from the response of the server or an error code.
     *
     * @param connection Connection that needs to be checked
     * @return The JSON as string
     * @throws Exception
     */
    public String getJsonAnswerFromConnection(final HttpsURLConnection connection) throws Exception {
        // A failed status read arrives here as 401, so network errors take the authentication
        // branch.
        final int responseCode = getResponseCode(connection);
        if(responseCode == HttpStatus.SC_OK) {
            // The ETag is only stored in memory here. saveEtag persists it, and only after a 200
            // response.
            String url =connection.getURL().toString();
            String etag =connection.getHeaderField("etag");
            etagObject = new Etag();
            etagObject.setEtag(etag);
            etagObject.setUrl(url);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new BufferedInputStream(connection.getInputStream())));
            final StringBuffer jsonResponse = new StringBuffer();
            String line;
            // Lines are joined without separators. JSON does not depend on those line breaks.
            while ((line = reader.readLine()) != null) {
                jsonResponse.append(line);
            }
            return jsonResponse.toString();
        } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
            final Exception e=new BadAuthenticationCredentialsException("Authentication request failed. HTTP response should be 200 but was " + String.valueOf(responseCode));
            ACRAUtilities.handleSilentException(context, e);
            throw e;
        } else if (responseCode == HttpStatus.SC_NOT_MODIFIED){
            throw new EtagException("No update need, server gave a 304 response");
        } else {
            throw new Exception("Unexpected response code after login: "+String.valueOf(responseCode));
        }
    }

    /**
     * Get a connection to the url with an eventual given proxy server.
     * It is in the responsibilty of the caller to close the connection afterwards!
     *
     * @return HttpsURLConnection
     * @throws MalformedURLException
     * @throws IOException
     */
    public HttpsURLConnection getConnection() throws MalformedURLException, IOException {
        HttpsURLConnection connection;
        final Proxy proxy = getProxy();
        if(proxy == null) {
            Log.i(TAG,"No proxy for " + this.getClass().getName());
            // The cast fails with ClassCastException unless the URL is https.
            connection =  (HttpsURLConnection) this.getUrl().openConnection();
        }else{
            Log.i(TAG,"Proxy for " + this.getClass().getName() + " - " + proxy.toString());
            connection = (HttpsURLConnection) this.getUrl().openConnection(proxy);
        }

        return connection;
    }

    protected void setSSLSocketFactory(HttpsURLConnection connection) throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(defaultAlgorithm);
        tmf.init(ks);
        SSLContext sslContext = SSLContext.getDefault();
        connection.setSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Get a connection to the resource with the resource id and an eventual given proxy server.
     * It is in the responsibilty of the caller to close the connection afterwards!
     *
     * @param id Id of the resource on the server
     * @return HttpsURLConnection
     * @throws MalformedURLException
     * @throws IOException
     */
    public HttpsURLConnection getConnection(final Long id) throws MalformedURLException, IOException {
        HttpsURLConnection connection;
        final Proxy proxy = getProxy();
        // The id is appended as a path segment, e.g. base "…/cars" and id 7 give "…/cars/7". A
        // null id gives "…/null".
        URL url = new URL(this.getUrlString()+"/"+id);
        if(proxy == null) {
            Log.i(TAG,"No proxy for " + this.getClass().getName());
            connection =  (HttpsURLConnection) url.openConnection();
        }else{
            Log.i(TAG,"Proxy for " + this.getClass().getName() + " - " + proxy.toString());
            connection = (HttpsURLConnection) url.openConnection(proxy);
        }
        return connection;
    }

    /**
     * Used both as the Accept-Encoding value and as the charset for converting the body to bytes.
     */
    public String getDefaultEncoding() {
        return "UTF-8";
    }

    public int getResponseCode(HttpsURLConnection conn) {
        int response;
        try {
            // Any IOException is reported as 401 rather than rethrown.
            response = conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            response = HttpStatus.SC_UNAUTHORIZED;
        }
        return response;
    }

    /**
     * Getter for private member proxy
     *
     * @return Proxy object that was set
     */
    public Proxy getProxy() {
        return proxy;
    }

    /**
     * Sets the Proxy object for this api client instance
     *
     * @param proxy Proxy object for connection
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Sets the proxy object for this clients connection by host and port string in the format host:port
     *
     * @param proxyUrl     Proxy host:port string
     */
    public void setProxyByUrl(String proxyUrl) {
        // Only the first two colon-separated parts are used.
        String[] proxySettings = proxyUrl.split(":");
        String address = proxySettings[0];
        int port = Integer.parseInt(proxySettings[1]);
        this.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, port));
    }

    /**
     * Set headers and write parameters for a post request
     *
     * @param connection Open connection
     * @param params     HttpParams
     * @throws Exception
     */
    protected void preparePostRequest(HttpsURLConnection connection, HttpParams params) throws Exception {
        prepareRequest("POST", connection, params);
    }

    /**
     * Set headers and write parameters for a request by method
     *
     * @param connection Open connection
     * @param params     HttpParams
     * @throws Exception
     */
    protected void prepareRequest(String method, HttpsURLConnection connection, HttpParams params) throws Exception {
        this.setSSLSocketFactory(connection);
        if ("POST".equals(method) || "PUT".equals(method)) {
            connection.setDoOutput(true);
        }
        // Method and properties must be set before getOutputStream connects. After that, request
        // headers can no longer be changed.
        connection.setDoInput(true);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept-Encoding",
                this.getDefaultEncoding());
        connection.setInstanceFollowRedirects(true);
        String paramString = params.toString();
        // The fixed length counts encoded bytes, not characters, and must match exactly what is
        // written below.
        connection.setFixedLengthStreamingMode(paramString.getBytes(this.getDefaultEncoding()).length);

        // This is a JVM-wide system property, so it affects every connection in the process, not
        // just this one.
        System.setProperty("http.keepAlive", "false");

        if ("POST".equals(method) || "PUT".equals(method)) {
            OutputStream out = connection.getOutputStream();
            // Only the size is logged, the body may contain credentials
            Log.i("Zensanor HTTP Client", "Sending hrequest: "
                    + paramString.length() + " characters");
            out.write(paramString.getBytes(this.getDefaultEncoding()));
        }
    }

    /**
     * Set token authentication headers for a specific request method, write post parameters
     *
     * @param method HTTP method
     * @param connection Open connection
     * @param params     HttpParams
     * @throws Exception
     */
    protected void prepareAuthenticatedRequest(String method, HttpsURLConnection connection, HttpParams params, String authenticationToken) throws Exception {
        // Set before prepareRequest, because prepareRequest writes the body and connects.
        connection.setRequestProperty("Authorization", "Token token=\""+ authenticationToken +"\"");
        prepareRequest(method, connection, params);
    }

    protected HttpsURLConnection includeEtag(HttpsURLConnection connection) {
        // The lookup uses the client's base url. The first match wins.
        List<Etag> result = dao.queryBuilder().where(EtagDao.Properties.Url.eq(url)
        ).list();
        String etag = null;
        if (result.size() > 0){
            etag = result.get(0).getEtag();
        }
        // A missing or empty tag sends no If-None-Match header, so the request is unconditional.
        if (!TextUtils.isEmpty(etag)){
            connection.addRequestProperty("If-None-Match", etag);
        }
        return connection;
    }

    /**
     * Does nothing until a 200 response has been read.
     */
    public void saveEtag() {
        if (etagObject != null){
            dao.insertOrReplace(etagObject);
        }
    }
}
