/*
 * Holds the answer of a message list request that also carries a top picture: @HttpResponse names
 * JsonResponseParser as its parser, and beside the inherited code and msg sits one Data holding a
 * list of Bean entries and a TopPic. Its Bean and TopPic are separate types from those of the same
 * names in ListMessageBean and ArticleBean, so an object of one cannot be passed where the other
 * is expected.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Message list answer of the public side with its top picture.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ListMessageBean2 extends BaseBean {

    /**
     * Null until set, so getData().getMessage_list() fails on an answer without data unless
     * checked first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Messages and top picture.
     */
    public static class Data {

        /**
         * The list given to the setter is stored itself, not copied; if it is never set, it stays
         * null.
         */
        private List<Bean> message_list;
        private TopPic top_pic;

        public List<Bean> getMessage_list() {
            return message_list;
        }

        public void setMessage_list(List<Bean> message_list) {
            this.message_list = message_list;
        }

        public TopPic getTop_pic() {
            return top_pic;
        }

        public void setTop_pic(TopPic top_pic) {
            this.top_pic = top_pic;
        }
    }

    /**
     * One message.
     */
    public static class Bean {

        /**
         * Keeps six fields, all also found in ListMessageBean.Bean, with type, status and
         * unit_group_id as ints that read 0 when never set.
         */
        private String message_id;
        private String title;
        private int type;
        private int status;
        private int unit_group_id;
        private long create_time;

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUnit_group_id() {
            return unit_group_id;
        }

        public void setUnit_group_id(int unit_group_id) {
            this.unit_group_id = unit_group_id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * The top picture with its link.
     */
    public static class TopPic {

        /**
         * Both fields are Strings kept as given, with no check on their form; either is null when
         * absent.
         */
        private String images;
        private String link_url;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
