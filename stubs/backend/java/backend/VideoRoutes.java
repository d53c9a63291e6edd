/*
 * Seeds video.json, fills each missing common field of every "vodvideos" entry from its ar_id, and
 * appends the entry to "videos", so that every route below reads that one list. In each reply,
 * ar_volume holds the count from b.comments(ar_id, "0"). Each details request raises ar_onclick by
 * one.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.obj;

/**
 * The backend's endpoints for video, short video, video on demand and movies. The videos of
 * video.json join the core "videos" list (the short videos), so every video lives in one store.
 */
final class VideoRoutes {
    private static final long BASE_TIME = 1717000000L;

    private VideoRoutes() {
    }

    static void register(Backend b) {
        b.seed("video.json");
        // the fields every video has in common are filled in from its id
        for (JSONObject v : b.list("vodvideos")) {
            String id = v.getString("ar_id");
            v.putIfAbsent("ar_type", "4");
            v.putIfAbsent("ar_pic", "http://images.example/video/" + id + ".jpg");
            v.putIfAbsent("ar_movieurl", "http://media.example/vod/" + id + ".mp4");
            v.putIfAbsent("shareurl", "http://share.example/video/" + id + ".html");
            v.putIfAbsent("ar_ly", "城市电视台");
            v.putIfAbsent("ar_userpic", "http://images.example/ly/ctv.png");
            v.putIfAbsent("ar_length", "60");
            v.putIfAbsent("ar_volume", "0");
            v.putIfAbsent("ar_time", BASE_TIME + (Integer.parseInt(id) - 2000) * 3600L);
            b.list("videos").add(v);
        }
        b.route(r -> Backend.page(b.list("videos").stream().filter(v -> v.getString("ar_cateid").equals(r.p("ar_cateid"))),
                "ar_id", r.i("ar_id")).stream().map(v -> item(b, v)).collect(Collectors.toList()),
                "app.example/api/index/vediolst");
        b.route(r -> details(b, r), "app.example/api/index/getone");
        b.route(r -> {
            JSONObject v = b.article(r.p("id"));
            return obj("code", 200, "data", b.list("videos").stream().filter(o -> o != v
                    && o.getString("ar_cateid").equals(v.getString("ar_cateid"))).limit(6).map(o -> item(b, o))
                    .collect(Collectors.toList()));
        }, "news-api.example/api3/index/getcorrelationpianduan");
        b.route(r -> obj("data", b.list("vodcolumns").stream().map(c -> {
            JSONObject o = new JSONObject(new LinkedHashMap<>(c));
            o.put("list", Backend.page(inCate(b, c.getString("cate_id")), "ar_id", 0).stream().limit(4)
                    .map(v -> item(b, v)).collect(Collectors.toList()));
            return o;
        }).collect(Collectors.toList())), "app.example/api2/index/demandvideo", "app.example/api3/index/demandvideo");
        b.route(r -> leaderVideos(b, r), "news-api.example/api2/index/leadervideo");
        b.route(r -> obj("data", obj("menu_data", b.list("moviemenu"))), "program.example/api/program_list.php");
    }

    private static Stream<JSONObject> inCate(Backend b, String cateId) {
        return b.list("videos").stream().filter(v -> v.getString("ar_cateid").equals(cateId));
    }

    /** A video as the lists parse it, with its comment count. */
    private static JSONObject item(Backend b, JSONObject v) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(v));
        o.put("ar_volume", String.valueOf(b.comments(v.getString("ar_id"), "0").count()));
        return o;
    }

    /** One video's details; each request counts as a view. */
    private static Object details(Backend b, Backend.Req r) {
        JSONObject v = b.article(r.p("id"));
        v.put("ar_onclick", String.valueOf(v.getIntValue("ar_onclick") + 1));
        if (v.containsKey("id")) {
            JSONObject o = b.newsItem(v);
            o.put("shareurl", "http://share.example/news/" + v.getString("id") + ".html");
            return o;
        }
        return item(b, v);
    }

    /** A leader's videos, page by page (page 1 first), with the leader's name, photo and post. */
    private static Object leaderVideos(Backend b, Backend.Req r) {
        JSONObject leader = new JSONObject(new LinkedHashMap<>(b.find("vodleaders", "zk_id", r.p("zk_id"))));
        int page = Math.max(r.i("page"), 1);
        List<JSONObject> list = b.list("videos").stream().filter(v -> r.p("zk_id").equals(v.getString("zk_id")))
                .sorted((x, y) -> y.getIntValue("ar_id") - x.getIntValue("ar_id")).skip((page - 1) * 10L).limit(10)
                .map(v -> item(b, v)).collect(Collectors.toList());
        leader.put("list", list);
        return obj("data", leader);
    }

}
