package de.zensanor.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs the server stand-in (stubs/) for tests: started once per JVM on port 8443, the port the app's api_*
 * strings name, and shared by every Robolectric sandbox (each has its own copy of this class, so the running
 * server is found through a system property). The JVM trusts its certificate through the trust-store
 * properties that pom.xml passes to surefire; AndroidHttps gives its https connections Android's behaviour.
 */
public final class TestApiServer {

    /** The user in data.json. */
    public static final String USER = "fahrlehrer@example.de";
    public static final String PASSWORD = "geheim123";
    public static final String BASE = "https://localhost:8443/api/v1/";
    private static final String RESET = "de.zensanor.stubs.server.reset";

    private TestApiServer() {
    }

    /** Starts the server if no test has yet, and puts it back to its starting data. */
    public static synchronized void startAndReset() throws Exception {
        AndroidHttps.install();
        Object reset = System.getProperties().get(RESET);
        if (reset == null) {
            ApiServer server = ApiServer.start(8443, ApiServer.DEFAULT_KEYSTORE, ApiServer.DEFAULT_DATA);
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            reset = (Runnable) server::reset;
            System.getProperties().put(RESET, reset);
        }
        ((Runnable) reset).run();
    }

    /** Sends a request as another client of the server would (e.g. to give it records), and returns the body. */
    public static String send(String method, String path, String token, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Token token=\"" + token + "\"");
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
