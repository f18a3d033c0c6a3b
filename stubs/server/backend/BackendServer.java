/*
 * Stand-in for the app's backend HTTP API (the real server can't be had): serves the
 * endpoints the app calls from an in-memory store loaded from seed.json; every answer
 * is computed from the store and the request.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final int PAGE_SIZE = 20;
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Set<String> URL_KEYS = Set.of("image", "img", "avatar", "coverImg", "videoUrl");
    private static final Set<String> JSON_STRING_KEYS = Set.of("resultJson", "bundleExtra");
    private static final Set<String> STORE_ONLY_KEYS = Set.of("pieceId", "category");
    // plain paged lists: path -> seed list
    private static final Map<String, String> LISTS = Map.of("/getCategory", "categories",
            "/lunboListWithAd", "banners", "/articleListN", "hot", "/getRecommentSquareList", "recommend",
            "/getCategoryList", "categoryRows", "/myList", "pieces", "/collectList", "collections",
            "/arts", "arts", "/jiaoyiwu", "jiaoyiwu");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final byte[] PNG = placeholderPng();

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private JsonObject store;               // working copy of the seed
    private Map<String, JsonObject> users;  // uuid -> user, "me" included
    private int nextId;                     // next id for a new comment or reply

    private BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = http.getAddress().getPort();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // Starts a server on 127.0.0.1:port, or returns the one already running there.
    public static synchronized BackendServer start(int port) {
        BackendServer s = RUNNING.get(port);
        if (s != null) return s;
        try {
            s = new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        RUNNING.put(s.port, s);
        return s;
    }

    public String baseUrl() {
        return "http://localhost:" + port;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            RUNNING.remove(port, this);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("backend stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // Reloads the store from the seed file (system property backend.seed).
    public synchronized void reset() {
        Path file = Path.of(System.getProperty("backend.seed", "stubs/server/backend/seed.json"));
        String text;
        try {
            text = Files.readString(file, UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + file.toAbsolutePath(), e);
        }
        store = JsonParser.parseString(text).getAsJsonObject();
        nextId = 1;  // one above every "id"/"artId" in the seed
        for (Matcher m = Pattern.compile("\"(?:id|artId)\"\\s*:\\s*(\\d+)").matcher(text); m.find(); ) {
            nextId = Math.max(nextId, Integer.parseInt(m.group(1)) + 1);
        }
        users = new HashMap<>();
        users.put(str(store.get("me"), "uuid"), store.getAsJsonObject("me"));
        for (JsonObject u : all("users")) users.put(str(u, "uuid"), u);
        // defaults the seed leaves out
        for (String kind : List.of("categories", "categoryRows", "tracks", "banners")) {
            for (JsonObject o : all(kind)) {
                for (String k : List.of("contentType", "resultJson", "bundleExtra")) {
                    JsonElement v = o.remove(k);
                    o.add(k, v == null ? JsonNull.INSTANCE : v);
                }
            }
        }
        for (String kind : List.of("pieces", "collections")) {
            for (JsonObject o : all(kind)) if (!o.has("status")) o.addProperty("status", 0);
        }
        for (String kind : List.of("hot", "recommend")) {
            for (JsonObject o : all(kind)) if (!o.has("videoUrl")) o.addProperty("videoUrl", "/video/" + id(o) + ".mp4");
        }
        // comments rebuilt in answer shape, authors looked up by uuid
        JsonArray comments = new JsonArray();
        for (JsonObject s : all("comments")) {
            JsonObject c = comment(id(s), num(s, "pieceId"), str(s, "uuid"), str(s, "content"), str(s, "created_at"));
            c.addProperty("likes", num(s, "likes"));
            if (s.has("islike")) c.addProperty("islike", str(s, "islike"));
            for (JsonElement r : s.has("secontList") ? s.getAsJsonArray("secontList") : new JsonArray()) {
                c.getAsJsonArray("secontList").add(reply(id(r), str(r, "uuid"), str(r, "content"), num(r, "toId")));
            }
            comments.add(c);
        }
        store.add("comments", comments);
        for (JsonObject c : all("comments")) {
            for (JsonElement r : c.getAsJsonArray("secontList")) {
                if (num(r, "toId") > 0 && !aim(r.getAsJsonObject(), null)) {
                    throw new IllegalStateException("seed: reply " + id(r) + " aims at an unknown id");
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            int status = 200;
            JsonObject body;
            try {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                synchronized (this) {
                    body = answer(path, q);
                }
                if (body == null) {
                    status = 404;
                    body = msg(404, "not found");
                }
            } catch (IllegalArgumentException e) {  // bad number or bad %-encoding
                body = msg(400, "bad request: " + e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                body = msg(500, String.valueOf(e));
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) continue;
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    // Answer for a path, or null if unknown; called with the store lock held.
    private JsonObject answer(String path, Map<String, String> q) {
        if (LISTS.containsKey(path)) return page(all(LISTS.get(path)), q);
        switch (path) {
            case "/getPlayList": {
                String key = q.get("category");
                return page(filter("tracks", o -> key == null || key.equals(str(o, "category"))), q);
            }
            case "/getCommentList": {
                int piece = arg(q, "id", -1);
                List<JsonObject> list = filter("comments", o -> num(o, "pieceId") == piece);
                list.sort(Comparator.comparingInt(o -> -id(o)));  // newest (highest id) first
                return page(list, q);
            }
            case "/artList": return artItems("artItems", q);
            case "/jiaoyiwuList": return artItems("jiaoyiwuItems", q);
            case "/insert":
                if (arg(q, "status", -1) != 1) return msg(400, "unsupported status");
                return remove("pieces", arg(q, "id", -1), "piece");
            case "/newcollect":
                if (arg(q, "status", -1) != 2) return msg(400, "unsupported status");
                return remove("collections", arg(q, "likeId", -1), "collection");
            case "/postSquareCommit": return post(q);
            case "/squarePostLike": return like(q);
            default: return null;
        }
    }

    private JsonObject artItems(String kind, Map<String, String> q) {
        if (q.getOrDefault("art_id", "").isBlank()) return page(all(kind), q);
        int artId = arg(q, "art_id", -1);
        return page(filter(kind, o -> num(o, "artId") == artId), q);
    }

    private JsonObject remove(String kind, int id, String what) {
        JsonArray list = store.getAsJsonArray(kind);
        for (int i = 0; i < list.size(); i++) {
            if (id(list.get(i)) == id) {
                list.remove(i);
                return msg(200, "ok");
            }
        }
        return msg(404, what + " " + id + " not found");
    }

    private JsonObject post(Map<String, String> q) {
        String content = q.getOrDefault("content", "");
        if (content.isBlank()) return msg(400, "empty");
        String me = str(store.get("me"), "uuid");
        int parentId = arg(q, "parent_id", -1);
        JsonObject made;
        if (parentId <= 0) {  // new top-level comment
            int piece = arg(q, "activity_id", -1);
            if (piece <= 0) return msg(400, "bad activity_id");
            made = comment(nextId, piece, me, content, LocalDateTime.now().format(TIME));
            store.getAsJsonArray("comments").add(made);
        } else {              // reply under a comment, maybe aimed at a user
            JsonObject parent = findPost(parentId, false);
            if (parent == null) return msg(404, "comment " + parentId + " not found");
            made = reply(nextId, me, content, Math.max(0, arg(q, "toId", 0)));
            if (num(made, "toId") > 0 && !aim(made, q.get("toUuid"))) {
                return msg(404, "reply target " + num(made, "toId") + " not found");
            }
            parent.getAsJsonArray("secontList").add(made);
        }
        nextId++;
        return withData(external(made));
    }

    private JsonObject like(Map<String, String> q) {
        int id = arg(q, "mId", -1);
        JsonObject c = findPost(id, false);
        if (c == null) return msg(404, "comment " + id + " not found");
        int set = arg(q, "setlike", -1);
        if (set != 0 && set != 1) return msg(400, "setlike must be 0 or 1");
        if (!String.valueOf(set).equals(str(c, "islike"))) {
            c.addProperty("islike", String.valueOf(set));
            c.addProperty("likes", Math.max(0, num(c, "likes") + (set == 1 ? 1 : -1)));
        }
        JsonObject data = new JsonObject();
        data.add("likes", c.get("likes"));
        data.add("islike", c.get("islike"));
        return withData(data);
    }

    private JsonObject comment(int id, int pieceId, String uuid, String content, String createdAt) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("pieceId", pieceId);
        c.addProperty("uuid", uuid);
        c.addProperty("nickname", str(user(uuid), "nickname"));
        c.addProperty("avatar", str(user(uuid), "avatar"));
        c.addProperty("content", content);
        c.addProperty("created_at", createdAt);
        c.addProperty("likes", 0);
        c.addProperty("islike", "0");
        c.add("secontList", new JsonArray());
        return c;
    }

    private JsonObject reply(int id, String uuid, String content, int toId) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("uuid", uuid);
        r.addProperty("nickname", str(user(uuid), "nickname"));
        r.addProperty("content", content);
        r.addProperty("toId", toId);
        r.add("toNickname", JsonNull.INSTANCE);
        r.add("toUuid", JsonNull.INSTANCE);
        return r;
    }

    // Fills toNickname/toUuid of a reply from the post its toId names, else from the user toUuid names.
    private boolean aim(JsonObject reply, String toUuid) {
        if (toUuid != null && toUuid.isBlank()) toUuid = null;
        JsonObject target = findPost(num(reply, "toId"), true);
        if (target == null && toUuid != null) target = users.get(toUuid);
        if (target == null) return false;
        reply.addProperty("toNickname", str(target, "nickname"));
        reply.addProperty("toUuid", toUuid != null ? toUuid : str(target, "uuid"));
        return true;
    }

    // The comment with this id or, if withReplies, also a reply with this id.
    private JsonObject findPost(int id, boolean withReplies) {
        for (JsonObject c : all("comments")) {
            if (id(c) == id) return c;
            for (JsonElement r : c.getAsJsonArray("secontList")) if (withReplies && id(r) == id) return r.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String uuid) {
        JsonObject u = users.get(uuid);
        if (u == null) throw new IllegalStateException("unknown user " + uuid);
        return u;
    }

    private JsonObject page(List<JsonObject> items, Map<String, String> q) {
        long from = (Math.max(1, arg(q, "page", 1)) - 1L) * PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (long i = from; i < Math.min(from + PAGE_SIZE, items.size()); i++) out.add(external(items.get((int) i)));
        JsonObject r = msg(200, "ok");
        r.add("dataList", out);
        return r;
    }

    // Copy for the wire: paths made absolute URLs, nested objects of resultJson/bundleExtra
    // encoded as JSON strings, store-only keys dropped from stored items but not from the data those two carry.
    private JsonElement external(JsonElement e) {
        return external(e, true);
    }

    private JsonElement external(JsonElement e, boolean stored) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(external(x, stored));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            String k = en.getKey();
            JsonElement v = en.getValue();
            if (stored && STORE_ONLY_KEYS.contains(k)) continue;
            if (URL_KEYS.contains(k) && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                v = new JsonPrimitive(baseUrl() + v.getAsString());
            }
            v = external(v, stored && !JSON_STRING_KEYS.contains(k));
            o.add(k, JSON_STRING_KEYS.contains(k) && v.isJsonObject() ? new JsonPrimitive(GSON.toJson(v)) : v);
        }
        return o;
    }

    private static JsonObject msg(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject withData(JsonElement data) {
        JsonObject r = msg(200, "ok");
        r.add("data", data);
        return r;
    }

    private List<JsonObject> all(String kind) {
        return filter(kind, o -> true);
    }

    private List<JsonObject> filter(String kind, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray(kind)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    // Int request parameter; missing or blank gives dflt, non-numeric throws (answered as 400).
    private static int arg(Map<String, String> q, String key, int dflt) {
        String v = q.get(key);
        return v == null || v.isBlank() ? dflt : Integer.parseInt(v.trim());
    }

    // Int field of a stored object, 0 if absent.
    private static int num(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static int id(JsonElement o) {
        return num(o, "id");
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    // One 16x16 solid-colour PNG served for every /img/*.png.
    private static byte[] placeholderPng() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, 0x4A90D9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
