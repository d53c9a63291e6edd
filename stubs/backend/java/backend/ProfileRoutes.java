package backend;

import static backend.Backend.obj;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** The backend's endpoints for profile, login, sign-in points, favourites, history, subscriptions, settings, feedback, about and messages. */
final class ProfileRoutes {
    private static final String PTUSER = "news-api.example/api/ptuser/";
    private static final int SIGN_POINTS = 5;

    private ProfileRoutes() {
    }

    static void register(Backend b) {
        b.seed("profile.json");
        b.list("users").forEach(u -> {
            u.putIfAbsent("type", "1");
            u.putIfAbsent("msg", "");
        });
        b.list("keeps").addAll(b.list("profile_keeps"));
        b.route(r -> sendCode(b, r), PTUSER + "sendlogin");
        b.route(r -> phoneLogin(b, r), PTUSER + "loginvalidate");
        b.route(r -> moreLogin(b, r), PTUSER + "morelogin");
        b.route(r -> change(b, r, "nickname"), PTUSER + "upnick");
        b.route(r -> change(b, r, "msg"), PTUSER + "upmsg");
        b.route(r -> {
            JSONObject u = change(b, r, "photo");
            u.put("photo", r.p("photo"));
            return u;
        }, PTUSER + "upphoto");
        b.route(r -> {
            b.list("keeps").remove(b.find("keeps", "keep_id", r.p("keep_id")));
            return obj("code", 0, "Message", "删除成功");
        }, "api.tvnews.example/api/keep/delkeep");
        b.route(r -> addTake(b, r), "app.example/api/take/adtake");
        b.route(r -> {
            b.list("takes").remove(b.find("takes", "take_id", r.p("take_id")));
            return obj("code", "0", "Message", "取消订阅成功");
        }, "app.example/api/take/deltake");
        b.route(r -> b.object("version"), "app.example/version.php");
        b.route(r -> invite(b, r), "news.tvapp.example/api/invitecode/index");
        b.route(r -> feedback(b, r), "api.example/api/fedback/index", "api.tvnews.example/api/fedback/index");
        // the crash reports that the app's uncaught-exception handler posts
        b.route(r -> {
            b.list("crashes").add(obj("name", r.p("name"), "device", r.p("device"), "content", r.p("content")));
            return obj("code", 0);
        }, "feedback.example/api/fedback/androidbug");
        b.route(r -> commentScore(b, r), "app.example/api/sign/comment_in");
        b.route(r -> signPage(b, r), "portal.example/api/sign/index", "app.example/api/sign/index");
        b.route(r -> mallPage(b, r), "portal.example/jfmall.php", "app.example/jfmall.php");
    }

    /** Sends (stores) a four-digit login code for the phone; the latest one counts. */
    private static Object sendCode(Backend b, Backend.Req r) {
        if (!r.p("phone").matches("1\\d{10}")) {
            return obj("code", 1, "Message", "手机号格式不正确");
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        b.list("smscodes").removeIf(c -> c.getString("phone").equals(r.p("phone")));
        b.list("smscodes").add(obj("phone", r.p("phone"), "code", code));
        return obj("code", 0, "Message", "验证码已发送");
    }

    /** Phone login: the user's password or the last sent code; a new phone with its sent code registers. */
    private static Object phoneLogin(Backend b, Backend.Req r) {
        String phone = r.p("phone");
        boolean sent = b.list("smscodes").removeIf(c -> c.getString("phone").equals(phone) && c.getString("code").equals(r.p("code")));
        JSONObject user = b.list("users").stream().filter(u -> phone.equals(u.getString("phone"))).findFirst().orElse(null);
        if (user == null && sent) {
            user = newUser(b, phone, "用户" + phone.substring(phone.length() - 4), "", "1");
            user.put("phone", phone);
        }
        if (user == null || !(sent || r.p("code").equals(user.getString("password")))) {
            return obj("code", "1", "message", "手机号或验证码不正确");
        }
        return obj("code", "0", "message", "登录成功", "user", account(user));
    }

    /** Sign-in through QQ (type 3), WeChat (2) or Weibo (4): the open id is the user name; a first sign-in registers. */
    private static Object moreLogin(Backend b, Backend.Req r) {
        if (r.p("username").isEmpty() || !r.p("type").matches("[234]")) {
            return obj("code", "1", "message", "登录失败");
        }
        JSONObject user = b.list("users").stream().filter(u -> r.p("username").equals(u.getString("username"))
                && r.p("type").equals(u.getString("type"))).findFirst()
                .orElseGet(() -> newUser(b, r.p("username"), r.p("nickname"), r.p("photo"), r.p("type")));
        if (user.getString("msg").isEmpty()) {
            user.put("msg", r.p("msg"));
        }
        return obj("code", "0", "message", "登录成功", "user", account(user));
    }

    private static JSONObject newUser(Backend b, String username, String nickname, String photo, String type) {
        JSONObject user = obj("ptuid", String.valueOf(b.nextId("users", "ptuid")), "username", username,
                "nickname", nickname, "phone", "", "photo", photo, "type", type, "msg", "");
        b.list("users").add(user);
        return user;
    }

    /** The user as the app keeps it: everything but the password. */
    private static JSONObject account(JSONObject user) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(user));
        o.remove("password");
        return o;
    }

    private static JSONObject change(Backend b, Backend.Req r, String key) {
        JSONObject user = b.user(r.p("ptuid"));
        if (user == null) {
            return obj("code", 1, "Message", "请先登录");
        }
        if (r.p(key).isBlank()) {
            return obj("code", 1, "Message", "不能为空");
        }
        user.put(key, r.p(key));
        return obj("code", 0, "Message", "修改成功");
    }

    /** Subscribes user pt_uid to uid (state 1: a politics-affairs organization, whose subscriber count grows). */
    private static Object addTake(Backend b, Backend.Req r) {
        if (b.user(r.p("pt_uid")) == null) {
            return obj("code", "1", "Message", "请先登录");
        }
        String state = Backend.state(r);
        List<JSONObject> takes = b.list("takes");
        if (takes.stream().anyMatch(t -> t.getString("ptuid").equals(r.p("pt_uid")) && t.getString("userid").equals(r.p("uid"))
                && t.getString("state").equals(state))) {
            return obj("code", "1", "Message", "已订阅");
        }
        takes.add(obj("take_id", String.valueOf(b.nextId("takes", "take_id")), "ptuid", r.p("pt_uid"), "userid", r.p("uid"), "state", state));
        return obj("code", "0", "Message", "订阅成功");
    }

    private static Object invite(Backend b, Backend.Req r) {
        if (r.p("registrationid").isEmpty() || !b.object("invitecodes").containsKey(r.p("code"))) {
            return obj("code", 0, "Message", "邀请码无效");
        }
        if (b.list("invites").stream().anyMatch(i -> i.getString("registrationid").equals(r.p("registrationid")))) {
            return obj("code", 0, "Message", "该设备已绑定邀请码");
        }
        b.list("invites").add(obj("registrationid", r.p("registrationid"), "code", r.p("code"), "buildmodel", r.p("buildmodel")));
        return obj("code", 1, "Message", "绑定成功，邀请人：" + b.object("invitecodes").getString(r.p("code")));
    }

    private static Object feedback(Backend b, Backend.Req r) {
        if (b.user(r.p("ptuid")) == null) {
            return obj("code", 1, "Message", "请先登录");
        }
        if (r.p("fedback_content").isBlank()) {
            return obj("code", 1, "Message", "反馈内容不能为空");
        }
        b.list("feedbacks").add(obj("fedback_id", b.nextId("feedbacks", "fedback_id"), "ptuid", r.p("ptuid"),
                "fedback_type", r.p("fedback_type"), "fedback_content", r.p("fedback_content"), "fedback_link", r.p("fedback_link"),
                "fedback_img", r.p("fedback_img"), "fedback_deviceinfo", r.p("fedback_deviceinfo"),
                "time", System.currentTimeMillis() / 1000));
        return obj("code", 0, "Message", "反馈成功");
    }

    /** Records points of a kind for today; false if the user already earned that kind today. */
    private static boolean earn(Backend b, String ptuid, String kind, int points) {
        String today = LocalDate.now().toString();
        if (b.list("points").stream().anyMatch(p -> p.getString("ptuid").equals(ptuid) && p.getString("kind").equals(kind)
                && p.getString("day").equals(today))) {
            return false;
        }
        b.list("points").add(obj("ptuid", ptuid, "kind", kind, "day", today, "points", points));
        return true;
    }

    static int points(Backend b, String ptuid) {
        return b.list("points").stream().filter(p -> p.getString("ptuid").equals(ptuid)).mapToInt(p -> p.getIntValue("points")).sum();
    }

    /** One point for the first comment of the day (code 1), none after (code 0). */
    private static Object commentScore(Backend b, Backend.Req r) {
        if (b.user(r.p("ptuid")) == null) {
            return obj("code", 0, "Message", "请先登录");
        }
        return earn(b, r.p("ptuid"), "comment", 1) ? obj("code", 1, "Message", "获取积分+1") : obj("code", 0, "Message", "今日评论积分已获取");
    }

    /** The sign-in page: opening it signs the user in for the day (once a day) and shows the points. */
    private static Object signPage(Backend b, Backend.Req r) {
        JSONObject user = b.user(r.p("ptuid"));
        if (user == null) {
            return html("签到", "<p>请先登录</p>");
        }
        String done = earn(b, r.p("ptuid"), "sign", SIGN_POINTS) ? "签到成功，积分+" + SIGN_POINTS : "今日已签到，明天再来";
        return html("签到", "<h3>" + user.getString("nickname") + "</h3><p class=\"result\">" + done + "</p><p>我的积分："
                + points(b, r.p("ptuid")) + "</p>");
    }

    private static Object mallPage(Backend b, Backend.Req r) {
        StringBuilder goods = new StringBuilder("<p>我的积分：" + points(b, r.p("ptuid")) + "</p><ul>");
        b.list("goods").forEach(g -> goods.append("<li>").append(g.getString("name")).append(" ")
                .append(g.getString("points")).append("积分</li>"));
        return html("积分商城", goods + "</ul>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
