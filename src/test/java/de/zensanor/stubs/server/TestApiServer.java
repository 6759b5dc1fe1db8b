package de.zensanor.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The server stand-in (stubs/) for tests, on port 8443, the port the app's api_* strings name. The JVM trusts
 * its certificate through the trust-store properties that pom.xml passes to surefire.
 */
public final class TestApiServer {

    /** The user in data.json. */
    public static final String USER = "fahrlehrer@example.de";
    public static final String PASSWORD = "geheim123";
    public static final String BASE = "https://localhost:8443/api/v1/";

    private TestApiServer() {
    }

    /** Starts the server with its starting data (waiting while another JVM holds the port); stop it after the test. */
    public static ApiServer start() throws Exception {
        return start(ApiServer.DEFAULT_DATA);
    }

    /** The same, with the starting data from the given file. */
    public static ApiServer start(String dataPath) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return ApiServer.start(8443, ApiServer.DEFAULT_KEYSTORE, dataPath);
            } catch (BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A copy of the starting data with one text replaced, as a file for start. */
    public static String data(String text, String replacement) throws Exception {
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, Files.readString(Paths.get(ApiServer.DEFAULT_DATA)).replace(text, replacement));
        return file.toString();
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
