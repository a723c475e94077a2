/*
 * Every request runs under the server instance's lock, so the in-memory maps need no other
 * guarding; route answers the open paths first, then requires a bearer token that is in tokens and
 * not past its expiry. Sessions are keyed by refresh token and own the tokens issued in them, so
 * refresh can retire the old access token and logout can drop all of a session's tokens at once.
 * The constructor flattens data.json into the systems, sites and devices maps. It stamps each
 * child with its parent ids and moves a device's configurationStatus under a configuration object,
 * which the device lists, counts and PATCHes then read and change.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to (configuration backend, sign-in and token service,
 * firmware host), which can't be had here. One HTTPS server on 127.0.0.1:443 answers every
 * {@code *.example} host name the code's URLs use (stubs/server/hosts maps them to 127.0.0.1 for the
 * JVM, -Djdk.net.hosts.file; the certificate from build/server-cert.sh names them all). Its data is
 * held in memory, seeded from stubs/server/data.json, and every answer is computed from that data and
 * the request: sign-in (as agreed with LoginActivity: GET /config/?client_id= answers a 302 to
 * /login-complete carrying the new tokens), token refresh (at the host that signed in), logout,
 * sites, site summaries, device lists and details, status PATCHes, setup cards (issued after
 * polling, revoked), invitations, firmware.json and the firmware files. Links are built on the host
 * the request came to.
 * <p>
 * Tests call {@link #start()} / {@link #stop()}, which run it in a JVM of its own; {@code main} runs it
 * until the process ends.
 * System properties: {@code stub.server.dir} (default stubs/server), {@code stub.server.keystore}
 * (default target/stub-server.p12).
 */
public final class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String CONNECTOR = "/configuration-connector";
    private static final String DIR = "stub.server.dir";
    private static final String KEYSTORE = "stub.server.keystore";
    private static final String READY = "Servers' stand-in listening";
    /** The server's JVM, started by {@link #start()}. */
    private static Process running;

    private final Path dir;
    private final HttpsServer https;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, String> clients = new HashMap<>();
    private final long tokenSeconds;
    private final int pollsUntilIssued;
    private final JsonObject customer;
    private final Map<String, JsonObject> systems = new LinkedHashMap<>();
    private final Map<String, JsonObject> sites = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Live tokens (access tokens and the site tokens of authorize) by value. */
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Card> cards = new HashMap<>();
    private final Map<String, JsonObject> invitations = new HashMap<>();
    private int nextId = 1;

    /** One sign-in: the host that signed in, its refresh token and current access token. */
    private static final class Session {
        final String host;
        final String refreshToken;
        String accessToken;

        Session(String host, String refreshToken) {
            this.host = host;
            this.refreshToken = refreshToken;
        }
    }

    private static final class Token {
        final Session session;
        final long expiresAt;

        Token(Session session, long expiresAt) {
            this.session = session;
            this.expiresAt = expiresAt;
        }
    }

    /** A setup (configuration) card requested for a device. */
    private static final class Card {
        final String id;
        int polls;

        Card(String id) {
            this.id = id;
        }
    }

    private StubServer(Path dir, Path keystore) throws Exception {
        this.dir = dir;
        JsonObject data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("clients").entrySet()) {
            clients.put(e.getKey(), e.getValue().getAsString());
        }
        tokenSeconds = data.get("accessTokenSeconds").getAsLong();
        pollsUntilIssued = data.get("pollsUntilIssued").getAsInt();
        customer = data.getAsJsonObject("customer");
        for (JsonElement s : data.getAsJsonArray("systems")) {
            JsonObject system = s.getAsJsonObject();
            String systemId = system.get("id").getAsString();
            systems.put(systemId, system);
            for (JsonElement si : system.getAsJsonArray("sites")) {
                JsonObject site = si.getAsJsonObject();
                site.addProperty("systemId", systemId);
                sites.put(site.get("id").getAsString(), site);
                for (JsonElement d : site.getAsJsonArray("devices")) {
                    JsonObject device = d.getAsJsonObject();
                    device.addProperty("systemId", systemId);
                    device.addProperty("siteId", site.get("id").getAsString());
                    JsonObject configuration = new JsonObject();
                    configuration.addProperty("configurationStatus", device.remove("configurationStatus").getAsString());
                    device.add("configuration", configuration);
                    devices.put(device.get("id").getAsString(), device);
                }
            }
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
    }

    /**
     * Starts the server with fresh data from the data file in a JVM of its own, unless one is running,
     * and returns once it listens. Its own JVM because the JDK's TLS server fails in a JVM where
     * Robolectric has put Conscrypt first among the security providers.
     */
    public static synchronized void start() throws IOException {
        if (running != null) {
            return;
        }
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-D" + DIR + "=" + Paths.get(System.getProperty(DIR, "stubs/server")).toAbsolutePath(),
                "-D" + KEYSTORE + "=" + Paths.get(System.getProperty(KEYSTORE, "target/stub-server.p12")).toAbsolutePath(),
                StubServer.class.getName());
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith(READY)) {
            process.destroy();
            throw new IOException("the servers' stand-in did not start: " + line);
        }
        running = process;
    }

    public static synchronized void stop() throws InterruptedException {
        if (running != null) {
            running.destroy();
            running.waitFor();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(System.getProperty(DIR, "stubs/server"));
        new StubServer(dir, Paths.get(System.getProperty(KEYSTORE, "target/stub-server.p12"))).https.start();
        System.out.println(READY + " on https://127.0.0.1:443, data from " + dir);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String base = "https://" + host;
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Matcher m;

        // open to anyone
        if (method.equals("GET") && path.matches("/config/?")) {
            login(ex, host, query.get("client_id"));
            return;
        }
        if (method.equals("POST") && path.equals("/authentication/token-generation")) {
            refresh(ex, host, query.get("refresh-token"), query.get("access-token"));
            return;
        }
        if (method.equals("GET") && path.equals("/prod/firmware.json")) {
            sendBytes(ex, "application/json", Files.readAllBytes(dir.resolve("firmware.json")));
            return;
        }
        if (method.equals("GET") && (m = match("/firmware/([\\w.-]+)", path)) != null) {
            Path file = dir.resolve("firmware").resolve(m.group(1));
            if (Files.isRegularFile(file)) {
                sendBytes(ex, "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(ex, 404, null);
            }
            return;
        }

        // everything else needs a live token
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("(?i)^bearer\\s+", "").trim();
        Token live = tokens.get(token);
        if (live == null || live.expiresAt < System.currentTimeMillis()) {
            send(ex, 401, null);
            return;
        }
        if (method.equals("POST") && path.equals("/configuration-services/logout-request")) {
            endSession(live.session);
            send(ex, 204, null);
        } else if (method.equals("GET") && path.equals("/configuration-services/site")) {
            send(ex, 200, sites(base));
        } else if (method.equals("GET") && path.equals(CONNECTOR + "/authorize")) {
            String siteToken = issue(live.session);
            ex.getResponseHeaders().add("token", siteToken);
            send(ex, 200, null);
        } else if (method.equals("GET") && (m = match(CONNECTOR + "/systems/([^/]+)/site-summaries", path)) != null
                && systems.containsKey(m.group(1))) {
            send(ex, 200, siteSummaries(base, m.group(1)));
        } else if (method.equals("GET") && (m = match(CONNECTOR + "/sites/([^/]+)/devices", path)) != null
                && sites.containsKey(m.group(1))) {
            send(ex, 200, deviceList(base, m.group(1), "false".equals(query.get("configured"))));
        } else if (method.equals("POST") && (m = match(CONNECTOR + "/devices/([^/]+)/configuration-cards", path)) != null
                && devices.containsKey(m.group(1))) {
            String id = "card-" + nextId++;
            cards.put(id, new Card(id));
            ex.getResponseHeaders().add("location", base + CONNECTOR + "/configuration-cards/" + id);
            send(ex, 202, null);
        } else if ((m = match(CONNECTOR + "/configuration-cards/([^/]+)", path)) != null && cards.containsKey(m.group(1))) {
            Card card = cards.get(m.group(1));
            if (method.equals("GET")) {
                send(ex, 200, pollCard(base, card));
            } else if (method.equals("DELETE")) {
                cards.remove(card.id);
                send(ex, 204, null);
            } else {
                send(ex, 405, null);
            }
        } else if (method.equals("PATCH") && (m = match(".*/devices/([^/]+)(/.*)?", path)) != null
                && devices.containsKey(m.group(1))) {
            send(ex, updateStatus(devices.get(m.group(1)), body(ex)), null);
        } else if (method.equals("GET") && (m = match(".*/devices/([^/]+)", path)) != null
                && devices.containsKey(m.group(1))) {
            send(ex, 200, deviceDetails(base, devices.get(m.group(1))));
        } else if (method.equals("POST") && path.equals(CONNECTOR + "/invitation")) {
            JsonObject invitation = new JsonObject();
            invitation.addProperty("id", "inv-" + nextId++);
            invitation.addProperty("invitationCode", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            invitation.addProperty("credentialContainerId", "ccid-" + UUID.randomUUID());
            invitations.put(invitation.get("id").getAsString(), invitation);
            JsonObject reply = new JsonObject();
            reply.add("id", invitation.get("id"));
            reply.add("invitationCode", invitation.get("invitationCode"));
            send(ex, 201, reply);
        } else if (method.equals("GET") && (m = match(CONNECTOR + "/invitation/([^/]+)", path)) != null
                && invitations.containsKey(m.group(1))) {
            JsonObject reply = new JsonObject();
            reply.add("credentialContainerId", invitations.get(m.group(1)).get("credentialContainerId"));
            send(ex, 200, reply);
        } else {
            send(ex, 404, null);
        }
    }

    // ---- sign-in and tokens ----

    /** LOGIN-CONTRACT: a known client id gets a new session, handed over in the redirect. */
    private void login(HttpExchange ex, String host, String clientId) throws IOException {
        if (clientId == null || !clientId.equals(clients.get(host))) {
            send(ex, 401, null);
            return;
        }
        Session session = new Session(host, UUID.randomUUID().toString());
        sessions.put(session.refreshToken, session);
        session.accessToken = issue(session);
        ex.getResponseHeaders().add("Location", "https://" + host + "/login-complete?access_token="
                + enc(session.accessToken) + "&refresh-token=" + enc(session.refreshToken)
                + "&access-token-alive-duration=" + tokenSeconds);
        send(ex, 302, null);
    }

    /**
     * A known refresh token with its session's current access token, sent to the host that signed
     * in, gets a new access token (201).
     */
    private void refresh(HttpExchange ex, String host, String refreshToken, String accessToken) throws IOException {
        Session session = refreshToken == null ? null : sessions.get(refreshToken);
        if (session == null || !session.host.equals(host) || !session.accessToken.equals(accessToken)) {
            send(ex, 401, null);
            return;
        }
        tokens.remove(session.accessToken);
        session.accessToken = issue(session);
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", session.accessToken);
        reply.addProperty("expiry", "PT" + tokenSeconds + "S");
        send(ex, 201, reply);
    }

    private String issue(Session session) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Token(session, System.currentTimeMillis() + tokenSeconds * 1000));
        return token;
    }

    /** Logout ends the session: its refresh token and every token issued in it. */
    private void endSession(Session session) {
        sessions.remove(session.refreshToken);
        tokens.values().removeIf(t -> t.session == session);
    }

    // ---- configuration backend ----

    private JsonObject sites(String base) {
        JsonArray list = new JsonArray();
        for (JsonObject site : sites.values()) {
            JsonObject system = systems.get(site.get("systemId").getAsString());
            JsonObject systemDto = new JsonObject();
            systemDto.add("id", system.get("id"));
            systemDto.add("name", system.get("name"));
            systemDto.add("enableAccessLogs", system.get("enableAccessLogs"));
            systemDto.add("customer", customer);
            JsonObject dto = new JsonObject();
            dto.add("id", site.get("id"));
            dto.add("name", site.get("name"));
            dto.add("description", site.get("description"));
            dto.addProperty("pendingInstallations", String.valueOf(count(site, "PENDING_CONFIGURATION")));
            dto.add("system", systemDto);
            dto.add("links", links("self", base + CONNECTOR + "/sites/" + site.get("id").getAsString()));
            list.add(dto);
        }
        JsonArray related = new JsonArray();
        for (String systemId : systems.keySet()) {
            related.addAll(links("related", base + CONNECTOR + "/systems/" + systemId + "/site-summaries"));
        }
        JsonObject reply = new JsonObject();
        reply.add("sites", list);
        reply.add("links", related);
        return reply;
    }

    private JsonObject siteSummaries(String base, String systemId) {
        JsonArray list = new JsonArray();
        for (JsonObject site : sites.values()) {
            if (!site.get("systemId").getAsString().equals(systemId)) {
                continue;
            }
            String siteId = site.get("id").getAsString();
            JsonObject siteKey = new JsonObject();
            siteKey.addProperty("siteId", siteId);
            JsonObject summary = new JsonObject();
            summary.add("siteKey", siteKey);
            summary.addProperty("pendingConfigurations", String.valueOf(count(site, "PENDING")));
            String devicesUrl = base + CONNECTOR + "/sites/" + siteId + "/devices";
            JsonArray links = links("allConfigurableDevices", devicesUrl);
            links.addAll(links("allNotYetConfiguredDevices", devicesUrl + "?configured=false"));
            summary.add("links", links);
            list.add(summary);
        }
        JsonObject reply = new JsonObject();
        reply.add("siteSummaries", list);
        return reply;
    }

    /** All devices of the site, or only those not yet configured (status PENDING_*). */
    private JsonObject deviceList(String base, String siteId, boolean notYetConfigured) {
        JsonArray list = new JsonArray();
        for (JsonObject device : devices.values()) {
            if (!device.get("siteId").getAsString().equals(siteId)
                    || notYetConfigured && !status(device).startsWith("PENDING")) {
                continue;
            }
            JsonObject configuration = new JsonObject();
            configuration.addProperty("configurationStatus", status(device));
            JsonObject dto = new JsonObject();
            dto.add("links", deviceLinks(base, device));
            dto.add("name", device.get("name"));
            dto.add("type", device.get("type"));
            dto.add("category", device.get("category"));
            dto.add("key", key(device));
            dto.add("configuration", configuration);
            dto.add("location", device.get("location"));
            if (device.has("firmwareUrl")) {
                dto.add("firmwareUrl", device.get("firmwareUrl"));
            }
            list.add(dto);
        }
        JsonObject reply = new JsonObject();
        reply.add("devices", list);
        return reply;
    }

    private JsonObject deviceDetails(String base, JsonObject device) {
        JsonObject dto = new JsonObject();
        for (String field : new String[]{"category", "name", "type", "location", "model", "serialNumber",
                "surfaceTreatment", "collectAudit", "productType", "firmwareVersion", "configuration"}) {
            dto.add(field, device.get(field));
        }
        dto.add("links", deviceLinks(base, device));
        dto.add("key", key(device));
        return dto;
    }

    /** The PATCH {"path":"/configurationStatus","op":"replace","value":{...}}: 204 when applied. */
    private int updateStatus(JsonObject device, JsonObject patch) {
        if (patch == null || !"/configurationStatus".equals(string(patch, "path")) || !"replace".equals(string(patch, "op"))
                || !patch.has("value") || !patch.get("value").isJsonObject()
                || string(patch.getAsJsonObject("value"), "configurationStatus") == null) {
            return 400;
        }
        JsonObject value = patch.getAsJsonObject("value");
        JsonObject configuration = device.getAsJsonObject("configuration");
        for (Map.Entry<String, JsonElement> e : value.entrySet()) {
            configuration.add(e.getKey(), e.getValue());
        }
        for (String field : new String[]{"serialNumber", "firmwareVersion"}) {
            String v = string(value, field);
            if (v != null && !v.isEmpty()) {
                device.addProperty(field, v);
            }
        }
        return 204;
    }

    /** Each poll counts; after pollsUntilIssued polls that answered PENDING the card is ISSUED. */
    private JsonObject pollCard(String base, Card card) {
        String status = card.polls++ < pollsUntilIssued ? "PENDING" : "ISSUED";
        JsonObject reply = new JsonObject();
        reply.addProperty("credentialId", card.id);
        reply.addProperty("status", status);
        reply.add("links", links("revoke", base + CONNECTOR + "/configuration-cards/" + card.id));
        return reply;
    }

    private JsonArray deviceLinks(String base, JsonObject device) {
        String url = base + CONNECTOR + "/devices/" + device.get("id").getAsString();
        JsonArray links = links("alternate", url);
        links.addAll(links("createConfigurationCard", url + "/configuration-cards"));
        return links;
    }

    private static JsonObject key(JsonObject device) {
        JsonObject key = new JsonObject();
        key.add("systemId", device.get("systemId"));
        key.add("siteId", device.get("siteId"));
        key.add("deviceId", device.get("id"));
        return key;
    }

    private static JsonArray links(String rel, String href) {
        JsonObject link = new JsonObject();
        link.addProperty("rel", rel);
        link.addProperty("href", href);
        JsonArray links = new JsonArray();
        links.add(link);
        return links;
    }

    private static String status(JsonObject device) {
        return device.getAsJsonObject("configuration").get("configurationStatus").getAsString();
    }

    private int count(JsonObject site, String statusPrefix) {
        int n = 0;
        for (JsonObject device : devices.values()) {
            if (device.get("siteId").equals(site.get("id")) && status(device).startsWith(statusPrefix)) {
                n++;
            }
        }
        return n;
    }

    // ---- helpers ----

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            sendBytes(ex, status, "application/json", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendBytes(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
        sendBytes(ex, 200, contentType, bytes);
    }

    private static void sendBytes(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
