/*
 * Holds one parsed post-list answer: data carries the posts (list) and the topics (subject)
 * together, so one request fills both. Each post is a Bean whose getItemType, from the
 * MultiItemEntity interface of BaseRecyclerViewAdapterHelper, lets a multi-type adapter pick its
 * row; HudongDetailsBean reuses Bean for the post on its details screen. Subject is the topic
 * entry that comes with the posts.
 */
package com.alvozo.client.ui.huati;

import com.alvozo.z.net.http.JsonResponseParser;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Post list answer: the posts and the topics shown above them.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HudongListBean {

    /**
     * Null until setData runs, so readers check it before reading list or subject.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Posts and topics.
     */
    public static class Data {

        private List<Bean> list;
        private List<Subject> subject;

        public List<Bean> getList() {
            return list;
        }

        public void setList(List<Bean> list) {
            this.list = list;
        }

        public List<Subject> getSubject() {
            return subject;
        }

        public void setSubject(List<Subject> subject) {
            this.subject = subject;
        }
    }

    /**
     * One post; itemType chooses the row (1 text, 2 one image, 3 images, 4 video).
     */
    public static class Bean implements MultiItemEntity {

        private String id;
        private String title;
        private String nickname;
        private String photo;
        private String content;
        /**
         * Picture addresses of the post, held apart from itemType: the bean does not derive either
         * one from the other.
         */
        private List<String> pic;
        private String video_url;
        private String address;
        /**
         * The only numeric time among the post and comment beans; comments in HudongDetailsBean
         * keep create_time as a String.
         */
        private long create_time;
        /**
         * Kept as a string, as praise is, so any arithmetic on either needs parsing first.
         */
        private String c_number;
        private String praise;
        private String shareurl;
        /**
         * Filled from the answer or by setItemType; left unset it stays 0, which is none of the
         * four row types listed above.
         */
        private int itemType;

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

        public List<String> getPic() {
            return pic;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getC_number() {
            return c_number;
        }

        public void setC_number(String c_number) {
            this.c_number = c_number;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * One topic: id, title and picture.
     */
    public static class Subject {

        /**
         * Same three string fields as HudongCateBean.Bean, in a separate type.
         */
        private String id;
        private String title;
        private String pic;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
