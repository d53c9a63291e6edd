package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.obj;

/** The backend's endpoints for news lists, details, galleries, comments, web pages, county news and search. */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(Backend b) {
        b.seed("news.json");
        b.route(r -> b.list("newstitles"), "news-api.example/api2/category/index", "news-api.example/api/category/index");
        // the other picture galleries, for the last page of a gallery
        b.route(r -> b.news().filter(n -> "5".equals(n.getString("ar_type")) && !n.getString("ar_id").equals(r.p("ar_id")))
                .limit(4).map(b::newsItem).collect(Collectors.toList()), "news-api.example/api2/index/relatedpic/relatedpic");
        b.route(r -> {
            JSONObject c = b.find("comments", "plid", r.p("plid"));
            c.put("zcnum", c.getIntValue("zcnum") + 1);
            return obj("code", 0, "Message", "点赞成功");
        }, "api.tvnews.example/api/pl/plding");
        b.route(r -> {
            b.list("comments").remove(b.find("comments", "plid", r.p("plid")));
            return obj("code", 0, "Message", "删除成功");
        }, "api.tvnews.example/api/pl/pldel");
        b.route(r -> search(b, r), "app.example/api/index/search");
        b.route(r -> b.list("handyservices").stream().flatMap(g -> g.getJSONArray("list").toJavaList(JSONObject.class).stream())
                .filter(s -> !r.p("key").isEmpty() && s.getString("name").contains(r.p("key")))
                .collect(Collectors.collectingAndThen(Collectors.toList(), l -> obj("seachdata", l))),
                "api.tvnews.example/api2/handyservice/seachindex");
        // county (xianqu) media centres: carousel, the counties, each county's columns and a column's videos
        b.route(r -> b.list("ads").stream().filter(a -> a.getString("pid").equals(r.p("pid")))
                .map(a -> obj("ad_name", a.getString("ad_name"), "ad_link", a.getString("ad_link"), "images", a.getString("ad_code")))
                .collect(Collectors.toList()), "app.example/api/ad/index3");
        b.route(r -> obj("data", b.list("counties")), "app.example/api2/index/getrongcountylist");
        b.route(r -> obj("data", b.list("countycates").stream().filter(c -> c.getString("county").equals(r.p("id"))).map(c -> {
            JSONObject o = obj("cate_id", c.getString("cate_id"), "cate_name", c.getString("cate_name"),
                    "cate_pic", c.getString("cate_pic"), "add_time", c.getString("add_time"));
            o.put("list", countyVideos(b, c.getString("cate_id")).limit(4).collect(Collectors.toList()));
            return o;
        }).collect(Collectors.toList())), "app.example/api2/index/getrongcountyvideolist");
        b.route(r -> obj("data", Backend.page(countyVideos(b, r.p("cate_id")), "ar_id", r.i("ar_id"))),
                "app.example/api2/index/getrongcountycatelist");
        // a county video's details (each request counts as a view; its comments are posted with state 1) and its column's others
        b.route(r -> {
            JSONObject v = b.find("countyvideos", "ar_id", r.p("ar_id"));
            v.put("ar_onclick", String.valueOf(v.getIntValue("ar_onclick") + 1));
            JSONObject o = new JSONObject(new LinkedHashMap<>(v));
            o.put("ar_volume", String.valueOf(b.comments(v.getString("ar_id"), "1").count()));
            return o;
        }, "app.example/api2/index/getrongcountycateinfo");
        b.route(r -> countyVideos(b, r.p("ar_cateid")).filter(v -> !v.getString("ar_id").equals(r.p("ar_id"))).limit(6)
                .collect(Collectors.toList()), "app.example/api2/index/getrongcountycorrelation");
    }

    private static Stream<JSONObject> countyVideos(Backend b, String cateId) {
        return b.list("countyvideos").stream().filter(v -> v.getString("ar_cateid").equals(cateId))
                .sorted(Comparator.comparingInt((JSONObject v) -> v.getIntValue("ar_id")).reversed());
    }

    /** News (type 1) or videos (type 2) whose title holds the keyword, newest first, ten a page from page 0. */
    private static List<JSONObject> search(Backend b, Backend.Req r) {
        String title = r.p("title").trim();
        Stream<JSONObject> items = "2".equals(r.p("type"))
                ? b.list("videos").stream().sorted(Comparator.comparingInt((JSONObject v) -> v.getIntValue("ar_id")).reversed())
                : b.news();
        return items.filter(n -> !title.isEmpty() && n.getString("ar_title").contains(title)).map(b::newsItem)
                .peek(o -> o.putIfAbsent("id", o.getString("ar_id")))
                .skip(Math.max(0, r.i("page")) * 10L).limit(10).collect(Collectors.toList());
    }
}
