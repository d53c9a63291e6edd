/*
 * Serves the topic endpoints from lists seeded out of topics.json rather than from a real server.
 * Each route answers with a code and data JSONObject. Posting, liking and commenting change those
 * same lists, so later reads see the change. Lists come newest first by numeric id, ten to a page.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.obj;

/**
 * The backend's endpoints for topics (huati / hudong): topic categories, the topics of a category,
 * the posts of a topic (or of all topics), posting, likes, comments with their replies and search.
 * Lists page by number, 10 a page; posts newest first.
 */
final class TopicRoutes {
    private static final String HOST = "news.tvapp.example/api2/index/";
    private static final int PAGE = 10;

    private TopicRoutes() {
    }

    static void register(Backend b) {
        b.seed("topics.json");
        b.route(r -> obj("code", 200, "data", b.list("topiccates")), HOST + "subjectcate");
        b.route(r -> obj("code", 200, "data", page(b.list("topics").stream()
                .filter(t -> t.getString("cate_id").equals(r.p("id"))), r.i("page"))), HOST + "subject");
        b.route(r -> obj("code", 200, "data", obj("list", page(posts(b)
                .filter(p -> r.p("id").isEmpty() || p.getString("topic_id").equals(r.p("id"))), r.i("page"))
                .stream().map(p -> post(b, p)).collect(Collectors.toList()), "subject", hot(b))),
                HOST + "subject_content_list");
        b.route(r -> obj("code", 200, "data", obj("list", page(posts(b).filter(p -> p.getString("content").contains(r.p("key"))
                || topic(b, p).getString("title").contains(r.p("key"))), r.i("page"))
                .stream().map(p -> post(b, p)).collect(Collectors.toList()))), HOST + "search_subject");
        b.route(r -> add(b, r), HOST + "add_subject_content");
        b.route(r -> praise(b, r), HOST + "add_praise");
        b.route(r -> comment(b, r), HOST + "add_comment");
        b.route(r -> details(b, r), HOST + "comment_list");
    }

    /** Published posts, newest first. */
    private static Stream<JSONObject> posts(Backend b) {
        return b.list("topicposts").stream().sorted(Comparator.comparingInt((JSONObject p) -> p.getIntValue("id")).reversed());
    }

    /** Page n (from 1) of 10 items. */
    private static List<JSONObject> page(Stream<JSONObject> items, int n) {
        return items.skip((long) Math.max(n - 1, 0) * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    private static JSONObject topic(Backend b, JSONObject post) {
        return b.find("topics", "id", post.getString("topic_id"));
    }

    /** The four topics with the most posts, shown above the feed. */
    private static List<JSONObject> hot(Backend b) {
        return b.list("topics").stream().sorted(Comparator.comparingLong((JSONObject t) -> b.list("topicposts").stream()
                .filter(p -> p.getString("topic_id").equals(t.getString("id"))).count()).reversed())
                .limit(4).collect(Collectors.toList());
    }

    /** A post as the lists parse it: author, topic title, counters; itemType 1 text, 2 one image, 3 images, 4 video. */
    private static JSONObject post(Backend b, JSONObject p) {
        JSONObject u = b.user(p.getString("user_id"));
        List<String> pics = p.getJSONArray("pic").toJavaList(String.class);
        return obj("id", p.getString("id"), "title", topic(b, p).getString("title"),
                "nickname", u == null ? "" : u.getString("nickname"), "photo", u == null ? "" : u.getString("photo"),
                "content", p.getString("content"), "pic", pics, "video_url", p.getString("video_url"),
                "address", p.getString("address"), "create_time", p.getLongValue("create_time"),
                "c_number", String.valueOf(b.list("topiccomments").stream().filter(c -> c.getString("post_id").equals(p.getString("id"))).count()),
                "praise", p.getString("praise"), "shareurl", "http://topics.tvportal.example/subject/show?id=" + p.getString("id"),
                "itemType", !p.getString("video_url").isEmpty() ? 4 : pics.size() > 1 ? 3 : pics.size() + 1);
    }

    private static Object add(Backend b, Backend.Req r) {
        if (b.user(r.p("user_id")) == null) {
            return obj("code", 1, "message", "请先登录");
        }
        b.find("topics", "id", r.p("cate_id"));
        List<String> pics = new ArrayList<>();
        for (int i = 1; !r.p("pic" + i).isEmpty(); i++) {
            pics.add(r.p("pic" + i));
        }
        if (r.p("content").isBlank() && pics.isEmpty() && r.p("video_url").isEmpty()) {
            return obj("code", 1, "message", "请填入发布内容");
        }
        String address = String.join("", r.p("city"), r.p("district"));
        b.list("topicposts").add(obj("id", String.valueOf(b.nextId("topicposts", "id")), "topic_id", r.p("cate_id"),
                "user_id", r.p("user_id"), "content", r.p("content"), "pic", pics, "video_url", r.p("video_url"),
                "address", address, "create_time", System.currentTimeMillis() / 1000, "praise", "0"));
        return obj("code", 200, "message", "提交成功");
    }

    /** type 1 likes a post, type 2 a comment. */
    private static Object praise(Backend b, Backend.Req r) {
        JSONObject o = b.find(r.p("type").equals("2") ? "topiccomments" : "topicposts", "id", r.p("id"));
        o.put("praise", String.valueOf(o.getIntValue("praise") + 1));
        return obj("code", 200, "message", "点赞成功");
    }

    /** pid 0 comments on the post cate_id, otherwise replies to comment pid. */
    private static Object comment(Backend b, Backend.Req r) {
        if (b.user(r.p("user_id")) == null) {
            return obj("code", 1, "Message", "请先登录");
        }
        b.find("topicposts", "id", r.p("cate_id"));
        if (!r.p("pid").equals("0")) {
            b.find("topiccomments", "id", r.p("pid"));
        }
        if (r.p("content").isBlank()) {
            return obj("code", 1, "Message", "评论内容不能为空");
        }
        b.list("topiccomments").add(obj("id", String.valueOf(b.nextId("topiccomments", "id")), "post_id", r.p("cate_id"),
                "pid", r.p("pid"), "user_id", r.p("user_id"), "content", r.p("content"),
                "create_time", System.currentTimeMillis() / 1000, "praise", "0"));
        return obj("code", 200, "Message", "评论成功");
    }

    /** The post (cate_id) and page n of its comments, newest first, each with its replies. */
    private static Object details(Backend b, Backend.Req r) {
        JSONObject p = b.find("topicposts", "id", r.p("cate_id"));
        Stream<JSONObject> top = b.list("topiccomments").stream().filter(c -> c.getString("post_id").equals(p.getString("id"))
                && c.getString("pid").equals("0")).sorted(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
        return obj("code", 200, "data", obj("info", post(b, p), "list", page(top, r.i("page")).stream().map(c -> {
            JSONObject o = commentItem(b, c);
            o.put("children", b.list("topiccomments").stream().filter(k -> k.getString("pid").equals(c.getString("id")))
                    .map(k -> commentItem(b, k)).collect(Collectors.toList()));
            return o;
        }).collect(Collectors.toList())));
    }

    private static JSONObject commentItem(Backend b, JSONObject c) {
        JSONObject u = b.user(c.getString("user_id"));
        return obj("id", c.getString("id"), "nickname", u == null ? "" : u.getString("nickname"),
                "photo", u == null ? "" : u.getString("photo"), "content", c.getString("content"),
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getLongValue("create_time") * 1000)),
                "praise", c.getString("praise"));
    }
}
