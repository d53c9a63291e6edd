/*
 * Holds the home answer as one Data object with three lists: article holds Article rows of id,
 * title and title_pre, while yes_reply and no_reply both hold Item rows with id, title, zwt,
 * zwt_link, group_name and create_time. Because both reply lists share the Item type, one piece of
 * display code can serve either list. Every row is reached through getData first, and xUtils
 * builds the tree through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Ask-politics home answer: the top article and replied and unreplied messages.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WlwzShouyeBean {

    /**
     * A single object, not a list; getData().getArticle() throws NullPointerException when data
     * was never set.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The home sections.
     */
    public static class Data {

        private List<Article> article;
        /**
         * Rows are split by the field that holds them; Item itself has no reply flag, so a row's
         * state is known only from which list it sits in.
         */
        private List<Item> yes_reply;
        private List<Item> no_reply;

        public List<Article> getArticle() {
            return article;
        }

        public void setArticle(List<Article> article) {
            this.article = article;
        }

        public List<Item> getYes_reply() {
            return yes_reply;
        }

        public void setYes_reply(List<Item> yes_reply) {
            this.yes_reply = yes_reply;
        }

        public List<Item> getNo_reply() {
            return no_reply;
        }

        public void setNo_reply(List<Item> no_reply) {
            this.no_reply = no_reply;
        }
    }

    /**
     * An article: id, title and title prefix.
     */
    public static class Article {

        private String id;
        private String title;
        private String title_pre;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_pre() {
            return title_pre;
        }

        public void setTitle_pre(String title_pre) {
            this.title_pre = title_pre;
        }
    }

    /**
     * A message with its unit.
     */
    public static class Item {

        private String id;
        private String title;
        private String zwt;
        /**
         * Stored as given; nothing here checks that it is a link or that it matches zwt.
         */
        private String zwt_link;
        private String group_name;
        /**
         * A raw string; no date parsing, so ordering by it compares text.
         */
        private String create_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getZwt() {
            return zwt;
        }

        public void setZwt(String zwt) {
            this.zwt = zwt;
        }

        public String getZwt_link() {
            return zwt_link;
        }

        public void setZwt_link(String zwt_link) {
            this.zwt_link = zwt_link;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
