/*
 * Stand-in for the https URL connections of Android (the host's, not the app's), for JVMs that run the app:
 * Android's connection sends no body for a GET or DELETE that set a fixed length of 0 without doOutput, while
 * the JDK's tries to write one and throws ProtocolException. install() puts a handler for "https" in front of
 * the JDK's that hands every call to a JDK connection and passes the fixed length on only when there is a body.
 */
package de.zensanor.stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps each JDK https connection that the installed handler opens and passes every overridden
 * call on to it, changing only the fixed-length streaming mode. install() is guarded by a system
 * property because URL.setURLStreamHandlerFactory may be called only once per JVM and throws an
 * Error on a second call; if other code has already set a factory, install() throws that Error
 * too.
 */
public class AndroidHttps extends HttpsURLConnection {

    private static final String INSTALLED = "de.zensanor.stubs.server.AndroidHttps";

    private final HttpsURLConnection jdk;

    private AndroidHttps(HttpsURLConnection jdk) {
        super(jdk.getURL());
        this.jdk = jdk;
    }

    /** Once per JVM (the URL handlers are shared by every class loader). */
    public static synchronized void install() throws MalformedURLException {
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        // A URL made now keeps the JDK's handler; URLs made from it later use that handler too.
        final URL jdkHttps = new URL("https://localhost/");
        // Returning null for other protocols leaves them to the JDK's own handlers. Https URLs are
        // rebuilt against jdkHttps, so the connection inside each wrapper comes from the JDK's
        // handler and not from this factory again.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new AndroidHttps((HttpsURLConnection) new URL(jdkHttps, url.toExternalForm()).openConnection());
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return new AndroidHttps((HttpsURLConnection) new URL(jdkHttps, url.toExternalForm()).openConnection(proxy));
            }
        });
        System.setProperty(INSTALLED, "true");
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        if (jdk.getDoOutput()) {
            jdk.setFixedLengthStreamingMode(contentLength);
        }
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        if (jdk.getDoOutput()) {
            jdk.setFixedLengthStreamingMode(contentLength);
        }
    }

    // Everything else goes to the JDK's connection.

    @Override public void connect() throws IOException { jdk.connect(); }
    @Override public void disconnect() { jdk.disconnect(); }
    @Override public boolean usingProxy() { return jdk.usingProxy(); }
    @Override public URL getURL() { return jdk.getURL(); }
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { jdk.setRequestMethod(method); }
    @Override public String getRequestMethod() { return jdk.getRequestMethod(); }
    @Override public void setRequestProperty(String key, String value) { jdk.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { jdk.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return jdk.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return jdk.getRequestProperties(); }
    @Override public void setDoInput(boolean doInput) { jdk.setDoInput(doInput); }
    @Override public boolean getDoInput() { return jdk.getDoInput(); }
    @Override public void setDoOutput(boolean doOutput) { jdk.setDoOutput(doOutput); }
    @Override public boolean getDoOutput() { return jdk.getDoOutput(); }
    @Override public void setUseCaches(boolean useCaches) { jdk.setUseCaches(useCaches); }
    @Override public boolean getUseCaches() { return jdk.getUseCaches(); }
    @Override public void setInstanceFollowRedirects(boolean follow) { jdk.setInstanceFollowRedirects(follow); }
    @Override public boolean getInstanceFollowRedirects() { return jdk.getInstanceFollowRedirects(); }
    @Override public void setChunkedStreamingMode(int chunkLength) { jdk.setChunkedStreamingMode(chunkLength); }
    @Override public void setConnectTimeout(int timeout) { jdk.setConnectTimeout(timeout); }
    @Override public int getConnectTimeout() { return jdk.getConnectTimeout(); }
    @Override public void setReadTimeout(int timeout) { jdk.setReadTimeout(timeout); }
    @Override public int getReadTimeout() { return jdk.getReadTimeout(); }
    @Override public void setIfModifiedSince(long ifModifiedSince) { jdk.setIfModifiedSince(ifModifiedSince); }
    @Override public OutputStream getOutputStream() throws IOException { return jdk.getOutputStream(); }
    @Override public InputStream getInputStream() throws IOException { return jdk.getInputStream(); }
    @Override public InputStream getErrorStream() { return jdk.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { return jdk.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return jdk.getResponseMessage(); }
    @Override public String getHeaderField(String name) { return jdk.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return jdk.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return jdk.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return jdk.getHeaderFields(); }
    @Override public long getHeaderFieldDate(String name, long fallback) { return jdk.getHeaderFieldDate(name, fallback); }
    @Override public String getContentType() { return jdk.getContentType(); }
    @Override public String getContentEncoding() { return jdk.getContentEncoding(); }
    @Override public int getContentLength() { return jdk.getContentLength(); }
    @Override public long getContentLengthLong() { return jdk.getContentLengthLong(); }
    @Override public long getDate() { return jdk.getDate(); }
    @Override public long getLastModified() { return jdk.getLastModified(); }
    @Override public Object getContent() throws IOException { return jdk.getContent(); }
    @Override public String getCipherSuite() { return jdk.getCipherSuite(); }
    @Override public Certificate[] getLocalCertificates() { return jdk.getLocalCertificates(); }
    @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return jdk.getServerCertificates(); }
    @Override public Principal getPeerPrincipal() throws SSLPeerUnverifiedException { return jdk.getPeerPrincipal(); }
    @Override public void setSSLSocketFactory(SSLSocketFactory factory) { jdk.setSSLSocketFactory(factory); }
    @Override public SSLSocketFactory getSSLSocketFactory() { return jdk.getSSLSocketFactory(); }
    @Override public void setHostnameVerifier(HostnameVerifier verifier) { jdk.setHostnameVerifier(verifier); }
    @Override public HostnameVerifier getHostnameVerifier() { return jdk.getHostnameVerifier(); }
}
