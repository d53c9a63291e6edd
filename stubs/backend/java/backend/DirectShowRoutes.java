package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.obj;

/**
 * The backend's endpoints for user live reporting (direct show): the reporting server's account,
 * category, reporter, live and live-entry commands, the station's public live list and its show
 * page; and the list of pushed news (notices).
 */
final class DirectShowRoutes {
    private static final String CMD = "live.example/api/index/index?cmd=";
    private static final String SHOW = "http://live.example/index.php/wap/index/show?zb_id=";
    private static final int ZB_PAGE = 5;

    private DirectShowRoutes() {
    }

    static void register(Backend b) {
        b.seed("directshow.json");
        b.route(r -> login(b, r), CMD + "login");
        b.route(r -> register(b, r), CMD + "register");
        b.route(r -> ok("data", b.list("dscategories")), CMD + "classify");
        b.route(r -> ok("data", b.list("dshosttypes")), CMD + "hosttype");
        b.route(r -> ok("data", Backend.page(b.list("dshosts").stream().filter(h -> h.getString("userid").equals(r.p("userid"))),
                "hostid", r.i("start")).stream().map(h -> host(b, h)).collect(Collectors.toList())), CMD + "host");
        b.route(r -> ok("data", Backend.page(b.list("dslives").stream().filter(l -> l.getString("userid").equals(r.p("userid"))),
                "zb_id", r.i("start"))), CMD + "live");
        b.route(r -> entries(b, r), CMD + "livenr");
        b.route(r -> saveLive(b, r, null), CMD + "addlive");
        b.route(r -> saveLive(b, r, b.find("dslives", "zb_id", r.p("zb_id"))), CMD + "uplive");
        b.route(r -> {
            b.list("dslives").remove(b.find("dslives", "zb_id", r.p("zb_id")));
            b.list("dsentries").removeIf(e -> e.getString("zb_id").equals(r.p("zb_id")));
            return ok("Message", "删除成功");
        }, CMD + "delive");
        b.route(r -> saveEntry(b, r, null), CMD + "addlivenr");
        b.route(r -> saveEntry(b, r, b.find("dsentries", "zbxq_id", r.p("zbxq_id"))), CMD + "uplivenr");
        b.route(r -> {
            b.list("dsentries").remove(b.find("dsentries", "zbxq_id", r.p("zbxq_id")));
            return ok("Message", "删除成功");
        }, CMD + "delivenr");
        b.route(r -> saveHost(b, r, null), CMD + "addhost");
        b.route(r -> saveHost(b, r, b.find("dshosts", "hostid", r.p("hostid"))), CMD + "uphost");
        b.route(r -> publicLives(b, r), "api.tvnews.example/api/index/zb");
        b.route(r -> showPage(b, b.find("dslives", "zb_id", r.p("zb_id"))), "live.example/wap/index/show");
        b.route(r -> Backend.page(b.news().filter(n -> b.list("pushes").stream()
                .anyMatch(p -> p.getString("ar_id").equals(n.getString("ar_id")))), "ar_id", r.i("ar_id"))
                .stream().map(b::newsItem).collect(Collectors.toList()), "news.tvapp.example/api2/jpush/index");
    }

    private static JSONObject ok(String key, Object value) {
        return obj("code", 0, key, value);
    }

    private static JSONObject fail(int code, String message) {
        return obj("code", code, "Message", message);
    }

    private static long seconds(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject user(Backend b, String username) {
        return b.list("dsusers").stream().filter(u -> u.getString("username").equals(username)).findFirst().orElse(null);
    }

    private static Object login(Backend b, Backend.Req r) {
        JSONObject u = user(b, r.p("username"));
        if (u == null) {
            return fail(404, "用户不存在");
        }
        return u.getString("password").equals(r.p("password"))
                ? obj("code", 0, "Message", "登录成功", "data", obj("userid", u.getString("userid"))) : fail(1, "密码错误");
    }

    private static Object register(Backend b, Backend.Req r) {
        if (r.p("username").isBlank() || r.p("password").isBlank()) {
            return fail(1, "用户名和密码不能为空");
        }
        if (user(b, r.p("username")) != null) {
            return fail(1, "用户已存在");
        }
        String id = String.valueOf(b.nextId("dsusers", "userid"));
        b.list("dsusers").add(obj("userid", id, "username", r.p("username"), "password", r.p("password")));
        return obj("code", 0, "Message", "注册成功", "data", obj("userid", id));
    }

    /** A reporter with its type name. */
    private static JSONObject host(Backend b, JSONObject h) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(h));
        o.put("typename", b.find("dshosttypes", "typeid", h.getString("typeid")).getString("typename"));
        return o;
    }

    /** The entries of one live, newest first, with their reporter's name and photo. */
    private static Object entries(Backend b, Backend.Req r) {
        if (b.list("dslives").stream().noneMatch(l -> l.getString("zb_id").equals(r.p("zb_id")))) {
            return fail(1, "直播不存在");
        }
        return ok("data", Backend.page(b.list("dsentries").stream().filter(e -> e.getString("zb_id").equals(r.p("zb_id"))),
                "zbxq_id", r.i("start")).stream().map(e -> {
                    JSONObject o = new JSONObject(new LinkedHashMap<>(e));
                    JSONObject h = b.find("dshosts", "hostid", e.getString("hostid"));
                    o.put("hostname", h.getString("hostname"));
                    o.put("photo", h.getString("photo"));
                    return o;
                }).collect(Collectors.toList()));
    }

    /** Adds a live (old == null) or updates old; the cover is kept when none is uploaded. */
    private static Object saveLive(Backend b, Backend.Req r, JSONObject old) {
        String userid = old == null ? r.p("userid") : old.getString("userid");
        if (b.list("dsusers").stream().noneMatch(u -> u.getString("userid").equals(userid))) {
            return fail(1, "请先登录");
        }
        if (b.list("dscategories").stream().noneMatch(c -> c.getString("classifyid").equals(r.p("classify")))) {
            return fail(1, "直播分类不存在");
        }
        if (b.list("dshosts").stream().noneMatch(h -> h.getString("hostid").equals(r.p("presenter"))
                && h.getString("userid").equals(userid))) {
            return fail(1, "请选择自己的记者");
        }
        if (r.p("title").isBlank()) {
            return fail(1, "标题不能为空");
        }
        if (old == null && r.p("photo").isEmpty()) {
            return fail(1, "封面不能为空");
        }
        long start = seconds(r.p("starttime"));
        long end = seconds(r.p("endtime"));
        if (end < start) {
            return fail(1, "结束时间不能早于开始时间");
        }
        JSONObject live = old != null ? old : obj("zb_id", String.valueOf(b.nextId("dslives", "zb_id")), "userid", userid);
        live.putAll(obj("classify", r.p("classify"), "presenter", r.p("presenter"), "title", r.p("title"),
                "depict", r.p("depict"), "starttime", start, "endtime", end));
        if (!r.p("photo").isEmpty()) {
            live.put("photo", r.p("photo"));
        }
        if (old == null) {
            b.list("dslives").add(live);
        }
        return ok("Message", old == null ? "添加成功" : "修改成功");
    }

    /** Adds an entry to live zb_id (old == null) or updates old; photos not uploaded stay as they were. */
    private static Object saveEntry(Backend b, Backend.Req r, JSONObject old) {
        String zbId = old == null ? r.p("zb_id") : old.getString("zb_id");
        JSONObject live = b.find("dslives", "zb_id", zbId);
        if (b.list("dshosts").stream().noneMatch(h -> h.getString("hostid").equals(r.p("presenter"))
                && h.getString("userid").equals(live.getString("userid")))) {
            return fail(1, "请选择记者");
        }
        JSONObject e = old != null ? old : obj("zbxq_id", String.valueOf(b.nextId("dsentries", "zbxq_id")), "zb_id", zbId,
                "time", String.valueOf(System.currentTimeMillis() / 1000), "photo1", "", "photo2", "", "photo3", "", "photo4", "",
                "videourl", "", "videoimg", "");
        e.putAll(obj("hostid", r.p("presenter"), "depict", r.p("depict"), "hrefer", r.p("hrefer")));
        for (int i = 1; i <= 4; i++) {
            if (!r.p("photo" + i).isEmpty()) {
                e.put("photo" + i, r.p("photo" + i));
            }
        }
        if (e.getString("depict").isBlank() && e.getString("hrefer").isBlank()
                && List.of("photo1", "photo2", "photo3", "photo4").stream().allMatch(p -> e.getString(p).isEmpty())) {
            return fail(1, "请发布有效内容");
        }
        if (old == null) {
            b.list("dsentries").add(e);
        }
        return ok("Message", old == null ? "添加成功" : "修改成功");
    }

    /** Adds a reporter of user userid (old == null) or updates old; a new one needs a photo. */
    private static Object saveHost(Backend b, Backend.Req r, JSONObject old) {
        String userid = old == null ? r.p("userid") : old.getString("userid");
        if (b.list("dsusers").stream().noneMatch(u -> u.getString("userid").equals(userid))) {
            return fail(1, "请先登录");
        }
        if (r.p("hostname").isBlank()) {
            return fail(1, "姓名不可为空");
        }
        if (b.list("dshosttypes").stream().noneMatch(t -> t.getString("typeid").equals(r.p("typeid")))) {
            return fail(1, "记者类型不存在");
        }
        if (old == null && r.p("photo").isEmpty()) {
            return fail(1, "请选择照片");
        }
        JSONObject h = old != null ? old : obj("hostid", String.valueOf(b.nextId("dshosts", "hostid")), "userid", userid);
        h.putAll(obj("hostname", r.p("hostname"), "depict", r.p("depict"), "typeid", r.p("typeid")));
        if (!r.p("photo").isEmpty()) {
            h.put("photo", r.p("photo"));
        }
        if (old == null) {
            b.list("dshosts").add(h);
        }
        return ok("Message", old == null ? "添加成功" : "修改成功");
    }

    /**
     * The station's public list of lives of one type (1 video, 0 picture and text), newest first,
     * ZB_PAGE a page; offset is the page to ask next, maxpage the page after the last one.
     */
    private static Object publicLives(Backend b, Backend.Req r) {
        List<JSONObject> all = b.list("dslives").stream().filter(l -> b.find("dscategories", "classifyid",
                l.getString("classify")).getIntValue("type") == r.i("type"))
                .sorted(Comparator.comparingInt((JSONObject l) -> l.getIntValue("zb_id")).reversed()).collect(Collectors.toList());
        int page = Math.max(1, r.i("page"));
        List<JSONObject> rows = all.stream().skip((long) (page - 1) * ZB_PAGE).limit(ZB_PAGE).map(l -> {
            JSONObject o = new JSONObject(new LinkedHashMap<>(l));
            o.put("topimage", l.getString("photo"));
            return o;
        }).collect(Collectors.toList());
        return ok("data", obj("offset", page + 1, "maxpage", (all.size() + ZB_PAGE - 1) / ZB_PAGE + 1, "url", SHOW, "rows", rows));
    }

    private static String showPage(Backend b, JSONObject live) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(live.getString("title")).append("</title></head><body><h3>").append(live.getString("title"))
                .append("</h3><p>").append(live.getString("depict")).append("</p>");
        b.list("dsentries").stream().filter(e -> e.getString("zb_id").equals(live.getString("zb_id")))
                .forEach(e -> html.append("<p>").append(e.getString("depict")).append("</p>"));
        return html.append("</body></html>").toString();
    }
}
