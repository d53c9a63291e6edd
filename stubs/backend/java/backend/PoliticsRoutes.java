package backend;

import static backend.Backend.obj;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The backend's endpoints for politics affairs (organizations, politics library, services, smart city) and the ask-politics client screens. */
final class PoliticsRoutes {
    private static final String ZW = "news-api.example/api/zw/";
    private static final String GSRM = "inquiry.example/api1/gsrm/index?cmd=";
    private static final String PAGES = "http://inquiry.example/api1/gsrm/";

    private PoliticsRoutes() {
    }

    static void register(Backend b) {
        b.seed("politics.json");
        // organizations and their news
        b.route(r -> Backend.page(zwNews(b).filter(n -> r.p("dwid").isEmpty() || n.getString("dwid").equals(r.p("dwid"))),
                "ar_id", r.i("ar_id")), ZW + "news");
        b.route(r -> zwNews(b).filter(n -> n.getString("rolling").equals("1")).collect(Collectors.toList()), ZW + "index");
        b.route(r -> {
            List<String> followed = b.list("takes").stream().filter(t -> t.getString("ptuid").equals(r.p("user_id"))
                    && t.getString("state").equals("1")).map(t -> t.getString("userid")).collect(Collectors.toList());
            return Backend.page(zwNews(b).filter(n -> followed.contains(n.getString("dwid"))), "ar_id", r.i("ar_id"));
        }, "news-api.example/api2/zw/follow_news");
        b.route(r -> b.list("organizations"), ZW + "allzwdw");
        b.route(r -> b.find("organizations", "dwid", r.p("dwid")), "news-api.example/api2/index/zwindex");
        b.route(r -> b.list("zwcolumns").stream().filter(c -> c.getString("dwid").equals(r.p("dwid"))).collect(Collectors.toList()),
                ZW + "zwxwcol");
        b.route(r -> Backend.page(zwNews(b).filter(n -> n.getString("xwcid").equals(r.p("xwcid"))), "ar_id", r.i("ar_id")),
                ZW + "colnews");
        b.route(r -> {
            JSONObject n = zwNews(b).filter(o -> o.getString("ar_id").equals(r.p("ar_id"))).findFirst()
                    .orElseThrow(() -> new Backend.NotFound("no zwnews " + r.p("ar_id")));
            b.find("zwnews", "ar_id", r.p("ar_id")).put("ar_onclick", String.valueOf(n.getIntValue("ar_onclick") + 1));
            return n;
        }, ZW + "getone");
        // an article's related news: the other news of its column, newest first
        b.route(r -> zwNews(b).filter(n -> n.getString("xwcid").equals(r.p("xwcid")) && !n.getString("ar_id").equals(r.p("ar_id")))
                .limit(5).collect(Collectors.toList()), ZW + "correlation");
        b.route(r -> b.list("zwservices"), ZW + "zwfw");
        // politics library (leaders)
        b.route(r -> b.list("leaders").stream().sorted(Comparator.comparingInt(l -> l.getIntValue("zk_myorder")))
                .map(l -> without(l, "news")).collect(Collectors.toList()), "news-api.example/api/zk/index");
        b.route(r -> Backend.page(b.list("leadercareer").stream().filter(c -> c.getString("zk_id").equals(r.p("zk_id"))),
                "zk_lvli_id", r.i("zk_lvli_id")), "news-api.example/api/zk/zkli");
        b.route(r -> {
            List<Object> ids = b.find("leaders", "zk_id", r.p("zk_id")).getJSONArray("news");
            return Backend.page(b.news().filter(n -> ids.contains(n.getString("id"))), "ar_id", r.i("ar_id"))
                    .stream().map(b::newsItem).collect(Collectors.toList());
        }, "news-api.example/api/zk/news");
        // handy services and smart city
        b.route(r -> obj("data", b.list("handyservices")), "api.tvnews.example/api2/handyservice/index");
        b.route(r -> obj("data", List.of(), "seachdata", b.list("handyservices").stream()
                .flatMap(c -> c.getJSONArray("list").toJavaList(JSONObject.class).stream())
                .filter(s -> !r.p("key").isEmpty() && s.getString("name").contains(r.p("key"))).collect(Collectors.toList())),
                "api.tvnews.example/api2/handyservice/seachindex");
        b.route(r -> obj("data", b.object("wisdom")), "app.example/api2/index/wisdom");
        // ask-politics, citizen side: messages, replies, votes, articles
        b.route(r -> ok(obj("message_list", messages(b, r.p("arr[status]"), r.p("arr[unit_group_id]"))
                .skip((long) r.i("cur") * r.i("num")).limit(r.i("num")).collect(Collectors.toList()),
                "top_pic", home(b).get("top_pic"))), GSRM + "listmessage_tu");
        b.route(r -> ok(details(b, b.find("inquiry_messages", "message_id", r.p("message_id")))), GSRM + "showmessagexz");
        b.route(r -> {
            JSONObject m = b.find("inquiry_messages", "message_id", r.p("arr[message_id]"));
            String key = r.p("arr[attitude]").equals("1") ? "votes_like" : "votes_unlike";
            m.put(key, m.getIntValue(key) + 1);
            return obj("code", 200, "msg", "评价成功", "data", "");
        }, GSRM + "attitudemessage");
        b.route(r -> addMessage(b, r), GSRM + "addmessage");
        b.route(r -> ok(obj("ad_ppt", home(b).get("ad_ppt"), "ad_tubiao", home(b).get("ad_tubiao"), "ad_zwt", home(b).get("ad_zwt"),
                "article", articles(b, "").limit(5).map(a -> obj("id", a.get("article_id"), "title", a.get("title")))
                        .collect(Collectors.toList()))), GSRM + "wlwz_shouye");
        b.route(r -> ok(obj("article_list", articles(b, r.p("arr[cate_id]")).skip((long) r.i("cur") * r.i("num")).limit(r.i("num"))
                .map(a -> without(a, "content")).collect(Collectors.toList()), "top_pic", home(b).get("top_pic"))), GSRM + "listarticle_tu");
        b.route(r -> {
            JSONObject a = b.find("inquiry_articles", "article_id", r.p("article_id"));
            String url = PAGES + "article?article_id=" + a.getString("article_id");
            return ok(obj("title", a.get("title"), "content", a.get("content"), "url", url, "share_url", url,
                    "create_time", a.get("create_time")));
        }, GSRM + "showarticle");
        b.route(r -> ok(messages(b, "", "").filter(m -> !r.p("arr[number_or_title]").isEmpty()
                        && (m.getString("number").contains(r.p("arr[number_or_title]")) || m.getString("title").contains(r.p("arr[number_or_title]"))))
                .skip((long) r.i("cur") * r.i("num")).limit(r.i("num")).collect(Collectors.toList())), GSRM + "search_num");
        // the pages the screens' web views load
        b.route(r -> page(b.find("inquiry_messages", "message_id", r.p("message_id")).getString("title"),
                b.find("inquiry_messages", "message_id", r.p("message_id")).getString("content")), "inquiry.example/api1/gsrm/show_message");
        b.route(r -> page("回复", b.find("inquiry_replies", "message_id", r.p("message_id")).getString("content")),
                "inquiry.example/api1/gsrm/show_reply");
        b.route(r -> page(b.find("inquiry_articles", "article_id", r.p("article_id")).getString("title"),
                b.find("inquiry_articles", "article_id", r.p("article_id")).getString("content")), "inquiry.example/api1/gsrm/article");
    }

    /** Politics news, newest first, with their organization's name and logo joined in. */
    private static Stream<JSONObject> zwNews(Backend b) {
        return b.list("zwnews").stream().sorted(Comparator.comparingInt((JSONObject n) -> n.getIntValue("ar_id")).reversed()).map(n -> {
            JSONObject o = without(n, "content");
            JSONObject org = b.find("organizations", "dwid", n.getString("dwid"));
            o.putAll(obj("dwname", org.get("dwname"), "dwlogo", org.get("dwlogo"), "ar_cateid", n.get("xwcid"),
                    "ar_userid", n.get("dwid"), "ar_volume", String.valueOf(b.comments(n.getString("ar_id"), "1").count())));
            return o;
        });
    }

    /** Messages of a status (99 or empty: all) and unit (empty: all), newest first. */
    private static Stream<JSONObject> messages(Backend b, String status, String unit) {
        return b.list("inquiry_messages").stream()
                .filter(m -> status.isEmpty() || status.equals("99") || m.getString("status").equals(status))
                .filter(m -> unit.isEmpty() || m.getString("unit_group_id").equals(unit))
                .sorted(Comparator.comparingInt((JSONObject m) -> m.getIntValue("message_id")).reversed())
                .map(m -> without(m, "content"));
    }

    private static JSONObject details(Backend b, JSONObject m) {
        String id = m.getString("message_id");
        JSONObject o = without(m, "content");
        o.putAll(obj("xz_flag", "0", "url_show_only_message", PAGES + "show_message?message_id=" + id));
        JSONObject reply = b.list("inquiry_replies").stream().filter(p -> p.getString("message_id").equals(id)).findFirst().orElse(null);
        List<String> progress = new java.util.ArrayList<>();
        if (reply != null) {
            progress.add(time(reply.getLongValue("create_time")) + " 单位已回复");
        }
        if (m.getIntValue("status") >= 2) {
            progress.add(time(m.getLongValue("create_time") + 3600) + " 留言已审核，转交办理单位");
        }
        progress.add(time(m.getLongValue("create_time")) + " 网友提交留言");
        return obj("message", o, "reply", reply == null ? null : obj("create_time_xz_ex", time(reply.getLongValue("create_time")).substring(0, 16),
                "url_show_only_reply", PAGES + "show_reply?message_id=" + id), "msg_prog_desc", progress,
                "share_url", PAGES + "show_message?message_id=" + id);
    }

    /** A citizen's message: every field required, the SMS code the phone last received must match; it waits for review (status 1). */
    private static Object addMessage(Backend b, Backend.Req r) {
        for (String key : new String[]{"title", "content", "unit_group_id", "type", "phone", "code", "name"}) {
            if (r.p("arr[" + key + "]").isBlank()) {
                return obj("code", 201, "msg", "留言信息不完整");
            }
        }
        List<JSONObject> sms = b.list("ask_sms") == null ? List.of() : b.list("ask_sms");
        String code = sms.stream().filter(s -> s.getString("phone").equals(r.p("arr[phone]")) && !s.getString("code").isEmpty())
                .reduce((first, second) -> second).map(s -> s.getString("code")).orElse(null);
        if (!r.p("arr[code]").equals(code)) {
            return obj("code", 201, "msg", "验证码错误");
        }
        int id = b.nextId("inquiry_messages", "message_id");
        String number = "WZ" + new SimpleDateFormat("yyyy").format(new Date()) + String.format("%04d", id);
        JSONObject m = obj("message_id", String.valueOf(id), "number", number, "title", r.p("arr[title]"),
                "content", r.p("arr[content]"), "name", r.p("arr[name]"), "phone", r.p("arr[phone]"), "type", r.i("arr[type]"),
                "status", 1, "unit_group_id", r.i("arr[unit_group_id]"), "create_time", System.currentTimeMillis() / 1000,
                "votes_like", 0, "votes_unlike", 0);
        if (!r.p("image").isEmpty()) {
            m.put("content", m.getString("content") + "<p><img src=\"" + r.p("image") + "\"/></p>");
        }
        b.list("inquiry_messages").add(m);
        return obj("code", 200, "msg", "留言成功", "data", number);
    }

    private static Stream<JSONObject> articles(Backend b, String cate) {
        return b.list("inquiry_articles").stream().filter(a -> cate.isEmpty() || a.getString("cate_id").equals(cate))
                .sorted(Comparator.comparingLong((JSONObject a) -> a.getLongValue("create_time")).reversed());
    }

    private static JSONObject home(Backend b) {
        return b.object("inquiry_home");
    }

    private static JSONObject without(JSONObject o, String key) {
        JSONObject copy = new JSONObject(new LinkedHashMap<>(o));
        copy.remove(key);
        return copy;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static JSONObject ok(Object data) {
        return obj("code", 200, "msg", "成功", "data", data);
    }
}
