/*
 * Holds one parsed post-details answer in data, which pairs the post itself (info) with its
 * comment tree (list). The post reuses HudongListBean.Bean, so the details screen reads the same
 * fields, itemType included, as the post list. Comments nest through CommentBean.children, each
 * reply being a CommentBean with children of its own.
 */
package com.alvozo.client.ui.huati;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Post details answer: the post and its comments.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HudongDetailsBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The post and its comments.
     */
    public static class Data {

        /**
         * Same type as a post row in HudongListBean, so its create_time is a long while the
         * comments below keep theirs as a String.
         */
        private HudongListBean.Bean info;
        private List<CommentBean> list;

        public HudongListBean.Bean getInfo() {
            return info;
        }

        public void setInfo(HudongListBean.Bean info) {
            this.info = info;
        }

        public List<CommentBean> getList() {
            return list;
        }

        public void setList(List<CommentBean> list) {
            this.list = list;
        }
    }

    /**
     * One comment with its replies.
     */
    public static class CommentBean {

        private String id;
        private String nickname;
        private String photo;
        private String content;
        private String create_time;
        /**
         * Kept as a string, so any arithmetic on it needs parsing first.
         */
        private String praise;
        /**
         * The type sets no limit on nesting depth; it stays null until setChildren runs, so code
         * walking the tree checks for null before recursing.
         */
        private List<CommentBean> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public List<CommentBean> getChildren() {
            return children;
        }

        public void setChildren(List<CommentBean> children) {
            this.children = children;
        }
    }
}
