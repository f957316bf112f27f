// Replacement of the app's own REST server, which cannot be had here: a small in-memory HTTP
// server for loopback use (the JDK's com.sun.net.httpserver, Moshi for JSON). It does the real
// work of the 14 endpoints the app calls under api/v1/: accounts with passwords, tokens in
// X-Auth-Token (403 without a valid one on me/* and auth/logout, but for the device's own config
// and purchase, which a signed-out device sends too), reset nonces, Google and
// Facebook identities, presets per user with a growing seq, purchases, account deletion and
// ratings. No mail is sent: the last nonce per email is kept for lastNonce(email).
package replacement.server;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okio.Buffer;
import okio.Okio;

/**
 * One in-memory server per instance: handle parses each request, then route dispatches it under
 * the instance lock, and the handlers read and change the maps below. The public query methods
 * take the same lock, so tests see state no request is halfway through changing.
 */
public final class TimerServer {
    /**
     * These go in the "code" field of a 400 reply body built by error(); the checked helpers and
     * handlers throw them.
     */
    static final int TAKEN_EMAIL = 400123, INVALID_EMAIL = 400124, INVALID_PASSWORD = 400125,
            UNKNOWN_ACCOUNT = 400126, INVALID_NONCE = 400127, WRONG_PASSWORD = 400128;
    /**
     * Page size for GET me/presets: at most 20 presets per reply, with has_more true when more
     * than 20 are newer than the cursor.
     */
    static final int PAGE = 20;

    /**
     * Any of email, password, googleId and facebookId may be null: an account made through
     * auth/continue has no email or password. Presets are keyed by sid, and deleted ones stay in
     * the map flagged deleted=true.
     */
    static final class Account {
        final String id = UUID.randomUUID().toString();
        String email, password, googleId, facebookId;
        boolean adbuster;
        final Map<String, Map<String, Object>> presets = new LinkedHashMap<>();
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Session token to account. One account can hold many tokens at once, one per signup, login,
     * reset or continue; logout drops one, account deletion drops all.
     */
    private final Map<String, Account> tokens = new HashMap<>();
    /**
     * Stored email to its latest reset nonce; a second forgot-password replaces the first, so only
     * the newest nonce works.
     */
    private final Map<String, String> nonces = new HashMap<>();
    /**
     * Tokens added by issueStoreToken; purchase removes a token as it accepts it, so each works
     * once.
     */
    private final Set<String> storeTokens = new HashSet<>();
    /**
     * Device ids sent with a verified purchase; their device config reports adbuster true with or
     * without a signed-in account.
     */
    private final Set<String> adFreeDevices = new HashSet<>();
    /**
     * Public and synchronized so a test can read ratings while a request adds to them.
     */
    public final List<Map<String, Object>> ratings = Collections.synchronizedList(new ArrayList<>());
    /**
     * One counter for all accounts: every put or delete takes the next value, so a client cursor s
     * skips everything at or below it.
     */
    private long seq;

    private TimerServer(int port) throws IOException {
        // Bound to the loopback address only; backlog 0 lets the JDK choose its default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/v1/", this::handle);
        http.start();
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static TimerServer start(int port) throws IOException {
        return new TimerServer(port);
    }

    public String baseUrl() {
        // Reads the bound port, so after start(0) the URL names the port actually taken; the
        // trailing slash lets endpoint paths be appended.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/";
    }

    /** The nonce that a reset mail would have carried. */
    public synchronized String lastNonce(String email) {
        // Keyed by the email as stored at signup, so the lookup is case-sensitive; null after the
        // reset that used the nonce.
        return nonces.get(email);
    }

    /** A purchase token as the store would hand it to the app; me/purchase accepts only these. */
    public synchronized void issueStoreToken(String token) {
        storeTokens.add(token);
    }

    public synchronized boolean hasAccount(String email) {
        return findByEmail(email) != null;
    }

    /** The presets the server holds for an email account, deleted ones included. */
    public synchronized List<Map<String, Object>> presetsOf(String email) {
        // Throws NullPointerException when no account has that email. The list is new, but the
        // preset maps in it are the stored ones, so a later delete shows in them.
        return new ArrayList<>(findByEmail(email).presets.values());
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the port, 8080 if none; a non-numeric argument throws
        // NumberFormatException.
        TimerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("replacement server at " + server.baseUrl());
    }

    /**
     * Thrown to end a request early with a status and body; handle catches it and writes it like a
     * normal result.
     */
    private static final class Reply extends Exception {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Example: error(INVALID_EMAIL, "invalid email") replies 400 with
     * {"code":400124,"message":"invalid email","data":{}}; the code is a Long like the numbers
     * readValue makes.
     */
    private static Reply error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", (long) code);
        body.put("message", message);
        body.put("data", new LinkedHashMap<>());
        return new Reply(400, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            // "/api/v1/me/presets" becomes "me/presets"; the context ensures the prefix is there.
            String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            // The body is parsed before the lock is taken; bad JSON ends here with a 400. A body
            // that is not an object, or is empty, reaches route as an empty map.
            Object request = read(exchange);
            synchronized (this) {
                body = route(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(),
                        exchange.getRequestHeaders().getFirst("X-Auth-Token"), request instanceof Map ? (Map<?, ?>) request : new HashMap<>());
            }
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        }
        Buffer buffer = new Buffer();
        // A null result (logout, rating, purchase, and 403 or 404 replies) is written as {}, so
        // every reply body is a JSON object.
        JsonWriter.of(buffer).jsonValue(body == null ? new LinkedHashMap<>() : body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The body is buffered first so its exact length can go in the headers.
        exchange.sendResponseHeaders(status, buffer.size());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(buffer.readByteArray());
        }
    }

    private Object route(String method, String path, String query, String token, Map<?, ?> in) throws Reply {
        // This first switch holds the endpoints that need no token.
        switch (method + " " + path) {
            case "POST auth/signup": return signUp(in);
            case "POST auth/login": return login(in);
            case "POST auth/continue": return federated(in);
            case "POST auth/forgot-password": return forgotPassword(in);
            case "POST auth/reset-password-login": return resetPassword(in);
            // The rating is kept as a copy of the request body.
            case "POST feedback/rating": ratings.add(new LinkedHashMap<>((Map<String, Object>) in)); return null;
        }
        // Null when the header is missing or the token is unknown or logged out.
        Account account = tokens.get(token);
        // Needs no token: GET me/device/abc/config splits into me, device, abc, config, so index 2
        // is the device id.
        if (path.startsWith("me/device/") && path.endsWith("/config") && method.equals("GET")) {
            return Collections.singletonMap("adbuster", adFreeDevices.contains(path.split("/")[2]));
        }
        // Also allowed signed out, in which case account is null and only the device is marked.
        if (method.equals("POST") && path.equals("me/purchase")) {
            return purchase(account, in);
        }
        // Every route below needs a valid token, so an unknown path without one gets 403 before it
        // could get 404.
        if (account == null) {
            throw new Reply(403, null);
        }
        if (path.startsWith("me/presets/sid/")) {
            String sid = path.substring("me/presets/sid/".length());
            // PUT stores the preset; any other method marks it deleted.
            return method.equals("PUT") ? putPreset(account, sid, in) : deletePreset(account, sid);
        }
        switch (method + " " + path) {
            case "POST auth/logout": tokens.remove(token); return null;
            case "GET me/config": return config(account);
            case "GET me/presets": return presets(account, query);
            case "POST me/delete": return deleteAccount(account, in);
        }
        throw new Reply(404, null);
    }

    private Account findByEmail(Object email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(String.valueOf(email))) {
                return account;
            }
        }
        return null;
    }

    private static String checkedEmail(Map<?, ?> in) throws Reply {
        Object email = in.get("email");
        if (!(email instanceof String) || !((String) email).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw error(INVALID_EMAIL, "invalid email");
        }
        return (String) email;
    }

    private static String checkedPassword(Map<?, ?> in) throws Reply {
        Object password = in.get("password");
        // At least five characters: "abcd" fails with INVALID_PASSWORD, "abcde" passes.
        if (!(password instanceof String) || ((String) password).length() < 5) {
            throw error(INVALID_PASSWORD, "password too short");
        }
        return (String) password;
    }

    private Map<String, Object> session(Account account) {
        // Two random longs, written in UUID form.
        String token = new UUID(random.nextLong(), random.nextLong()).toString();
        tokens.put(token, account);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("id", account.id);
        session.put("token", token);
        // The session carries the account config so the client has it straight after signing in.
        session.put("config", config(account));
        return session;
    }

    private static Map<String, Object> config(Account account) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("adbuster", account.adbuster);
        config.put("email", account.email);
        // Accounts made through auth/continue report has_password false until a reset sets one.
        config.put("has_password", account.password != null);
        config.put("google_account", account.googleId);
        // The provider id goes out under both keys.
        config.put("google_id", account.googleId);
        config.put("facebook_account", account.facebookId);
        config.put("facebook_id", account.facebookId);
        return config;
    }

    private Object signUp(Map<?, ?> in) throws Reply {
        String email = checkedEmail(in);
        String password = checkedPassword(in);
        // The check is case-insensitive, so a different casing of a taken email is refused with
        // TAKEN_EMAIL.
        if (findByEmail(email) != null) {
            throw error(TAKEN_EMAIL, "email taken");
        }
        Account account = new Account();
        account.email = email;
        account.password = password;
        accounts.put(account.id, account);
        return session(account);
    }

    private Object login(Map<?, ?> in) throws Reply {
        Account account = findByEmail(checkedEmail(in));
        if (account == null) {
            throw error(UNKNOWN_ACCOUNT, "unknown account");
        }
        // An account without a password fails here with WRONG_PASSWORD even when the email
        // matches.
        if (account.password == null || !account.password.equals(in.get("password"))) {
            throw error(WRONG_PASSWORD, "wrong password");
        }
        return session(account);
    }

    /** The provider's token stands for the identity it was issued to. */
    private Object federated(Map<?, ?> in) throws Reply {
        Object provider = in.get("provider");
        Object identity = in.get("token");
        // The provider must be exactly "google" or "facebook" and the token non-empty; the body
        // code here is 400 rather than one of the numbered codes.
        if (!(identity instanceof String) || ((String) identity).isEmpty() || !("google".equals(provider) || "facebook".equals(provider))) {
            throw error(400, "invalid identity");
        }
        // A known identity gets a new session; otherwise a new account with no email is made. A
        // token matches only under the provider it was given for.
        for (Account account : accounts.values()) {
            if (identity.equals("google".equals(provider) ? account.googleId : account.facebookId)) {
                return session(account);
            }
        }
        Account account = new Account();
        if ("google".equals(provider)) {
            account.googleId = (String) identity;
        } else {
            account.facebookId = (String) identity;
        }
        accounts.put(account.id, account);
        return session(account);
    }

    private Object forgotPassword(Map<?, ?> in) throws Reply {
        Account account = findByEmail(checkedEmail(in));
        if (account == null) {
            throw error(UNKNOWN_ACCOUNT, "unknown account");
        }
        // Six digits, zero-padded: nextInt giving 4521 stores "004521".
        nonces.put(account.email, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    private Object resetPassword(Map<?, ?> in) throws Reply {
        Account account = findByEmail(checkedEmail(in));
        // An unknown email and a wrong nonce both give INVALID_NONCE.
        String nonce = account == null ? null : nonces.get(account.email);
        if (nonce == null || !nonce.equals(in.get("nonce"))) {
            throw error(INVALID_NONCE, "invalid nonce");
        }
        // The password is checked after the nonce and before the nonce is removed, so a too-short
        // password leaves the nonce usable for another try.
        account.password = checkedPassword(in);
        nonces.remove(account.email);
        return session(account);
    }

    private Object presets(Account account, String query) {
        long since = 0;
        // Only s is read; with no query the cursor stays 0 and every preset counts as newer.
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("s=")) {
                since = Long.parseLong(part.substring(2));
            }
        }
        List<Map<String, Object>> newer = new ArrayList<>();
        for (Map<String, Object> preset : account.presets.values()) {
            // The seq values are Longs set by putPreset and deletePreset.
            if ((Long) preset.get("seq") > since) {
                newer.add(preset);
            }
        }
        // Sorted by seq so the client can pass the last seq it got as the next s: with 25 newer
        // presets the reply holds the first 20 with has_more true, and the next call gets the
        // other 5.
        newer.sort((a, b) -> Long.compare((Long) a.get("seq"), (Long) b.get("seq")));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("has_more", newer.size() > PAGE);
        page.put("data", new ArrayList<>(newer.subList(0, Math.min(PAGE, newer.size()))));
        return page;
    }

    private Object putPreset(Account account, String sid, Map<?, ?> in) {
        Map<String, Object> preset = new LinkedHashMap<>();
        preset.put("sid", sid);
        preset.put("user_id", account.id);
        // A missing or non-numeric pos is stored as 0.
        preset.put("pos", in.get("pos") instanceof Number ? ((Number) in.get("pos")).longValue() : 0L);
        // Every put, new or replacing, takes a fresh seq and clears deleted.
        preset.put("seq", ++seq);
        preset.put("deleted", false);
        preset.put("name", in.get("name"));
        preset.put("data", in.get("data"));
        account.presets.put(sid, preset);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("seq", preset.get("seq"));
        reply.put("pos", preset.get("pos"));
        reply.put("sid", sid);
        return reply;
    }

    private Object deletePreset(Account account, String sid) {
        Map<String, Object> preset = account.presets.get(sid);
        if (preset == null) {
            // An unknown sid gives {} and takes no seq.
            return new LinkedHashMap<>();
        }
        preset.put("deleted", true);
        preset.put("seq", ++seq);
        return Collections.singletonMap("seq", preset.get("seq"));
    }

    private Object purchase(Account account, Map<?, ?> in) throws Reply {
        // Removing both checks the token and uses it up, so the same token fails a second time.
        if (!storeTokens.remove(in.get("token"))) {
            throw error(400, "purchase not verified");
        }
        if (account != null) {
            account.adbuster = true;
        }
        if (in.get("device") instanceof String) {
            adFreeDevices.add((String) in.get("device"));
        }
        return null;
    }

    private Object deleteAccount(Account account, Map<?, ?> in) throws Reply {
        Object kind = in.get("kind");
        // For "email" the password must match; for any other kind the token is compared with
        // googleId when kind is "google", otherwise with facebookId. A missing token fails.
        boolean proven = "email".equals(kind) ? account.password != null && account.password.equals(in.get("password"))
                : in.get("token") != null && in.get("token").equals("google".equals(kind) ? account.googleId : account.facebookId);
        if (!proven) {
            throw error(400, "auth failed");
        }
        accounts.remove(account.id);
        // Every session of the account goes too, so later calls with its tokens get 403.
        tokens.values().removeIf(a -> a == account);
        return null;
    }

    private static Object read(HttpExchange exchange) throws IOException, Reply {
        Buffer buffer = new Buffer();
        buffer.writeAll(Okio.source(exchange.getRequestBody()));
        // An empty body gives null, which route sees as an empty map.
        if (buffer.size() == 0) {
            return null;
        }
        try {
            return readValue(JsonReader.of(buffer));
        } catch (IOException | RuntimeException e) {
            throw error(400, "malformed json");
        }
    }

    /** Plain values, with whole numbers kept as Long so they are written back unchanged. */
    private static Object readValue(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), readValue(in));
                }
                in.endObject();
                return map;
            case NUMBER:
                String number = in.nextString();
                // "12" becomes Long 12 and "1.5" or "1e3" a Double, so whole numbers such as pos
                // are written back without a fraction.
                return number.matches("-?[0-9]+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                return in.nextNull();
            default:
                return in.nextString();
        }
    }
}
