package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.obj;

/** The backend's endpoints for live TV, radio (FM), live rooms and anchors. */
final class LiveRoutes {
    private static final String LIVE = "live.tvapp.example/api1/";
    private static final int PAGE = 10;

    private LiveRoutes() {
    }

    static void register(Backend b) {
        b.seed("live.json");
        long now = System.currentTimeMillis() / 1000;
        // seeded times are relative to the start: a room starts start_hours from now, a gift was sent days ago
        b.list("liverooms").forEach(r -> r.put("start_time", now + r.getLongValue("start_hours") * 3600));
        b.list("livegifts").forEach(g -> g.put("time", now - g.getLongValue("days") * 86400));

        b.route(r -> obj("livecategory", b.list("livecategories")), LIVE + "liveroom/category");
        b.route(r -> obj("livevideolist", rooms(b, "1", 6), "liveam810list", rooms(b, "2", 6),
                "livefm1024list", rooms(b, "3", 6), "liveadvslist", b.list("liveads")), LIVE + "liveroom/index");
        b.route(r -> paged(b.list("liverooms").stream().filter(o -> o.getString("cid").equals(r.p("cid")))
                .map(LiveRoutes::room), r.i("page")), LIVE + "liveroom/lst");
        b.route(r -> room(b.find("liverooms", "id", r.p("id"))), LIVE + "liveroom/getlive");
        b.route(r -> anchor(b, r), LIVE + "liveroom/anchor");
        b.route(r -> follow(b, r), LIVE + "liveroom/add_mysubscribe");
        b.route(r -> paged(b.list("livefollows").stream().filter(f -> f.getString("openid").equals(r.p("openid")))
                .map(f -> room(b.find("liverooms", "id", f.getString("liveid")))), r.i("page")), LIVE + "liveroom/mysubscribe");
        b.route(r -> paged(ranking(gifts(b, r.p("type")).filter(g -> g.getString("liveid").equals(r.p("liveid"))),
                g -> g.getString("ptuid"), id -> user(b, id)), r.i("page")), LIVE + "liveroom/ranking");
        b.route(r -> paged(ranking(gifts(b, r.p("type")), g -> anchorOf(b, g.getString("liveid")).getString("id"),
                id -> b.find("liveanchors", "id", id)), r.i("page")), LIVE + "liveroom/zhuboranking");
        b.route(r -> hotLive(b), LIVE + "liveroom/hotlive");
        b.route(r -> obj("code", 0, "message", "", "radiolist", channels(b, "fm")),
                LIVE + "liveprogram/radiolive", "live.tvapp.example/api2/liveprogram/radiolive");
        b.route(r -> obj("radiolist", channels(b, "tv")), "stream.tvnews.example/api1/liveprogram/vediolive");
        b.route(r -> schedule(b, b.find("channels", "group_id", r.p("group_id"))), LIVE + "liveprogram/livecallback");
        b.route(r -> recommand(b), LIVE + "index/live");
        b.route(r -> b.list("videos").stream().limit(4).map(v -> obj("ar_id", v.getString("ar_id"), "ar_title", v.getString("ar_title"),
                "ar_pic", v.getString("ar_pic"), "ar_movieUrl", v.getString("ar_movieurl"))).collect(Collectors.toList()),
                "news.tvapp.example/api2/index/hotmovie");
        b.route(r -> b.list("liveshows"), "live.tvapp.example/api1/zhiboslow/index?cmd=zbslowlist");
    }

    /** A room as the lists and the room screen read it, its pictures and streams named after its id. */
    private static JSONObject room(JSONObject r) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(r));
        String id = r.getString("id");
        o.putAll(obj("two_img", "http://images.example/live/room" + id + ".jpg", "cover_img", "http://images.example/live/room" + id + "c.jpg",
                "rtmp", "rtmp://stream.example/room/" + id, "hls", "http://stream.example/room/" + id + ".m3u8"));
        return o;
    }

    private static List<JSONObject> rooms(Backend b, String cid, int limit) {
        return b.list("liverooms").stream().filter(r -> r.getString("cid").equals(cid)).limit(limit)
                .map(LiveRoutes::room).collect(Collectors.toList());
    }

    /** One page (1-based) of 10 with the page number and page count, as LiveroomListBean and LiveRoomZhuboBangBean read it. */
    private static JSONObject paged(Stream<JSONObject> items, int page) {
        List<JSONObject> all = items.collect(Collectors.toList());
        int p = Math.max(page, 1);
        return obj("page", p, "allpage", (all.size() + PAGE - 1) / PAGE,
                "list", all.stream().skip((long) (p - 1) * PAGE).limit(PAGE).collect(Collectors.toList()));
    }

    private static JSONObject anchorOf(Backend b, String roomId) {
        return b.find("liveanchors", "id", b.find("liverooms", "id", roomId).getString("anchor"));
    }

    private static JSONObject user(Backend b, String ptuid) {
        JSONObject u = b.user(ptuid);
        return obj("nickname", u == null ? "" : u.getString("nickname"), "avatar", u == null ? "" : u.getString("photo"));
    }

    /** The anchor of a room: profile, followers of the room, top sponsors, and the anchor's rooms (type 1) or recordings (type 2). */
    private static JSONObject anchor(Backend b, Backend.Req r) {
        JSONObject a = anchorOf(b, r.p("liveid"));
        List<JSONObject> list = "1".equals(a.getString("type"))
                ? b.list("liverooms").stream().filter(o -> o.getString("anchor").equals(a.getString("id"))).map(LiveRoutes::room).collect(Collectors.toList())
                : a.getJSONArray("dianbos").toJavaList(JSONObject.class);
        return obj("actor_bind_data", a, "number", String.valueOf(follows(b, r.p("liveid")).count()),
                "is_guanzhu", follows(b, r.p("liveid")).anyMatch(f -> f.getString("openid").equals(r.p("openid"))) ? "1" : "0",
                "user", ranking(gifts(b, "all").filter(g -> g.getString("liveid").equals(r.p("liveid"))), g -> g.getString("ptuid"),
                        id -> user(b, id)).limit(3).collect(Collectors.toList()),
                "type", a.getString("type"), "list", list);
    }

    private static Stream<JSONObject> follows(Backend b, String liveid) {
        return b.list("livefollows").stream().filter(f -> f.getString("liveid").equals(liveid));
    }

    /** Follows the room's anchor, or unfollows when already followed. */
    private static JSONObject follow(Backend b, Backend.Req r) {
        b.find("liverooms", "id", r.p("liveid"));
        if (b.user(r.p("openid")) == null) {
            return obj("code", 1, "msg", "请先登录");
        }
        JSONObject f = follows(b, r.p("liveid")).filter(o -> o.getString("openid").equals(r.p("openid"))).findFirst().orElse(null);
        if (f != null) {
            b.list("livefollows").remove(f);
            return obj("code", 0, "msg", "取消关注成功", "is_guanzhu", "0");
        }
        b.list("livefollows").add(obj("liveid", r.p("liveid"), "openid", r.p("openid")));
        return obj("code", 0, "msg", "关注成功", "is_guanzhu", "1");
    }

    /** The gifts of all time ("allbillboard") or of the last 7 days. */
    private static Stream<JSONObject> gifts(Backend b, String type) {
        long since = type.startsWith("all") ? 0 : System.currentTimeMillis() / 1000 - 7 * 86400;
        return b.list("livegifts").stream().filter(g -> g.getLongValue("time") >= since);
    }

    /** Sums the gifts' money by key (the entry's id), highest first, each entry with the nickname and avatar of who it belongs to. */
    private static Stream<JSONObject> ranking(Stream<JSONObject> gifts, Function<JSONObject, String> key,
                                              Function<String, JSONObject> who) {
        Map<String, Integer> sums = gifts.collect(Collectors.groupingBy(key, LinkedHashMap::new, Collectors.summingInt(g -> g.getIntValue("money"))));
        return sums.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).map(e -> {
            JSONObject w = who.apply(e.getKey());
            return obj("id", e.getKey(), "nickname", w.getString("nickname"), "avatar", w.getString("avatar"),
                    "total_money", String.valueOf(e.getValue()));
        });
    }

    /** The next room to go live and how many are still to come, with the first advert. */
    private static JSONObject hotLive(Backend b) {
        List<JSONObject> coming = b.list("liverooms").stream().filter(r -> r.getLongValue("start_time") > System.currentTimeMillis() / 1000)
                .sorted(Comparator.comparingLong(r -> r.getLongValue("start_time"))).collect(Collectors.toList());
        return obj("ad", b.list("liveads").get(0), "number", String.valueOf(coming.size()), "live", coming.isEmpty() ? null : coming.get(0));
    }

    /** The programmes of a channel on one day, latest first, each with a stable id and the channel's kind of name. */
    private static List<JSONObject> day(Backend b, JSONObject channel, LocalDate date) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> slots = b.list("schedule");
        for (int i = slots.size() - 1; i >= 0; i--) {
            JSONObject s = slots.get(i);
            out.add(obj("id", channel.getString("group_id") + "-" + date + "-" + i, "name", s.getJSONObject("names").getString(channel.getString("kind")),
                    "date", date.toString(), "starttime", s.getString("starttime"), "endtime", s.getString("endtime")));
        }
        return out;
    }

    /** The programme on air now. */
    private static JSONObject current(Backend b, JSONObject channel) {
        String t = LocalTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_TIME);
        return day(b, channel, LocalDate.now()).stream().filter(p -> p.getString("starttime").compareTo(t) <= 0).findFirst().get();
    }

    /** Three days back to three days ahead, newest day first, with the playback URL prefix. */
    private static Object schedule(Backend b, JSONObject channel) {
        JSONObject o = obj("livecallback", "http://playback.example/" + channel.getString("group_id") + "/");
        for (int d = 3; d >= -3; d--) {
            LocalDate date = LocalDate.now().plusDays(d);
            o.put(date.toString(), day(b, channel, date));
        }
        return o;
    }

    private static List<JSONObject> channels(Backend b, String kind) {
        return b.list("channels").stream().filter(c -> c.getString("kind").equals(kind)).map(c -> {
            JSONObject o = new JSONObject(new LinkedHashMap<>(c));
            o.put("livename", current(b, c).getString("name"));
            return o;
        }).collect(Collectors.toList());
    }

    /** The live home: channels with what is on now, the first film, the next live room and the week's top anchors (with a room of theirs). */
    private static Object recommand(Backend b) {
        List<JSONObject> live = b.list("channels").stream().map(c -> {
            JSONObject p = current(b, c);
            return obj("id", c.getString("group_id"), "groupname", c.getString("name"), "name", p.getString("name"),
                    "rtmp", c.getString("rtmp"), "date", p.getString("date"), "starttime", p.getString("starttime"));
        }).collect(Collectors.toList());
        JSONObject v = b.list("videos").get(0);
        JSONObject next = hotLive(b).getJSONObject("live");
        List<JSONObject> high = ranking(gifts(b, "week"), g -> anchorOf(b, g.getString("liveid")).getString("id"),
                id -> b.find("liveanchors", "id", id)).map(e -> obj("id", b.find("liverooms", "anchor", e.getString("id")).getString("id"),
                "title", e.getString("nickname"), "cover_img", e.getString("avatar"), "number", e.getString("total_money"))).collect(Collectors.toList());
        return obj("livelist", live,
                "hotmovielist", List.of(obj("id", v.getString("ar_id"), "title", v.getString("ar_title"), "cover_img", v.getString("ar_pic"))),
                "hotlivelist", next == null ? List.of() : List.of(obj("id", next.getString("id"), "title", next.getString("title"),
                        "cover_img", room(next).getString("cover_img"), "type", 1, "type_name", "预告",
                        "end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(next.getLongValue("start_time") * 1000)))),
                "highlist", high);
    }
}
