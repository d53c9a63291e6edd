package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.obj;

/**
 * The backend's endpoints for activities: the list and pages of activities, their comments with
 * replies and likes, and the traffic give-away (SMS code, number lookup, claim).
 */
final class ActivesRoutes {
    private static final String API = "api.tvnews.example/api/activity/";
    private static final String PAGE_URL = "http://api.tvnews.example/api/Activity/show?aid=";

    private ActivesRoutes() {
    }

    static void register(Backend b) {
        b.seed("actives.json");
        b.route(r -> obj("code", 200, "message", "", "url", PAGE_URL, "list", b.list("actives")), API + "index/page/0");
        b.route(r -> page(b, r), API + "show");
        b.route(r -> add(b, r), API + "comadd", "news.example/api/activity/comadd", "comments.example/api/activity/comadd");
        b.route(r -> code(b, r), "api.tvnews.example/api/ptuser/sendlogin");
        b.route(r -> lookup(b, r), "apis.juhe.cn/mobile/get");
        b.route(r -> claim(b, r), "api.tvnews.example/api/ptuser/trafficphone");
        b.route(r -> obj("code", 200, "number", comments(b, r.i("aid"), 0).count()), API + "comcount/aid/{aid}");
        b.route(r -> list(b, comments(b, r.i("aid"), 0), r.i("id")), API + "comlist/id/{id}/aid/{aid}");
        b.route(r -> list(b, b.list("activecomments").stream().filter(c -> c.getIntValue("pubid") == r.i("pubid")), r.i("id")),
                API + "comhf/id/{id}/pubid/{pubid}");
        b.route(r -> {
            JSONObject o = b.find("activecomments", "id", r.p("id"));
            o.put("zcnum", o.getIntValue("zcnum") + 1);
            return obj("code", 200, "Message", "点赞成功");
        }, API + "comding/id/{id}");
        b.route(r -> {
            b.list("activecomments").removeIf(o -> o.getIntValue("id") == r.i("id") || o.getIntValue("pubid") == r.i("id"));
            return obj("code", 200, "Message", "删除成功");
        }, API + "comdel/id/{id}");
    }

    /** The comments of activity aid under pubid (0: top level), newest first. */
    private static Stream<JSONObject> comments(Backend b, int aid, int pubid) {
        return b.list("activecomments").stream().filter(c -> c.getIntValue("aid") == aid && c.getIntValue("pubid") == pubid);
    }

    /** One page of comments below id before (0: the newest), each with its author and reply count. */
    private static Object list(Backend b, Stream<JSONObject> items, int before) {
        List<JSONObject> page = Backend.page(items, "id", before).stream().map(c -> {
            JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(c));
            JSONObject u = b.user(c.getString("userid"));
            o.put("nickname", u == null ? "" : u.getString("nickname"));
            o.put("photo", u == null ? "" : u.getString("photo"));
            o.put("count", String.valueOf(comments(b, c.getIntValue("aid"), c.getIntValue("id")).count()));
            return o;
        }).collect(Collectors.toList());
        return obj("code", 200, "list", page);
    }

    private static Object page(Backend b, Backend.Req r) {
        JSONObject a = b.find("actives", "aid", r.p("aid"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.getString("aname") + "</title></head><body><h3>"
                + a.getString("aname") + "</h3>" + a.getString("rules") + "</body></html>";
    }

    private static Object add(Backend b, Backend.Req r) {
        if (b.user(r.p("userid")) == null) {
            return obj("code", 1, "Message", "请先登录");
        }
        b.find("actives", "aid", r.p("aid"));
        if (!r.p("pubid").equals("0")) {
            b.find("activecomments", "id", r.p("pubid"));
        }
        if (r.p("saytext").isBlank()) {
            return obj("code", 1, "Message", "评论内容不能为空");
        }
        JSONObject c = obj("id", b.nextId("activecomments", "id"), "aid", r.i("aid"), "pubid", r.i("pubid"),
                "userid", r.p("userid"), "saytext", r.p("saytext"),
                "saytime", String.valueOf(System.currentTimeMillis() / 1000), "zcnum", 0);
        b.list("activecomments").add(c);
        return obj("code", 200, "Message", "评论成功");
    }

    /** Sends (stores) a 4-digit code for the phone. */
    private static Object code(Backend b, Backend.Req r) {
        if (!r.p("phone").matches("1\\d{10}")) {
            return obj("code", 1, "Message", "手机号码格式不正确");
        }
        b.list("active_codes").removeIf(c -> c.getString("phone").equals(r.p("phone")));
        b.list("active_codes").add(obj("phone", r.p("phone"),
                "code", String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000))));
        return obj("code", 0, "Message", "验证码已发送");
    }

    /** The city and carrier of a number, by its first seven digits. */
    private static Object lookup(Backend b, Backend.Req r) {
        String phone = r.p("phone");
        // Numbers are matched only by prefix against the seeded phonesegments list, so a
        // well-formed number whose range is not seeded gets resultcode 201 here, whereas the
        // public lookup service answers for any number in a real range.
        return b.list("phonesegments").stream().filter(s -> phone.startsWith(s.getString("segment"))).findFirst()
                .<Object>map(s -> obj("resultcode", "200", "reason", "Return Successd!", "result",
                        obj("province", s.getString("province"), "city", s.getString("city"), "company", s.getString("company"))))
                .orElse(obj("resultcode", "201", "reason", "手机号码不能为空或格式错误", "result", null));
    }

    /** Claims a package (stretch 0 free, 1 paid) once a month per phone; signs the phone's user in, registering it if new. */
    private static Object claim(Backend b, Backend.Req r) {
        String phone = r.p("phone");
        boolean sent = b.list("active_codes").stream().anyMatch(c -> c.getString("phone").equals(phone)
                && c.getString("code").equals(r.p("code")));
        if (!sent) {
            return obj("code", 1, "Message", "验证码错误");
        }
        String month = java.time.YearMonth.now().toString();
        if (b.list("trafficclaims").stream().anyMatch(c -> c.getString("phone").equals(phone) && c.getString("month").equals(month))) {
            return obj("code", 2, "Message", "本月已领取过流量");
        }
        JSONObject user = b.list("users").stream().filter(u -> phone.equals(u.getString("phone"))).findFirst().orElseGet(() -> {
            String ptuid = String.valueOf(b.nextId("users", "ptuid"));
            JSONObject u = obj("ptuid", ptuid, "username", phone, "password", "", "nickname", "用户" + phone.substring(7),
                    "phone", phone, "photo", "http://images.example/avatar/default.jpg");
            b.list("users").add(u);
            return u;
        });
        b.list("trafficclaims").add(obj("phone", phone, "stretch", r.p("stretch"), "operators", r.p("operators"), "month", month));
        b.list("active_codes").removeIf(c -> c.getString("phone").equals(phone));
        JSONObject account = new JSONObject(new java.util.LinkedHashMap<>(user));
        account.remove("password");
        return obj("code", 0, "Message", "领取成功", "user", account);
    }
}
