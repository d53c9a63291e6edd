package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the station's own HTTP server: an in-process com.sun.net.httpserver that the app
 * reaches through the http.proxyHost/http.proxyPort properties. It keeps its data in memory,
 * loaded from backend/seed.json, and computes every answer from that data.
 */
public final class Backend {
    private static final int PAGE = 10;
    private static final Set<String> IMAGE_HOSTS = Set.of("images.example");
    private static final Pattern IMAGE_PATH = Pattern.compile(".*\\.(jpe?g|png|gif)$");
    private static final String SHOWINFO = "http://news.example/index.php/Api/Index/showinfo?id=";
    private static final byte[] PLACEHOLDER = png(64, 36, 0xDDDDDD);

    private final JSONObject mData;
    private final HttpServer mServer;
    private final ExecutorService mPool;
    private final HttpsProxy mHttps;
    private final Map<String, Function<Req, Object>> mRoutes = new HashMap<>();
    private final Set<String> mLogged = ConcurrentHashMap.newKeySet();
    private final AtomicInteger mUploads = new AtomicInteger();

    /**
     * Loads the seed, binds 127.0.0.1 on a free port and points the JVM's HTTP proxy at it, and its
     * https proxy at HttpsProxy (whose start points javax.net.ssl.trustStore at its certificate).
     */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(backend.mHttps.port()));
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mHttps.close();
        mServer.stop(0);
        mPool.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** The live stored list of that name (news, comments, keeps, users, ...), as seed.json names it. */
    @SuppressWarnings("unchecked")
    public List<JSONObject> list(String name) {
        return (List<JSONObject>) (List<?>) mData.getJSONArray(name);
    }

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            mData = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
        }
        routes();
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mPool);
        mServer.start();
        mHttps = new HttpsProxy(port(), mPool);
    }

    /**
     * Keys are host + lower-case path without "/index.php"; "?cmd=x" is added for cmd endpoints; a
     * "{name}" path segment matches any segment and hands it to the handler as parameter name.
     */
    private void routes() {
        route(r -> obj("version", mData.getJSONObject("badwords").getIntValue("version"),
                "link", "http://api.tvnews.example/Public/words.txt"), "api.tvnews.example/api/badword/index");
        route(r -> String.join("\n", mData.getJSONObject("badwords").getJSONArray("words").toJavaList(String.class)),
                "api.tvnews.example/public/words.txt");
        route(this::ad, "api.tvnews.example/api/ad/index");
        route(r -> mData.getJSONObject("topcolor"), "app.example/api2/index/topcolor");
        route(this::newsList, "news.tvapp.example/api/index/lst", "news-api.example/api/index/lst");
        route(r -> list("areas"), "news.tvapp.example/api/index/area");
        route(r -> news().filter(n -> "1".equals(n.getString("ar_tj"))).limit(5).map(this::newsItem)
                .collect(Collectors.toList()), "news-api.example/api/index/carousel");
        route(r -> obj("code", 0, "data", list("navigation")), "news-api.example/api2/index/navigation");
        route(r -> obj("lst", list("navigation")), "news-api.example/api/index/navigation");
        route(r -> obj("code", 0, "data", list("modules")), "news-api.example/api2/index/modelnavigation");
        route(r -> obj("code", 0, "data", news().filter(n -> "1".equals(n.getString("ar_notice")))
                .map(this::newsItem).collect(Collectors.toList())), "news-api.example/api3/index/getindextuijian");
        route(r -> page(list("videos").stream().filter(v -> "33".equals(v.getString("ar_cateid"))), "ar_id", r.i("ar_id")),
                "app.example/api3/index/getshortvideolist");
        route(r -> list("orgcategories"), "news-api.example/api/zw/zwjg");
        route(r -> list("organizations").stream().filter(o -> r.p("jgid").equals(o.getString("jgid")))
                .sorted(Comparator.comparingInt(o -> o.getIntValue("sort"))).collect(Collectors.toList()),
                "news-api.example/api/zw/zwdw");
        route(r -> obj("code", 200, "msg", "成功", "data", list("departments")),
                "inquiry.example/api1/gsrm/index?cmd=updateunittable");
        route(this::newsDetails, "news-api.example/api/index/getone");
        route(this::showInfo, "news.example/api/index/showinfo");
        route(r -> news().filter(n -> n.getString("ar_cateid").equals(r.p("ar_cateid")) && !n.getString("ar_id").equals(r.p("ar_id")))
                .limit(5).map(this::newsItem).collect(Collectors.toList()), "news-api.example/api/index/correlation");
        route(r -> page(comments(r.p("id"), state(r)), "plid", r.i("plid")).stream().map(this::comment)
                .collect(Collectors.toList()), "api.tvnews.example/api/pl/index");
        route(this::addComment, "api.tvnews.example/api/pl/add", "news.example/api/pl/add",
                "api.example/api/pl/add", "comments.example/api/pl/add");
        route(this::addKeep, "api.tvnews.example/api/keep/addkeep");
        route(this::keeps, "api.tvnews.example/api/keep/index");
        route(this::takes, "app.example/api/take/index");
        // each area's endpoints, with their own seed data
        NewsRoutes.register(this);
        VideoRoutes.register(this);
        LiveRoutes.register(this);
        DirectShowRoutes.register(this);
        PoliticsRoutes.register(this);
        AskRoutes.register(this);
        TopicRoutes.register(this);
        ActivesRoutes.register(this);
        ProfileRoutes.register(this);
        WeChatRoutes.register(this);
    }

    /** Adds the lists and objects of another seed file (a classpath resource under /backend/) to the store. */
    void seed(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + name)) {
            mData.putAll(JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored object of that name (topcolor, badwords, ...). */
    public JSONObject object(String name) {
        return mData.getJSONObject(name);
    }

    void route(Function<Req, Object> handler, String... keys) {
        for (String key : keys) {
            mRoutes.put(key, handler);
        }
    }

    /** The handler of the first "{name}" key that matches, with the segments it names put into req. */
    private Function<Req, Object> pathRoute(String url, Req req) {
        String[] parts = url.split("/");
        for (Map.Entry<String, Function<Req, Object>> route : mRoutes.entrySet()) {
            String[] keyParts = route.getKey().split("/");
            if (!route.getKey().contains("{") || keyParts.length != parts.length) {
                continue;
            }
            Map<String, String> named = new HashMap<>();
            for (int i = 0; named != null && i < parts.length; i++) {
                if (keyParts[i].startsWith("{")) {
                    named.put(keyParts[i].substring(1, keyParts[i].length() - 1), parts[i]);
                } else if (!keyParts[i].equals(parts[i].toLowerCase())) {
                    named = null;
                }
            }
            if (named != null) {
                req.params().putAll(named);
                return route.getValue();
            }
        }
        return null;
    }

    private Object ad(Req r) {
        long now = System.currentTimeMillis() / 1000;
        return list("ads").stream().filter(a -> a.getString("pid").equals(r.p("pid")) && a.getLongValue("end_time") > now)
                .max(Comparator.comparingLong(a -> a.getLongValue("start_time")))
                .orElseThrow(() -> new NotFound("no ad for pid " + r.p("pid")));
    }

    private Object newsList(Req r) {
        String area = r.p("ar_areaid");
        return page(list("news").stream().filter(n -> n.getString("ar_cateid").equals(r.p("cateid"))
                && (area.isEmpty() || area.equals("0") || area.equals(n.getString("ar_areaid")))), "ar_id", r.i("ar_id"))
                .stream().map(this::newsItem).collect(Collectors.toList());
    }

    private Object newsDetails(Req r) {
        JSONObject n = find("news", "id", r.p("id"));
        n.put("ar_onclick", String.valueOf(n.getIntValue("ar_onclick") + 1));
        JSONObject o = newsItem(n);
        o.put("shareurl", SHOWINFO + n.getString("id"));
        o.put("url", SHOWINFO + n.getString("id"));
        return o;
    }

    private Object showInfo(Req r) {
        JSONObject n = find("news", "id", r.p("id"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.getString("ar_title")
                + "</title></head><body><h3>" + n.getString("ar_title") + "</h3><p>" + n.getString("ar_ly") + " "
                + n.getString("ar_author") + "</p>" + n.getString("content") + "</body></html>";
    }

    private Object addComment(Req r) {
        if (user(r.p("userid")) == null) {
            return obj("code", 1, "Message", "请先登录");
        }
        article(r.p("id"));
        if (r.p("saytext").isBlank()) {
            return obj("code", 1, "Message", "评论内容不能为空");
        }
        list("comments").add(obj("plid", nextId("comments", "plid"), "id", r.p("id"), "classid", r.p("classid"),
                "state", state(r), "userid", r.p("userid"), "saytext", r.p("saytext"),
                "saytime", String.valueOf(System.currentTimeMillis() / 1000), "zcnum", 0));
        return obj("code", 0, "Message", "评论成功");
    }

    /** Favourites (is_history=1) and reading history (is_history=2) share this store; history is also kept for uid 0 (nobody signed in). */
    private Object addKeep(Req r) {
        String history = r.p("is_history").isEmpty() ? "1" : r.p("is_history");
        if (user(r.p("ptuid")) == null && !(history.equals("2") && r.p("ptuid").equals("0"))) {
            return obj("code", 1, "Message", "请先登录");
        }
        JSONObject keep = list("keeps").stream().filter(k -> k.getString("ptuid").equals(r.p("ptuid"))
                && k.getString("ar_id").equals(r.p("ar_id")) && k.getString("type").equals(r.p("type"))
                && k.getString("state").equals(state(r)) && k.getString("is_history").equals(history)).findFirst().orElse(null);
        if (keep == null) {
            keep = obj("keep_id", nextId("keeps", "keep_id"), "ptuid", r.p("ptuid"), "ar_id", r.p("ar_id"),
                    "type", r.p("type"), "state", state(r), "is_history", history);
            list("keeps").add(keep);
        }
        keep.put("time", System.currentTimeMillis() / 1000);
        return obj("code", 0, "Message", history.equals("1") ? "收藏成功" : "已记录", "keep_id", keep.getString("keep_id"));
    }

    private Object keeps(Req r) {
        String history = r.p("is_history").isEmpty() ? "1" : r.p("is_history");
        return page(list("keeps").stream().filter(k -> k.getString("ptuid").equals(r.p("ptuid"))
                && k.getString("is_history").equals(history)), "keep_id", r.i("keep_id")).stream()
                .filter(k -> stored(k.getString("ar_id")).isPresent())
                .map(k -> {
                    JSONObject o = newsItem(article(k.getString("ar_id")));
                    o.putAll(obj("id", k.getString("ar_id"), "keep_id", k.getString("keep_id"), "ar_type", k.getString("type"),
                            "state", k.getString("state")));
                    return o;
                }).collect(Collectors.toList());
    }

    /**
     * A user's subscriptions with name, logo and subscriber count joined in: state 1 is a politics-affairs organization;
     * state 0 a news source, named by its news rows (ar_userid) and counted from the subscriptions.
     */
    private Object takes(Req r) {
        return list("takes").stream().filter(t -> t.getString("ptuid").equals(r.p("uid"))).map(t -> {
            JSONObject o = new JSONObject(new LinkedHashMap<>(t));
            list("organizations").stream().filter(g -> t.getString("state").equals("1") && g.getString("dwid").equals(t.getString("userid")))
                    .findFirst().ifPresent(g -> o.putAll(obj("photo", g.getString("dwlogo"), "cname", g.getString("dwname"), "dwsub", g.getString("dwsub"))));
            list("news").stream().filter(n -> t.getString("state").equals("0") && t.getString("userid").equals(n.getString("ar_userid")))
                    .findFirst().ifPresent(n -> o.putAll(obj("photo", n.getString("ar_userpic"), "cname", n.getString("ar_ly"),
                            "dwsub", String.valueOf(list("takes").stream().filter(s -> s.getString("state").equals("0")
                                    && s.getString("userid").equals(t.getString("userid"))).count()))));
            return o;
        }).collect(Collectors.toList());
    }

    /** A news item by its id, or else a video or a county video by its ar_id (404 when none is stored). */
    JSONObject article(String id) {
        return stored(id).orElseThrow(() -> new NotFound("no news or video with id " + id));
    }

    private Optional<JSONObject> stored(String id) {
        return list("news").stream().filter(n -> n.getString("id").equals(id)).findFirst()
                .or(() -> Stream.concat(list("videos").stream(), list("countyvideos").stream())
                        .filter(v -> v.getString("ar_id").equals(id)).findFirst());
    }

    /** All news, newest (highest ar_id) first. */
    public Stream<JSONObject> news() {
        return list("news").stream().sorted(Comparator.comparingInt((JSONObject n) -> n.getIntValue("ar_id")).reversed());
    }

    /** A news item as the lists and the details parse it: no body, comment count, category name and a politics-affairs row's organizations filled in. */
    public JSONObject newsItem(JSONObject n) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(n));
        o.remove("content");
        o.put("ar_volume", String.valueOf(comments(n.containsKey("id") ? n.getString("id") : n.getString("ar_id"), "0").count()));
        list("categories").stream().filter(c -> c.getString("cateid").equals(n.getString("ar_cateid")))
                .findFirst().ifPresent(c -> o.put("cname", c.getString("name")));
        if ("7".equals(n.getString("ar_type"))) {
            // a politics-affairs row carries the organizations of its organization category, in their order
            o.put("organizationlist", list("organizations").stream().filter(g -> g.getString("jgid").equals(n.getString("jgid")))
                    .sorted(Comparator.comparingInt(g -> g.getIntValue("sort"))).collect(Collectors.toList()));
        }
        return o;
    }

    Stream<JSONObject> comments(String id, String state) {
        return list("comments").stream().filter(c -> c.getString("id").equals(id) && c.getString("state").equals(state));
    }

    JSONObject comment(JSONObject c) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(c));
        JSONObject u = user(c.getString("userid"));
        o.put("nickname", u == null ? "" : u.getString("nickname"));
        o.put("photo", u == null ? "" : u.getString("photo"));
        return o;
    }

    public JSONObject user(String ptuid) {
        return list("users").stream().filter(u -> u.getString("ptuid").equals(ptuid)).findFirst().orElse(null);
    }

    static String state(Req r) {
        return r.p("state").isEmpty() ? "0" : r.p("state");
    }

    /** One page of PAGE items, highest key first; before > 0 asks for the items whose key is below it. */
    public static List<JSONObject> page(Stream<JSONObject> items, String key, int before) {
        return items.filter(o -> before <= 0 || o.getIntValue(key) < before)
                .sorted(Comparator.comparingInt((JSONObject o) -> o.getIntValue(key)).reversed())
                .limit(PAGE).collect(Collectors.toList());
    }

    public JSONObject find(String name, String key, String value) {
        return list(name).stream().filter(o -> value.equals(o.getString(key))).findFirst()
                .orElseThrow(() -> new NotFound("no " + name + " with " + key + "=" + value));
    }

    public int nextId(String name, String key) {
        return list(name).stream().mapToInt(o -> o.getIntValue(key)).max().orElse(0) + 1;
    }

    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type;
        byte[] body;
        URI uri = ex.getRequestURI();
        // Through the proxy setting the request line carries the absolute URL; direct calls give the Host header.
        String host = (uri.getHost() != null ? uri.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")).toLowerCase();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        try {
            Req req = new Req(params(ex, uri));
            String key = host + path.toLowerCase().replaceFirst("^/index\\.php", "").replaceFirst("/+$", "");
            Function<Req, Object> handler = mRoutes.get(key + "?cmd=" + req.p("cmd").toLowerCase());
            handler = handler != null ? handler : mRoutes.get(key);
            handler = handler != null ? handler : pathRoute(host + path.replaceFirst("^/index\\.php", "").replaceFirst("/+$", ""), req);
            Object out;
            if (handler != null) {
                synchronized (this) {
                    out = handler.apply(req);
                }
            } else if (IMAGE_HOSTS.contains(host) || IMAGE_PATH.matcher(path.toLowerCase()).matches()) {
                // Every request with no route whose host is images.example or whose path ends in
                // .jpg, .jpeg, .png or .gif gets this same grey 64x36 PNG, whatever the path
                // names, so the app is never shown a stored picture.
                out = PLACEHOLDER;
            } else {
                if (mLogged.add(ex.getRequestMethod() + " " + host + path)) {
                    System.err.println("backend: no endpoint for " + ex.getRequestMethod() + " " + uri);
                }
                throw new NotFound("no endpoint " + ex.getRequestMethod() + " " + host + path);
            }
            if (out instanceof byte[]) {
                type = "image/png";
                body = (byte[]) out;
            } else if (out instanceof String) {
                type = ((String) out).startsWith("<!DOCTYPE") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                body = ((String) out).getBytes(UTF_8);
            } else {
                type = "application/json; charset=utf-8";
                body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
            }
        } catch (NotFound e) {
            status = 404;
            type = "text/plain; charset=utf-8";
            body = e.getMessage().getBytes(UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query string, url-encoded or JSON body and multipart fields in one map; an uploaded file becomes an image URL. */
    private Map<String, String> params(HttpExchange ex, URI uri) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(uri.getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return p;
        }
        if (contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.replaceFirst(".*boundary=", "").split(";")[0].replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) {
                    continue;
                }
                Matcher file = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, split));
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                // An uploaded file's bytes are read but dropped here: the field holds only a new
                // numbered URL on images.example, with the file's extension or .jpg, and fetching
                // that URL later returns the grey placeholder, not the upload.
                p.put(name.group(1), file.find()
                        ? "http://images.example/upload/" + mUploads.incrementAndGet() + (file.group(1) == null ? ".jpg" : file.group(1))
                        : new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (contentType.contains("json")) {
            JSON.parseObject(new String(body, UTF_8)).forEach((k, v) -> p.put(k, String.valueOf(v)));
        } else {
            form(new String(body, UTF_8), p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A plain w x h PNG of one colour. */
    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(zipped)) {
            raw.writeTo(d);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One request's merged query, form and multipart fields. */
    record Req(Map<String, String> params) {
        String p(String name) {
            return params.getOrDefault(name, "");
        }

        int i(String name) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Answered as 404 with its message: an unknown endpoint or an id that is not stored. */
    static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }
}
