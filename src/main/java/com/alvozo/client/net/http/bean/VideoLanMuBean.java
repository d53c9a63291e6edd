/*
 * Holds a two-level list: data holds Data columns, each with cate_id, cate_name, cate_pic,
 * add_time and a list of Bean videos, and each Bean is an ar_id, ar_title and ar_pic string
 * triple. Showing a column's videos means walking data and then each column's list. Every value is
 * a string or list stored as given, and xUtils builds the whole tree through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Video programme columns answer, each column with its latest videos.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VideoLanMuBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One column.
     */
    public static class Data {

        private String cate_id;
        private String cate_name;
        private String cate_pic;
        /**
         * Kept as a raw string; no date parsing or ordering happens here.
         */
        private String add_time;
        /**
         * Null on a fresh Data; the getter returns the stored list itself, so code iterating it
         * must cope with null.
         */
        private List<Bean> list;

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getCate_pic() {
            return cate_pic;
        }

        public void setCate_pic(String cate_pic) {
            this.cate_pic = cate_pic;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public List<Bean> getList() {
            return list;
        }

        public void setList(List<Bean> list) {
            this.list = list;
        }
    }

    /**
     * One video of a column.
     */
    public static class Bean {

        /**
         * A different type from the Bean classes nested in other answers, so imports must name
         * VideoLanMuBean.Bean.
         */
        private String ar_id;
        private String ar_title;
        private String ar_pic;

        public String getAr_id() {
            return ar_id;
        }

        public void setAr_id(String ar_id) {
            this.ar_id = ar_id;
        }

        public String getAr_title() {
            return ar_title;
        }

        public void setAr_title(String ar_title) {
            this.ar_title = ar_title;
        }

        public String getAr_pic() {
            return ar_pic;
        }

        public void setAr_pic(String ar_pic) {
            this.ar_pic = ar_pic;
        }
    }
}
