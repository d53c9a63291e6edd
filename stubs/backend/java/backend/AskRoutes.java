package backend;

import static backend.Backend.obj;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The backend's endpoints for the ask-politics module (com.alvozo.asklib): staff login and
 * passwords (with SMS codes), the message lists and their handling (review, reply, return,
 * delay), units and their administrators, notices. Index commands need the sign of a login.
 */
final class AskRoutes {
    private static final String LOGIN = "portal.example/api1/login/index?cmd=";
    private static final String INDEX = "portal.example/api1/index/index?cmd=";
    private static final String PAGES = "http://portal.example/api1/index/";
    private static final JSONObject DEFAULTS = obj("delay", "0", "delay_days", "", "delay_reason", "",
            "jianyi_delay_time", "", "read_num", "0", "xz_unit_id", "", "back_reason", "", "set_noreply_time_deanline", "",
            "focus", 0, "superiors", 0, "send", 0, "send_shangji", 0, "sixin", 0, "classic_case_staus", 0,
            "rdzx_fenlei", 0, "votes_like", 0, "votes_unlike", 0);

    private AskRoutes() {
    }

    static void register(Backend b) {
        b.seed("ask.json");
        b.list("ask_messages").forEach(m -> DEFAULTS.forEach(m::putIfAbsent));
        b.route(r -> ok(b.object("ask_version")), "portal.example/api1/login?cmd=version");
        b.route(r -> login(b, r), LOGIN + "loginxz");
        b.route(r -> admin(b, "uphone", r.p("phone")) != null ? ok("") : fail("该手机号未绑定账号"), LOGIN + "checkphone");
        b.route(r -> sms(b, r.p("phone"), r.p("type"), r.p("arr[unit]") + r.p("arr[number]")), LOGIN + "sendphone");
        b.route(r -> {
            message(b, r).put("send", 1);
            return sms(b, r.p("phone"), r.p("type"), r.p("arr[unit]"));
        }, LOGIN + "sendphone_type");
        b.route(r -> {
            JSONObject s = lastCode(b, r.p("phone"));
            if (s == null || !s.getString("code").equals(r.p("code"))) {
                return fail("验证码错误");
            }
            s.put("checked", true);
            return ok("");
        }, LOGIN + "checkcode");
        b.route(r -> password(b, r), LOGIN + "updatepassword");

        index(b, "listmessagexz", (r, staff) -> ok(messages(b, r)));
        index(b, "showmessagexz", (r, staff) -> ok(details(b, r, staff)));
        index(b, "back_message_reason", (r, staff) -> update(message(b, r), "退回成功", "status", 5, "back_reason", r.p("back_reason")));
        index(b, "updateunittable", (r, staff) -> ok(b.list("ask_admins").stream().filter(a -> a.getIntValue("groupid") == 4)
                .map(a -> obj("unit_group_id", a.get("unit_group_id"), "group_name", a.get("name"), "phone", a.get("phone"),
                        "uphone", a.get("uphone"), "industry_division", a.get("industry_division"))).collect(Collectors.toList())));
        index(b, "updatesendflag", (r, staff) -> {
            JSONObject m = message(b, r);
            for (String flag : new String[]{"send_shangji", "send"}) {
                if (!r.p("arr[" + flag + "]").isEmpty()) {
                    m.put(flag, r.i("arr[" + flag + "]"));
                }
            }
            return ok("");
        });
        index(b, "fixmessagexz", (r, staff) -> {
            JSONObject m = b.find("ask_messages", "message_id", r.p("arr[id]"));
            for (String key : new String[]{"title", "content", "xz_unit_id", "tj_reason"}) {
                m.put(key, r.p("arr[" + key + "]"));
            }
            for (String key : new String[]{"type", "unit_group_id", "status", "classic_case_staus", "superiors", "sixin", "focus"}) {
                m.put(key, r.i("arr[" + key + "]"));
            }
            return ok("");
        });
        index(b, "showrank", (r, staff) -> rank(b, r.i("arr[unit_group_id]")));
        index(b, "getadmin", (r, staff) -> {
            JSONObject a = new JSONObject(new LinkedHashMap<>(r.p("unit_group_id").isEmpty() ? staff
                    : b.list("ask_admins").stream().filter(o -> o.getString("unit_group_id").equals(r.p("unit_group_id"))
                    && o.getString("groupid").equals(r.p("groupid"))).findFirst().orElseThrow(() -> new Backend.NotFound("no admin"))));
            a.remove("password");
            return ok(a);
        });
        index(b, "fixadmin", (r, staff) -> {
            JSONObject a = b.find("ask_admins", "admin_id", r.p("arr[admin_id]"));
            Stream.of("name", "uphone", "phone", "telephone", "email", "address").forEach(k -> a.put(k, r.p("arr[" + k + "]")));
            return ok("");
        });
        index(b, "submitreplyxz", (r, staff) -> reply(b, message(b, r), r.p("arr[content]")));
        index(b, "fixreplyxz", (r, staff) -> update(b.find("ask_replies", "message_id", r.p("arr[message_id]")), "修改成功",
                "content", r.p("arr[content]")));
        index(b, "gsw_reply_message", (r, staff) -> {
            JSONObject m = message(b, r);
            if (!r.p("dx_content").isEmpty()) {
                sms(b, m.getString("phone"), "gsw", r.p("dx_content"));
            }
            return reply(b, m, r.p("content"));
        });
        index(b, "quitsys", (r, staff) -> {
            b.list("ask_sessions").removeIf(s -> s.getString("sign").equals(r.p("sign")));
            return ok("");
        });
        index(b, "articlelist", (r, staff) -> ok(b.list("ask_articles").stream()
                .filter(a -> a.getString("cate_id").equals(r.p("arr[cate_id]")))
                .sorted(Comparator.comparingLong((JSONObject a) -> a.getLongValue("update_time")).reversed())
                .skip((long) r.i("cur") * r.i("num")).limit(r.i("num")).map(a -> {
                    JSONObject o = new JSONObject(new LinkedHashMap<>(a));
                    o.remove("content");
                    return o;
                }).collect(Collectors.toList())));
        index(b, "articlecontent", (r, staff) -> {
            JSONObject a = b.find("ask_articles", "article_id", r.p("arr[article_id]"));
            String url = PAGES + "article?article_id=" + a.getString("article_id");
            return ok(obj("title", a.get("title"), "content", a.get("content"), "url", url, "share_url", url,
                    "create_time", a.get("update_time")));
        });
        index(b, "delay_message_reason", (r, staff) -> update(message(b, r), "延期申请已提交", "delay", "2",
                "delay_reason", r.p("delay_reason"), "delay_days", r.p("delay_days")));
        index(b, "shangji_delay_message", (r, staff) -> update(message(b, r), "操作成功", "delay", r.p("delay"),
                "delay_days", r.p("delay_days"), "jianyi_delay_time", r.p("delay").equals("3")
                        ? String.valueOf(System.currentTimeMillis() / 1000 + r.i("delay_days") * 86400L) : ""));
        index(b, "set_delay_message", (r, staff) -> update(message(b, r), "设置成功", "delay", "1", "set_noreply_time_deanline",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(r.i("set_noreply_time") * 1000L))));
    }

    /** An index command: answered only for the sign of a current login, else code 227 (login expired). */
    private static void index(Backend b, String cmd, BiFunction<Backend.Req, JSONObject, Object> handler) {
        b.route(r -> b.list("ask_sessions").stream().filter(s -> s.getString("sign").equals(r.p("sign"))).findFirst()
                .map(s -> handler.apply(r, b.find("ask_admins", "admin_id", s.getString("admin_id"))))
                .orElse(obj("code", 227, "msg", "登录已失效")), INDEX + cmd);
    }

    private static Object login(Backend b, Backend.Req r) {
        JSONObject a = admin(b, "username", r.p("username"));
        if (a == null || !a.getString("password").equals(r.p("password"))) {
            return fail("用户名或密码错误");
        }
        String sign = UUID.randomUUID().toString().replace("-", "");
        b.list("ask_sessions").add(obj("sign", sign, "admin_id", a.get("admin_id")));
        JSONObject superior = b.list("ask_admins").stream().filter(s -> s.getIntValue("groupid") == 9).findFirst().orElse(a);
        return ok(obj("sign", sign, "groupid", a.get("groupid"), "unit_group_id", a.get("unit_group_id"),
                "shangji_phone", superior.get("uphone")));
    }

    /** By user name and old password, or (empty user name) by a phone whose SMS code was checked. */
    private static Object password(Backend b, Backend.Req r) {
        JSONObject a;
        if (!r.p("username").isEmpty()) {
            a = admin(b, "username", r.p("username"));
            if (a == null || !a.getString("password").equals(r.p("oldpassword"))) {
                return fail("原密码错误");
            }
        } else {
            JSONObject s = lastCode(b, r.p("phone"));
            if (s == null || !s.getBooleanValue("checked")) {
                return fail("请先验证手机");
            }
            s.put("checked", false);
            a = admin(b, "uphone", r.p("phone"));
        }
        if (r.p("newpassword").isEmpty()) {
            return fail("新密码不能为空");
        }
        a.put("password", r.p("newpassword"));
        return ok("");
    }

    /** Stores a sent SMS; types 1 and 4 carry a new verification code. */
    private static Object sms(Backend b, String phone, String type, String text) {
        if (phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        String code = type.equals("1") || type.equals("4") ? String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)) : "";
        b.list("ask_sms").add(obj("phone", phone, "type", type, "code", code, "text", code.isEmpty() ? text : "验证码" + code,
                "time", System.currentTimeMillis() / 1000));
        return obj("code", 200, "msg", "短信发送成功");
    }

    private static JSONObject lastCode(Backend b, String phone) {
        List<JSONObject> sms = b.list("ask_sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).getString("phone").equals(phone) && !sms.get(i).getString("code").isEmpty()) {
                return sms.get(i);
            }
        }
        return null;
    }

    /** One page (num a page, page cur from 0, newest first) of one status; tab 1 also holds the returned (5) ones. */
    private static List<JSONObject> messages(Backend b, Backend.Req r) {
        String status = r.p("arr[status]"), unit = r.p("arr[unit_group_id]");
        return b.list("ask_messages").stream()
                .filter(m -> status.isEmpty() || m.getString("status").equals(status) || status.equals("1") && m.getIntValue("status") == 5)
                .filter(m -> unit.isEmpty() || m.getString("unit_group_id").equals(unit) || m.getString("xz_unit_id").contains("," + unit + ","))
                .filter(m -> r.p("arr[type]").isEmpty() || m.getString("type").equals(r.p("arr[type]")))
                .filter(m -> r.p("arr[superiors]").isEmpty() || m.getString("superiors").equals(r.p("arr[superiors]")))
                .sorted(Comparator.comparingInt((JSONObject m) -> m.getIntValue("message_id")).reversed())
                .skip((long) r.i("cur") * r.i("num")).limit(r.i("num")).map(m -> {
                    JSONObject o = new JSONObject(new LinkedHashMap<>(m));
                    o.put("jianjie", o.remove("content").toString().replaceAll("<[^>]*>", ""));
                    o.put("xz_flag", m.getString("xz_unit_id").length() > 1 ? 1 : 0);
                    return o;
                }).collect(Collectors.toList());
    }

    /** A message with its co-handling units, page URLs and reply; a unit's reading counts in read_num. */
    private static JSONObject details(Backend b, Backend.Req r, JSONObject staff) {
        JSONObject m = message(b, r);
        if (staff.getIntValue("groupid") == 4) {
            m.put("read_num", String.valueOf(m.getIntValue("read_num") + 1));
        }
        String id = m.getString("message_id");
        JSONObject o = new JSONObject(new LinkedHashMap<>(m));
        o.put("number", "WZ" + (100000 + m.getIntValue("message_id")));
        o.put("xz_flag", m.getString("xz_unit_id").length() > 1 ? "1" : "0");
        o.put("unit_IdandName_zhu", unitName(b, m.getString("unit_group_id")));
        o.put("unit_IdandName_xz", Arrays.stream(m.getString("xz_unit_id").split(",")).filter(u -> !u.isEmpty())
                .map(u -> obj("unit_group_id", u, "name", unitName(b, u))).collect(Collectors.toList()));
        o.put("url_show_only_message", PAGES + "show_message?message_id=" + id);
        o.put("url_fix_message_edit", PAGES + "fix_message?message_id=" + id);
        o.put("url_reply_edit", PAGES + "reply_edit?message_id=" + id);
        JSONObject reply = b.list("ask_replies").stream().filter(p -> p.getString("message_id").equals(id)).findFirst()
                .map(p -> obj("create_time_xz_ex", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.getLongValue("create_time") * 1000)),
                        "url_show_only_reply", PAGES + "show_reply?message_id=" + id, "url_fix_reply_edit", PAGES + "fix_reply?message_id=" + id))
                .orElse(null);
        return obj("message", o, "reply", reply, "share_url", PAGES + "share?message_id=" + id);
    }

    private static Object reply(Backend b, JSONObject m, String content) {
        if (m.getIntValue("status") == 3) {
            return fail("该留言已回复");
        }
        if (content.isEmpty()) {
            return fail("回复内容不能为空");
        }
        b.list("ask_replies").add(obj("message_id", m.get("message_id"), "content", content, "create_time", System.currentTimeMillis() / 1000));
        m.put("status", 3);
        return obj("code", 200, "msg", "回复成功");
    }

    /** Reply rate among the unit's (all units' for 0) handled messages, satisfaction from the citizens' votes. */
    private static Object rank(Backend b, int unit) {
        List<JSONObject> handled = b.list("ask_messages").stream().filter(m -> (unit == 0 || m.getIntValue("unit_group_id") == unit)
                && (m.getIntValue("status") == 2 || m.getIntValue("status") == 3)).collect(Collectors.toList());
        long replied = handled.stream().filter(m -> m.getIntValue("status") == 3).count();
        int like = handled.stream().mapToInt(m -> m.getIntValue("votes_like")).sum();
        int votes = like + handled.stream().mapToInt(m -> m.getIntValue("votes_unlike")).sum();
        return ok(obj("reply_rate", handled.isEmpty() ? "--" : replied * 100 / handled.size() + "%",
                "satisfaction_degree", votes == 0 ? "--" : like * 100 / votes + "%"));
    }

    private static JSONObject message(Backend b, Backend.Req r) {
        return b.find("ask_messages", "message_id", r.p("message_id").isEmpty() ? r.p("arr[message_id]") : r.p("message_id"));
    }

    private static Object update(JSONObject o, String msg, Object... keyValues) {
        o.putAll(obj(keyValues));
        return obj("code", 200, "msg", msg);
    }

    private static String unitName(Backend b, String unit) {
        return b.list("ask_admins").stream().filter(a -> a.getString("unit_group_id").equals(unit)).findFirst()
                .map(a -> a.getString("name")).orElse("");
    }

    private static JSONObject admin(Backend b, String key, String value) {
        return b.list("ask_admins").stream().filter(a -> !value.isEmpty() && value.equals(a.getString(key))).findFirst().orElse(null);
    }

    private static JSONObject ok(Object data) {
        return obj("code", 200, "msg", "成功", "data", data);
    }

    private static JSONObject fail(String msg) {
        return obj("code", 201, "msg", msg);
    }
}
