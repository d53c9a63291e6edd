/*
 * Models the TV answer as a two-level tree: Tv3Bean holds the channels in videolist, each
 * Tv3ListBean holds its own programmes in listprogram, and each Tv3ListNameBean is one programme
 * entry. @HttpResponse has xUtils parse the response into this type with JsonResponseParser. Every
 * value, times and ids included, is kept as a String, so any parsing or ordering of programmes is
 * left to whoever reads the bean.
 */
package com.alvozo.client.net.http.bean3;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * TV channels answer, each channel with its programme list.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Tv3Bean {

    /**
     * Null until setVideolist runs, so readers check it before iterating the channels.
     */
    private List<Tv3ListBean> videolist;

    public List<Tv3ListBean> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<Tv3ListBean> videolist) {
        this.videolist = videolist;
    }

    /**
     * One channel: name, pictures, group id and streams.
     */
    public static class Tv3ListBean {

        private String name;
        private String img;
        private String thimg;
        private String group_id;
        /**
         * rtmp and hls are two separate stream addresses kept for each channel; the bean stores
         * both and chooses neither.
         */
        private String rtmp;
        private String hls;
        /**
         * Each channel owns its programme list; it stays null until setListprogram runs.
         */
        private List<Tv3ListNameBean> listprogram;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getThimg() {
            return thimg;
        }

        public void setThimg(String thimg) {
            this.thimg = thimg;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }

        public String getHls() {
            return hls;
        }

        public void setHls(String hls) {
            this.hls = hls;
        }

        public List<Tv3ListNameBean> getListprogram() {
            return listprogram;
        }

        public void setListprogram(List<Tv3ListNameBean> listprogram) {
            this.listprogram = listprogram;
        }
    }

    /**
     * One programme: start time and name.
     */
    public static class Tv3ListNameBean {

        /**
         * Kept as the raw string with no format check, so comparing or sorting two programmes
         * means parsing it first.
         */
        private String starttime;
        private String name;

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
