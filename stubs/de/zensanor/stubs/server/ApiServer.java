/*
 * Stand-in for the app's REST server (the api_* URLs, https://localhost:8443/api/v1/...), which cannot be had
 * here. Serves over HTTPS (JDK HttpsServer, key store target/stub-server.p12) the calls the app's clients make:
 * login, learners, vehicles, benefits, learner infos, appointments, acquisitions (and their prices), payments,
 * daily report, outstanding items and version info. Its starting data is data.json beside this file; what the
 * app posts is kept in memory and every answer is computed from what is stored.
 * Start (README): mvn -B -q compile exec:exec@server  (main arguments: [port [keystore [data file]]])
 */
package de.zensanor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request goes through handle, which reads the body, splits the path after /api/v1/ and calls
 * route while holding the server's lock, so on the four pool threads routing, the save methods and
 * reset() never run at the same time. route answers authentication and version without a token and
 * every other call only for a Token header that matches a stored user, then dispatches on the
 * method plus the path's shape. Any exception becomes a 500 with its message under errors.base.
 * Appointments, acquisitions and payments share one id counter starting at 1000. A 200 answer to a
 * GET carries an ETag taken from the SHA-256 of its body, and a matching If-None-Match turns it
 * into a 304 with no body.
 */
public class ApiServer {

    public static final String DEFAULT_KEYSTORE = "target/stub-server.p12";
    public static final String DEFAULT_DATA = "stubs/de/zensanor/stubs/server/data.json";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final String BASE = "/api/v1/";
    /** Lesson kinds counted as whole lessons and minutes in a learner info; the others are plain counts. */
    private static final List<String> LESSON_KINDS = Arrays.asList("GF", "AB", "ÜL", "ÜST", "TS", "TU", "NF", "UW");
    private static final List<String> EXAM_KINDS = Arrays.asList("VT", "PF", "T1", "T2", "T3");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final String dataPath;
    private JsonObject data;
    private List<JsonObject> appointments;
    private List<JsonObject> acquisitions;
    private List<JsonObject> payments;
    private long nextId;

    private ApiServer(int port, String keystorePath, String dataPath) throws Exception {
        this.dataPath = dataPath;
        reset();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keystorePath))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(BASE, this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts a server on localhost; stop it with {@link #stop()}.
     */
    public static ApiServer start(int port, String keystorePath, String dataPath) throws Exception {
        return new ApiServer(port, keystorePath, dataPath);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        start(port, args.length > 1 ? args[1] : DEFAULT_KEYSTORE, args.length > 2 ? args[2] : DEFAULT_DATA);
        System.out.println("API stand-in listening on https://localhost:" + port + BASE);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the starting data and forgets every posted record. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + dataPath, e);
        }
        appointments = new ArrayList<>();
        acquisitions = new ArrayList<>();
        payments = new ArrayList<>();
        nextId = 1000;
    }

    private static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), false);
            synchronized (this) {
                reply = route(method, path, query, body, exchange);
            }
        } catch (Exception e) {
            reply = new Reply(500, error("base", String.valueOf(e)));
        }
        // Nulls stay in the answer: the app tells a key given as null from a missing one.
        byte[] bytes = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(reply.body)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        int status = reply.status;
        if ("GET".equals(method) && status == 200) {
            String etag = "\"" + digest(new String(bytes, StandardCharsets.UTF_8)).substring(0, 32) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                status = 304;
            }
        }
        if (status == 304) {
            exchange.sendResponseHeaders(304, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply route(String method, String[] path, Map<String, String> query, String body, HttpExchange exchange) throws Exception {
        String resource = path[0];
        String id = path.length > 1 ? path[1] : null;
        if (resource.equals("authentication") && method.equals("POST")) {
            Map<String, String> form = parseForm(body, true);
            for (JsonElement user : data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("username").getAsString().equals(form.get("username"))
                        && u.get("password").getAsString().equals(form.get("password"))) {
                    JsonObject token = new JsonObject();
                    token.addProperty("token", token(u));
                    return ok(token);
                }
            }
            return new Reply(401, error("base", "invalid username or password"));
        }
        if (resource.equals("version") && method.equals("GET")) {
            JsonObject result = new JsonObject();
            if (data.has("app_version_info")) {
                result.add("app_version_info", data.get("app_version_info"));
            }
            return ok(result);
        }
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            return new Reply(401, error("base", "not authorized"));
        }
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (method + " " + resource + (id == null ? "" : path.length > 2 ? "/{id}/" + path[2] : "/{id}")) {
            case "GET learners":
                return ok(data.get("learners"));
            case "GET learners/{id}/outstanding_items":
                return ok(outstandingItems(Long.parseLong(id)));
            case "GET vehicles":
                return ok(data.get("vehicles"));
            case "GET benefits":
                return ok(data.get("benefits"));
            case "GET learner_infos":
                return ok(learnerInfos());
            case "GET appointments":
                return ok(appointmentList(query.get("since")));
            case "POST appointments":
            case "PUT appointments/{id}":
                return saveAppointment(id, request.getAsJsonObject("appointment"));
            case "DELETE appointments/{id}":
                return delete(appointments, id);
            case "GET acquisitions":
                return ok(toArray(acquisitions, this::acquisitionJson));
            case "GET acquisitions/{id}":
                if ("prices".equals(id)) {
                    return ok(prices());
                }
                break;
            case "POST acquisitions":
            case "PUT acquisitions/{id}":
                return saveAcquisition(id, request.getAsJsonObject("acquisition"));
            case "DELETE acquisitions/{id}":
                return delete(acquisitions, id);
            case "POST payments":
                return savePayment(request.getAsJsonObject("payment"));
            case "GET daily_report":
                return ok(dailyReport(query.get("date")));
            default:
                break;
        }
        return new Reply(404, error("base", "no route for " + method + " " + String.join("/", path)));
    }

    // ----- authentication and version

    private static String token(JsonObject user) {
        return digest("stub-token:" + user.get("username").getAsString() + ":" + user.get("password").getAsString());
    }

    /** Tokens are derived from the stored users, so a token stays valid across restarts. */
    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Token token=\"") || !header.endsWith("\"")) {
            return false;
        }
        String token = header.substring("Token token=\"".length(), header.length() - 1);
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (token(user.getAsJsonObject()).equals(token)) {
                return true;
            }
        }
        return false;
    }

    // ----- appointments

    private JsonArray appointmentList(String since) throws ParseException {
        long sinceMillis = since == null ? Long.MIN_VALUE : utcFormat().parse(since).getTime();
        JsonArray result = new JsonArray();
        for (JsonObject a : appointments) {
            if (a.get("updated_at").getAsLong() > sinceMillis) {
                JsonObject copy = a.deepCopy();
                copy.remove("updated_at");
                result.add(copy);
            }
        }
        return result;
    }

    private Reply saveAppointment(String id, JsonObject in) {
        JsonObject stored = id == null ? null : find(appointments, id);
        Map<String, String> errors = new LinkedHashMap<>();
        if (in == null) {
            errors.put("appointment", "is missing");
            return rejected(errors);
        }
        if (id != null && stored == null) {
            errors.put("id", "not found");
        }
        requireLearner(in, errors);
        requireBenefit(in, errors);
        if (string(in, "title") == null || string(in, "title").trim().isEmpty()) {
            errors.put("title", "can't be blank");
        }
        long start = dateTime(in, "start_date", "start_time", errors);
        long end = dateTime(in, "end_date", "end_time", errors);
        if (errors.isEmpty() && end <= start) {
            errors.put("end_time", "must be after the start");
        }
        if (!errors.isEmpty()) {
            return rejected(errors);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", stored == null ? nextId++ : stored.get("id").getAsLong());
        a.addProperty("key_id", string(in, "key_id"));
        a.addProperty("learner_id", Long.parseLong(string(in, "learner_id")));
        for (String key : new String[]{"title", "start_date", "start_time", "end_date", "end_time", "benefit_abbreviation", "location", "description"}) {
            a.addProperty(key, string(in, key));
        }
        String reminder = string(in, "reminder");
        a.addProperty("reminder", reminder == null ? 0 : Math.max(0, Integer.parseInt(reminder)));
        String acquisitionId = string(in, "acquisition_id");
        a.addProperty("acquisition_id", acquisitionId == null || acquisitionId.equals("null") ? null : Long.valueOf(acquisitionId));
        // Kept to the second, as the app's "since" is sent.
        a.addProperty("updated_at", System.currentTimeMillis() / 1000 * 1000);
        replace(appointments, stored, a);
        JsonObject copy = a.deepCopy();
        copy.remove("updated_at");
        return wrapped("appointment", copy);
    }

    // ----- acquisitions

    private Reply saveAcquisition(String id, JsonObject in) {
        JsonObject stored = id == null ? null : find(acquisitions, id);
        Map<String, String> errors = new LinkedHashMap<>();
        if (in == null) {
            errors.put("acquisition", "is missing");
            return rejected(errors);
        }
        if (id != null && stored == null) {
            errors.put("id", "not found");
        }
        JsonObject learner = requireLearner(in, errors);
        JsonObject benefit = requireBenefit(in, errors);
        String license = string(in, "drivers_license");
        if (learner != null && (license == null || !learner.getAsJsonArray("drivers_licenses").contains(new Gson().toJsonTree(license)))) {
            errors.put("drivers_license", "is not a licence of the learner");
        }
        String vehicleId = string(in, "vehicle_id");
        if (vehicleId != null && byId(data.getAsJsonArray("vehicles"), vehicleId) == null) {
            errors.put("vehicle_id", "unknown vehicle");
        }
        dateTime(in, "date", null, errors);
        long minutes = 0;
        if (string(in, "start_time") != null || string(in, "end_time") != null) {
            long start = dateTime(in, "date", "start_time", errors);
            long end = dateTime(in, "date", "end_time", errors);
            minutes = (end - start) / 60000;
            if (errors.isEmpty() && minutes <= 0) {
                errors.put("end_time", "must be after the start");
            }
        }
        boolean autoPrice = in.has("auto_price") && in.get("auto_price").getAsBoolean();
        Double price = null;
        if (autoPrice && benefit != null) {
            price = computePrice(benefit, minutes);
        } else if (!autoPrice) {
            String p = string(in, "price");
            try {
                price = p == null || p.isEmpty() ? null : Double.valueOf(p);
            } catch (NumberFormatException e) {
                errors.put("price", "is not a number");
            }
            if (price == null && !errors.containsKey("price")) {
                errors.put("price", "can't be blank");
            } else if (price != null && price < 0) {
                errors.put("price", "must be greater than or equal to 0");
            }
        }
        if (!errors.isEmpty()) {
            return rejected(errors);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", stored == null ? nextId++ : stored.get("id").getAsLong());
        a.addProperty("learner_id", learner.get("id").getAsLong());
        for (String key : new String[]{"key_id", "benefit_abbreviation", "drivers_license", "date", "start_time", "end_time", "level", "result", "comment", "sync_hash"}) {
            a.addProperty(key, string(in, key));
        }
        a.addProperty("vehicle_id", vehicleId == null ? null : Long.valueOf(vehicleId));
        a.addProperty("minutes", minutes);
        a.addProperty("auto_price", autoPrice);
        a.addProperty("mark_payed", in.has("mark_payed") && in.get("mark_payed").getAsBoolean());
        a.addProperty("price", price);
        a.addProperty("signed", in.has("signature_data"));
        replace(acquisitions, stored, a);
        return wrapped("acquisition", acquisitionJson(a));
    }

    /** The benefit's price is for its duration; a timed lesson pays in proportion to its minutes. */
    private static double computePrice(JsonObject benefit, long minutes) {
        double price = benefit.get("price").getAsDouble();
        int duration = benefit.get("duration").getAsInt();
        return minutes > 0 && duration > 0 ? Math.round(price * minutes * 100.0 / duration) / 100.0 : price;
    }

    /** The acquisition as the app reads it: no signature data, result always a string. */
    private JsonObject acquisitionJson(JsonObject a) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "key_id", "learner_id", "benefit_abbreviation", "drivers_license", "date", "start_time",
                "end_time", "vehicle_id", "level", "comment", "sync_hash", "price"}) {
            if (a.has(key) && !a.get(key).isJsonNull()) {
                json.add(key, a.get(key));
            }
        }
        json.addProperty("result", a.has("result") && !a.get("result").isJsonNull() ? a.get("result").getAsString() : "");
        json.addProperty("is_invoiced", false);
        json.addProperty("is_conflicted", false);
        return json;
    }

    /** Current prices of the acquisitions the server prices itself, by their ids. */
    private JsonObject prices() {
        JsonObject prices = new JsonObject();
        for (JsonObject a : acquisitions) {
            if (a.get("auto_price").getAsBoolean()) {
                JsonObject benefit = byAbbreviation(a.get("benefit_abbreviation").getAsString());
                prices.addProperty(a.get("id").getAsString(), computePrice(benefit, a.get("minutes").getAsLong()));
            }
        }
        JsonObject result = new JsonObject();
        result.add("prices_for_ids", prices);
        return result;
    }

    // ----- payments

    private Reply savePayment(JsonObject in) {
        Map<String, String> errors = new LinkedHashMap<>();
        if (in == null) {
            errors.put("payment", "is missing");
            return rejected(errors);
        }
        requireLearner(in, errors);
        if (!in.has("amount") || in.get("amount").getAsDouble() <= 0) {
            errors.put("amount", "must be greater than 0");
        }
        if (!errors.isEmpty()) {
            return rejected(errors);
        }
        JsonObject p = new JsonObject();
        p.addProperty("remote_id", nextId++);
        p.addProperty("key_id", string(in, "key_id"));
        p.addProperty("learner_id", in.get("learner_id").getAsInt());
        p.addProperty("amount", in.get("amount").getAsDouble());
        p.addProperty("cancelled", in.has("cancelled") && in.get("cancelled").getAsBoolean());
        if (string(in, "cash_in_date") != null) {
            p.addProperty("cash_in_date", string(in, "cash_in_date"));
        }
        payments.add(p);
        return wrapped("payment", p);
    }

    // ----- computed views

    private JsonObject outstandingItems(long learnerId) {
        if (byId(data.getAsJsonArray("learners"), String.valueOf(learnerId)) == null) {
            return null;
        }
        double charged = 0;
        double paid = 0;
        for (JsonObject a : acquisitions) {
            if (a.get("learner_id").getAsLong() == learnerId && !a.get("mark_payed").getAsBoolean()) {
                charged += a.get("price").getAsDouble();
            }
        }
        for (JsonObject p : payments) {
            if (p.get("learner_id").getAsLong() == learnerId && !p.get("cancelled").getAsBoolean()) {
                paid += p.get("amount").getAsDouble();
            }
        }
        JsonObject result = new JsonObject();
        result.add("receivables", amount(charged - paid));
        result.add("payments", amount(paid));
        return result;
    }

    private static JsonObject amount(double value) {
        JsonObject amount = new JsonObject();
        amount.addProperty("amount", Math.round(value * 100) / 100.0);
        return amount;
    }

    private JsonObject dailyReport(String date) {
        List<JsonObject> ofDay = new ArrayList<>();
        for (JsonObject a : acquisitions) {
            // Lines are the day's lessons with both times (an exam such as VT has none).
            if (a.get("date").getAsString().equals(date) && !a.get("start_time").isJsonNull() && !a.get("end_time").isJsonNull()) {
                ofDay.add(a);
            }
        }
        ofDay.sort(Comparator.comparing(a -> a.get("start_time").getAsString()));
        JsonArray lines = new JsonArray();
        for (JsonObject a : ofDay) {
            JsonObject learner = byId(data.getAsJsonArray("learners"), a.get("learner_id").getAsString());
            JsonObject benefit = byAbbreviation(a.get("benefit_abbreviation").getAsString());
            JsonObject line = new JsonObject();
            line.addProperty("learner_name", learner.get("first_name").getAsString() + " " + learner.get("name").getAsString());
            line.addProperty("license", a.get("drivers_license").getAsString());
            String name = a.get("benefit_abbreviation").getAsString();
            if (name.equals("ÜST") && !a.get("level").isJsonNull()) {
                name += "/" + a.get("level").getAsString().toUpperCase();
            }
            line.addProperty("name", name);
            boolean practice = benefit.get("practice").getAsBoolean();
            line.addProperty("practice", practice ? a.get("minutes").getAsInt() : 0);
            line.addProperty("misc", practice ? 0 : a.get("minutes").getAsInt());
            line.addProperty("time_begin", a.get("start_time").getAsString());
            line.addProperty("time_end", a.get("end_time").getAsString());
            if (!a.get("key_id").isJsonNull()) {
                line.addProperty("key_id", a.get("key_id").getAsString());
            }
            lines.add(line);
        }
        JsonObject report = new JsonObject();
        report.add("lines", lines);
        JsonObject result = new JsonObject();
        result.add("daily_report", report);
        return result;
    }

    /** The stored lesson infos with the lessons and exams of the stored acquisitions added. */
    private JsonArray learnerInfos() {
        JsonArray infos = data.getAsJsonArray("learner_infos").deepCopy();
        for (JsonObject a : acquisitions) {
            JsonObject info = null;
            for (JsonElement e : infos) {
                JsonObject candidate = e.getAsJsonObject();
                if (candidate.get("learner_id").getAsLong() == a.get("learner_id").getAsLong()
                        && candidate.get("drivers_license").getAsString().equals(a.get("drivers_license").getAsString())) {
                    info = candidate;
                }
            }
            if (info == null) {
                info = emptyInfo(a.get("learner_id").getAsLong(), a.get("drivers_license").getAsString());
                infos.add(info);
            }
            String kind = a.get("benefit_abbreviation").getAsString();
            JsonObject counts = info.getAsJsonObject("info");
            if (LESSON_KINDS.contains(kind)) {
                JsonObject lesson = counts.has(kind) ? counts.getAsJsonObject(kind) : new JsonObject();
                int minutes = (lesson.has("minutes") ? lesson.get("minutes").getAsInt() : 0) + a.get("minutes").getAsInt();
                lesson.addProperty("minutes", minutes);
                lesson.addProperty("whole_lessons", minutes / byAbbreviation(kind).get("duration").getAsInt());
                counts.add(kind, lesson);
            } else if (EXAM_KINDS.contains(kind)) {
                counts.addProperty(kind, (counts.has(kind) ? counts.get(kind).getAsInt() : 0) + 1);
                if ("passed".equals(string(a, "result"))) {
                    info.getAsJsonObject("exam_passed").addProperty(kind, true);
                    if (kind.equals("VT")) {
                        info.getAsJsonObject("exam_passed_dates").addProperty("VT", a.get("date").getAsString());
                    }
                }
            }
        }
        return infos;
    }

    private static JsonObject emptyInfo(long learnerId, String license) {
        JsonObject info = new JsonObject();
        info.addProperty("drivers_license", license);
        info.addProperty("learner_id", learnerId);
        info.add("info", new JsonObject());
        JsonObject dates = new JsonObject();
        dates.add("VT", JsonNull.INSTANCE);
        info.add("exam_passed_dates", dates);
        JsonObject passed = new JsonObject();
        for (String kind : EXAM_KINDS) {
            passed.addProperty(kind, false);
        }
        info.add("exam_passed", passed);
        return info;
    }

    // ----- helpers

    private JsonObject requireLearner(JsonObject in, Map<String, String> errors) {
        JsonObject learner = byId(data.getAsJsonArray("learners"), string(in, "learner_id"));
        if (learner == null) {
            errors.put("learner_id", "unknown learner");
        }
        return learner;
    }

    private JsonObject requireBenefit(JsonObject in, Map<String, String> errors) {
        String abbreviation = string(in, "benefit_abbreviation");
        JsonObject benefit = abbreviation == null ? null : byAbbreviation(abbreviation);
        if (benefit == null) {
            errors.put("benefit_abbreviation", "unknown benefit");
        }
        return benefit;
    }

    private JsonObject byAbbreviation(String abbreviation) {
        for (JsonElement b : data.getAsJsonArray("benefits")) {
            if (b.getAsJsonObject().get("abbreviation").getAsString().equals(abbreviation)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byId(Iterable<? extends JsonElement> records, String id) {
        for (JsonElement r : records) {
            if (r.getAsJsonObject().get("id").getAsString().equals(id)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> records, String id) {
        return byId(records, id);
    }

    private static void replace(List<JsonObject> records, JsonObject old, JsonObject updated) {
        if (old == null) {
            records.add(updated);
        } else {
            records.set(records.indexOf(old), updated);
        }
    }

    /** Deleting an unknown id (or "null") is still a success: the record is gone either way. */
    private static Reply delete(List<JsonObject> records, String id) {
        JsonObject record = find(records, id);
        if (record != null) {
            records.remove(record);
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", 204);
        return ok(status);
    }

    /** Parses date (and time, when named) in the app's local format; records an error and gives 0 when it can't. */
    private static long dateTime(JsonObject in, String dateKey, String timeKey, Map<String, String> errors) {
        String date = string(in, dateKey);
        String time = timeKey == null ? "00:00" : string(in, timeKey);
        try {
            if (date == null || time == null) {
                throw new ParseException("blank", 0);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setLenient(false);
            return format.parse(date + " " + time).getTime();
        } catch (ParseException e) {
            errors.put(date == null ? dateKey : timeKey == null ? dateKey : timeKey, "is missing or invalid");
            return 0;
        }
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** A member as a string; absent and null give null. */
    private static String string(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    private static JsonArray toArray(List<JsonObject> records, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray array = new JsonArray();
        for (JsonObject r : records) {
            array.add(view.apply(r));
        }
        return array;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body == null ? JsonNull.INSTANCE : body);
    }

    private static Reply wrapped(String key, JsonObject record) {
        JsonObject body = new JsonObject();
        body.add(key, record);
        return ok(body);
    }

    /** A rejected record is answered 200 with the reasons under "errors", as the app's clients expect. */
    private static Reply rejected(Map<String, String> errors) {
        JsonObject list = new JsonObject();
        for (Map.Entry<String, String> e : errors.entrySet()) {
            JsonArray messages = new JsonArray();
            messages.add(e.getValue());
            list.add(e.getKey(), messages);
        }
        JsonObject body = new JsonObject();
        body.add("errors", list);
        return ok(body);
    }

    private static JsonObject error(String key, String message) {
        Map<String, String> errors = new HashMap<>();
        errors.put(key, message);
        return rejected(errors).body.getAsJsonObject();
    }

    /** Form or query pairs. The app appends query values unencoded, so a '+' there stays a '+'. */
    private static Map<String, String> parseForm(String raw, boolean plusIsSpace) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(name, URLDecoder.decode(plusIsSpace ? value : value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
