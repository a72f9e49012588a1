// Stand-in for the Limpet API server that LimpetAPI talks to, which can't be had here: the JDK's
// HttpServer and Gson, on 127.0.0.1, with state loaded from a JSON data file.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every endpoint of LimpetAPI under {@link #API_PATH}:
 * <ul>
 * <li>POST login: 404 unknown email, 401 wrong password, else a LoginResponse with a token it
 * issues.</li>
 * <li>POST password/email: 422 invalid address, 404 unknown user, else the request is recorded.</li>
 * <li>GET workflows, GET limpets: 401 without an issued token (the Authorization header holds the
 * token, bare or after "Bearer "); else the user's open works and ad hoc readings, and the
 * limpets not yet installed.</li>
 * <li>POST install, POST read (multipart): 401 without a token; 422 with a text body for a missing or
 * unknown work, meter or limpet; else recorded with its image parts saved. An install marks the
 * limpet installed (it leaves the limpets list) and completes the work; a read completes the work.
 * Completed works leave the workflows list. An ad hoc read (with meter_id) is recorded only.</li>
 * <li>POST report/work, POST report/defect (JSON): 401 without a token, 422 for an unknown work or
 * limpet, else recorded.</li>
 * </ul>
 * The data file holds "users" (id, email, password, first_name, surname, can_install),
 * "organisations" -> "sites" -> "works" and "adhoc_readings" -> "sites" -> "adhocs" in the JSON
 * names the app's models read, and "limpets" (id, client_id, mac_address, installed). Each start
 * reads the file anew; the file itself is never written.
 */
public final class LimpetApiServer {

    /** The sample data shipped beside this class, relative to the project root. */
    public static final Path SAMPLE_DATA = Paths.get("stubs", "server", "limpet-data.json");

    public static final String API_PATH = "/api/v2/";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Path imageDir;

    private final JsonArray users;
    private final JsonArray organisations;
    private final JsonArray adhocReadings;
    private final JsonArray limpets;
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();

    private final List<String> passwordResets = new ArrayList<>();
    private final List<Upload> installs = new ArrayList<>();
    private final List<Upload> reads = new ArrayList<>();
    private final List<JsonObject> workReports = new ArrayList<>();
    private final List<JsonObject> defectReports = new ArrayList<>();

    private LimpetApiServer(JsonObject data, int port, Path imageDir) throws IOException {
        this.users = array(data, "users");
        this.organisations = array(data, "organisations");
        this.adhocReadings = array(data, "adhoc_readings");
        this.limpets = array(data, "limpets");
        this.imageDir = imageDir;
        fillNames(organisations, "works");
        fillNames(adhocReadings, "adhocs");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API_PATH, this::handle);
        server.start();
    }

    /**
     * Starts a server with the state of dataFile on 127.0.0.1:port (0 picks a free port). Uploaded
     * images go to a new temporary folder, see {@link #getImageDir()}.
     */
    public static LimpetApiServer start(Path dataFile, int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        return new LimpetApiServer(data, port, Files.createTempDirectory("limpet-api-images"));
    }

    /** Starts a server with the shipped sample data, see {@link #SAMPLE_DATA}. */
    public static LimpetApiServer startSample(int port) throws IOException {
        return start(SAMPLE_DATA, port);
    }

    /** Args: [data file, default the sample] [port, default 8080]. Runs until the process ends. */
    public static void main(String[] args) throws IOException {
        Path dataFile = args.length > 0 ? Paths.get(args[0]) : SAMPLE_DATA;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        final LimpetApiServer apiServer = start(dataFile, port);
        Runtime.getRuntime().addShutdownHook(new Thread(apiServer::stop));
        System.out.println("Limpet API stand-in at " + apiServer.getBaseUrl()
                + " (images saved to " + apiServer.getImageDir() + ")");
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for LimpetApplication.initializeRetrofitLimpet, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API_PATH;
    }

    public Path getImageDir() {
        return imageDir;
    }

    /** Emails of the accepted password reset requests, oldest first. */
    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized List<Upload> getInstalls() {
        return new ArrayList<>(installs);
    }

    public synchronized List<Upload> getReads() {
        return new ArrayList<>(reads);
    }

    /** Accepted report/work bodies as sent (work_id, description, time, worker_id). */
    public synchronized List<JsonObject> getWorkReports() {
        return new ArrayList<>(workReports);
    }

    /** Accepted report/defect bodies as sent (limpet_id, description, time, worker_id). */
    public synchronized List<JsonObject> getDefectReports() {
        return new ArrayList<>(defectReports);
    }

    /** One accepted install or read upload. */
    public static final class Upload {
        private final int userId;
        private final Map<String, String> fields;
        private final Map<String, List<Path>> images;

        Upload(int userId, Map<String, String> fields, Map<String, List<Path>> images) {
            this.userId = userId;
            this.fields = Collections.unmodifiableMap(fields);
            this.images = Collections.unmodifiableMap(images);
        }

        /** The id of the user whose token sent it. */
        public int getUserId() {
            return userId;
        }

        /** The text part of this name, e.g. "work_id" -> "101". */
        public String field(String name) {
            return fields.get(name);
        }

        /** Saved files by part name, e.g. "install_images[]" -> six files. */
        public Map<String, List<Path>> getImages() {
            return images;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(API_PATH.length());
            String method = exchange.getRequestMethod();
            synchronized (this) {
                reply = route(method, path, exchange);
            }
        } catch (RuntimeException e) {
            reply = text(500, "Server error: " + e);
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private Reply route(String method, String path, HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(method);
        boolean get = "GET".equals(method);
        switch (path) {
            case "login":
                return post ? login(readJson(exchange)) : notAllowed();
            case "password/email":
                return post ? forgotPassword(readJson(exchange)) : notAllowed();
            case "workflows":
                return get ? workflows(authorise(exchange)) : notAllowed();
            case "limpets":
                return get ? unusedLimpets(authorise(exchange)) : notAllowed();
            case "install":
                return post ? install(authorise(exchange), exchange) : notAllowed();
            case "read":
                return post ? read(authorise(exchange), exchange) : notAllowed();
            case "report/work":
                return post ? reportWork(authorise(exchange), exchange) : notAllowed();
            case "report/defect":
                return post ? reportDefect(authorise(exchange), exchange) : notAllowed();
            default:
                return error(404, "Not found");
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Reply login(JsonObject body) {
        String email = string(body, "email");
        String password = string(body, "password");
        if (email == null || password == null) {
            return error(422, "The email and password fields are required.");
        }
        JsonObject user = findUser(email);
        if (user == null) {
            return error(404, "User doesn't exist");
        }
        if (!password.equals(string(user, "password"))) {
            return error(401, "Invalid Credentials");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject reply = new JsonObject();
        reply.addProperty("can_install", user.get("can_install").getAsInt());
        reply.addProperty("user_id", userId(user));
        reply.addProperty("user_first_name", string(user, "first_name"));
        reply.addProperty("user_surname", string(user, "surname"));
        reply.addProperty("token", token);
        return json(200, reply);
    }

    private Reply forgotPassword(JsonObject body) {
        String email = string(body, "email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(422, "Email address is not valid");
        }
        if (findUser(email) == null) {
            return error(404, "User doesn't exist");
        }
        passwordResets.add(email);
        return message(200, "We have e-mailed your password reset link!");
    }

    private Reply workflows(JsonObject user) {
        if (user == null) {
            return error(401, "Unauthenticated.");
        }
        JsonObject reply = new JsonObject();
        reply.add("organisations", openItems(organisations, "works", user));
        reply.add("adhoc_readings", openItems(adhocReadings, "adhocs", user));
        return json(200, reply);
    }

    private Reply unusedLimpets(JsonObject user) {
        if (user == null) {
            return error(401, "Unauthenticated.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : limpets) {
            JsonObject limpet = element.getAsJsonObject();
            if (!isInstalled(limpet)) {
                JsonObject out = new JsonObject();
                out.add("id", limpet.get("id"));
                out.add("client_id", limpet.get("client_id"));
                out.add("mac_address", limpet.get("mac_address"));
                list.add(out);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("limpets", list);
        return json(200, reply);
    }

    private Reply install(JsonObject user, HttpExchange exchange) throws IOException {
        if (user == null) {
            return text(401, "Unauthenticated.");
        }
        List<Part> parts = readMultipart(exchange);
        if (parts == null) {
            return text(422, "The request is not multipart/form-data.");
        }
        Map<String, String> fields = fields(parts);
        JsonObject work = findWork(fields.get("work_id"), user, true);
        if (work == null) {
            return text(422, "Unknown work: " + fields.get("work_id"));
        }
        String mac = fields.get("limpet_mac_address");
        JsonObject limpet = findLimpetByMac(mac);
        if (limpet == null || isInstalled(limpet)) {
            return text(422, "Unknown or already installed limpet: " + mac);
        }
        installs.add(record(user, fields, parts));
        limpet.addProperty("installed", true);
        work.addProperty("mac_address", string(limpet, "mac_address"));
        work.addProperty("limpet_id", string(limpet, "id"));
        work.addProperty("completion_date", dateOf(fields));
        return message(200, "Limpet installed");
    }

    private Reply read(JsonObject user, HttpExchange exchange) throws IOException {
        if (user == null) {
            return text(401, "Unauthenticated.");
        }
        List<Part> parts = readMultipart(exchange);
        if (parts == null) {
            return text(422, "The request is not multipart/form-data.");
        }
        Map<String, String> fields = fields(parts);
        String limpetId = trimmed(fields.get("limpet_id"));
        String meterId = trimmed(fields.get("meter_id"));
        if (meterId != null) {
            // Ad hoc read: the meter is named, the work id is 0.
            JsonObject adhoc = findAdhoc(meterId, user);
            if (adhoc == null) {
                return text(422, "Unknown meter: " + meterId);
            }
            if (limpetId == null || !limpetId.equals(string(adhoc, "limpet_id"))) {
                return text(422, "Unknown limpet for meter " + meterId + ": " + limpetId);
            }
            reads.add(record(user, fields, parts));
            return message(200, "Reading saved");
        }
        JsonObject work = findWork(fields.get("work_id"), user, true);
        if (work == null) {
            return text(422, "Unknown work: " + fields.get("work_id"));
        }
        if (limpetId == null || !limpetId.equals(string(work, "limpet_id"))) {
            return text(422, "Unknown limpet for work " + string(work, "id") + ": " + limpetId);
        }
        reads.add(record(user, fields, parts));
        work.addProperty("completion_date", dateOf(fields));
        return message(200, "Reading saved");
    }

    private Reply reportWork(JsonObject user, HttpExchange exchange) throws IOException {
        if (user == null) {
            return error(401, "Unauthenticated.");
        }
        JsonObject body = readJson(exchange);
        if (body == null || findWork(string(body, "work_id"), user, false) == null) {
            return error(422, "Unknown work: " + string(body, "work_id"));
        }
        workReports.add(body);
        return message(200, "Work reported");
    }

    private Reply reportDefect(JsonObject user, HttpExchange exchange) throws IOException {
        if (user == null) {
            return error(401, "Unauthenticated.");
        }
        JsonObject body = readJson(exchange);
        if (body == null || findLimpetById(string(body, "limpet_id")) == null) {
            return error(422, "Unknown limpet: " + string(body, "limpet_id"));
        }
        defectReports.add(body);
        return message(200, "Defect reported");
    }

    // ---------------------------------------------------------------- state

    private JsonObject authorise(HttpExchange exchange) {
        String value = exchange.getRequestHeaders().getFirst("Authorization");
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(7).trim();
        }
        return tokens.get(value);
    }

    private JsonObject findUser(String email) {
        for (JsonElement element : users) {
            if (email.equalsIgnoreCase(string(element.getAsJsonObject(), "email"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's work with that id, or null; openOnly leaves out completed works. */
    private JsonObject findWork(String workId, JsonObject user, boolean openOnly) {
        String id = trimmed(workId);
        for (JsonObject work : items(organisations, "works")) {
            if (string(work, "id").equals(id) && ownedBy(work, user) && !(openOnly && isCompleted(work))) {
                return work;
            }
        }
        return null;
    }

    private JsonObject findAdhoc(String meterId, JsonObject user) {
        for (JsonObject adhoc : items(adhocReadings, "adhocs")) {
            if (string(adhoc, "id").equals(meterId) && ownedBy(adhoc, user)) {
                return adhoc;
            }
        }
        return null;
    }

    private JsonObject findLimpetByMac(String mac) {
        for (JsonElement element : limpets) {
            if (mac != null && mac.trim().equalsIgnoreCase(string(element.getAsJsonObject(), "mac_address"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findLimpetById(String limpetId) {
        for (JsonElement element : limpets) {
            if (string(element.getAsJsonObject(), "id").equals(trimmed(limpetId))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Copies the groups -> sites -> leaves tree keeping only the user's open leaves; sites and
     * groups left empty are dropped.
     */
    private JsonArray openItems(JsonArray groups, String leafKey, JsonObject user) {
        JsonArray groupsOut = new JsonArray();
        for (JsonElement groupElement : groups) {
            JsonObject group = groupElement.getAsJsonObject();
            JsonArray sitesOut = new JsonArray();
            for (JsonElement siteElement : array(group, "sites")) {
                JsonObject site = siteElement.getAsJsonObject();
                JsonArray leavesOut = new JsonArray();
                for (JsonElement leafElement : array(site, leafKey)) {
                    JsonObject leaf = leafElement.getAsJsonObject();
                    if (ownedBy(leaf, user) && !isCompleted(leaf)) {
                        leavesOut.add(leaf.deepCopy());
                    }
                }
                if (leavesOut.size() > 0) {
                    JsonObject siteOut = new JsonObject();
                    siteOut.add("name", site.get("name"));
                    siteOut.add(leafKey, leavesOut);
                    sitesOut.add(siteOut);
                }
            }
            if (sitesOut.size() > 0) {
                JsonObject groupOut = new JsonObject();
                groupOut.add("id", group.get("id"));
                groupOut.add("name", group.get("name"));
                groupOut.add("sites", sitesOut);
                groupsOut.add(groupOut);
            }
        }
        return groupsOut;
    }

    private static List<JsonObject> items(JsonArray groups, String leafKey) {
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonElement group : groups) {
            for (JsonElement site : array(group.getAsJsonObject(), "sites")) {
                for (JsonElement leaf : array(site.getAsJsonObject(), leafKey)) {
                    leaves.add(leaf.getAsJsonObject());
                }
            }
        }
        return leaves;
    }

    /** Each leaf names its group and site as the app's models expect. */
    private static void fillNames(JsonArray groups, String leafKey) {
        for (JsonElement groupElement : groups) {
            JsonObject group = groupElement.getAsJsonObject();
            for (JsonElement siteElement : array(group, "sites")) {
                JsonObject site = siteElement.getAsJsonObject();
                for (JsonElement leaf : array(site, leafKey)) {
                    leaf.getAsJsonObject().add("organisation_name", group.get("name"));
                    leaf.getAsJsonObject().add("site_name", site.get("name"));
                }
            }
        }
    }

    private static boolean ownedBy(JsonObject item, JsonObject user) {
        return String.valueOf(userId(user)).equals(string(item, "worker_id"));
    }

    private static boolean isCompleted(JsonObject item) {
        return string(item, "completion_date") != null;
    }

    private static boolean isInstalled(JsonObject limpet) {
        JsonElement installed = limpet.get("installed");
        return installed != null && !installed.isJsonNull() && installed.getAsBoolean();
    }

    private static int userId(JsonObject user) {
        return user.get("id").getAsInt();
    }

    private static String dateOf(Map<String, String> fields) {
        String date = trimmed(fields.get("date"));
        return date != null ? date : LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Saves the file parts of an accepted upload and returns its record. */
    private Upload record(JsonObject user, Map<String, String> fields, List<Part> parts) throws IOException {
        int uploadNumber = installs.size() + reads.size() + 1;
        Map<String, List<Path>> images = new LinkedHashMap<>();
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (part.filename != null) {
                String fileName = String.format("%03d-%02d-%s-%s", uploadNumber, i,
                        safe(part.name), safe(part.filename));
                Path file = imageDir.resolve(fileName);
                Files.write(file, part.data);
                images.computeIfAbsent(part.name, key -> new ArrayList<>()).add(file);
            }
        }
        return new Upload(userId(user), fields, images);
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ---------------------------------------------------------------- bodies

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** Text parts by name; the last one wins when a name repeats. */
    private static Map<String, String> fields(List<Part> parts) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Part part : parts) {
            if (part.filename == null) {
                fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Splits a multipart/form-data body at its boundary; null when the body is not multipart. */
    private static List<Part> readMultipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundaryMatcher.find()) {
            return null;
        }
        byte[] body = readBody(exchange);
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd >= 0 && headersEnd < end) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                Part part = new Part();
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        Matcher name = PART_NAME.matcher(line.substring(line.indexOf(':') + 1));
                        Matcher filename = PART_FILENAME.matcher(line);
                        part.name = name.find() ? name.group(1) : null;
                        part.filename = filename.find() ? filename.group(1) : null;
                    }
                }
                part.data = Arrays.copyOfRange(body, headersEnd + headerEnd.length, end);
                if (part.name != null) {
                    parts.add(part);
                }
            }
            position = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** The body as a JSON object, or null when it is not one. */
    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        try {
            JsonElement element = JsonParser.parseString(new String(readBody(exchange), StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** A primitive member as text, null when absent or null. */
    private static String string(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String trimmed(String value) {
        return value == null ? null : value.trim();
    }

    // ---------------------------------------------------------------- replies

    private Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json", gson.toJson(body));
    }

    private Reply message(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }

    /** An error in the shape of the app's ErrorResponse. */
    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", status);
        body.addProperty("message", message);
        return json(status, body);
    }

    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain", message);
    }

    private Reply notAllowed() {
        return error(405, "Method not allowed");
    }
}
