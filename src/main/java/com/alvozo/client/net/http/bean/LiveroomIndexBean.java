/*
 * Gathers the home lists of live rooms in one object: three lists of the nested Bean type, each an
 * id, title and two_img string, plus one list of Adv entries pairing an image string with a link
 * string. The three room lists share one element type, so the same handling code can take any of
 * them. xUtils builds it through JsonResponseParser per the HttpResponse annotation; the class
 * only stores values.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Live room home answer: video, AM and FM rooms and the adverts.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveroomIndexBean {

    /**
     * Each list field is null on a fresh instance and stays null if never set, so iterating one
     * that was never set throws NullPointerException.
     */
    private List<Bean> livevideolist;
    private List<Bean> liveam810list;
    private List<Bean> livefm1024list;
    private List<Adv> liveadvslist;

    public List<Bean> getLivevideolist() {
        return livevideolist;
    }

    public void setLivevideolist(List<Bean> livevideolist) {
        this.livevideolist = livevideolist;
    }

    public List<Bean> getLiveam810list() {
        return liveam810list;
    }

    public void setLiveam810list(List<Bean> liveam810list) {
        this.liveam810list = liveam810list;
    }

    public List<Bean> getLivefm1024list() {
        return livefm1024list;
    }

    public void setLivefm1024list(List<Bean> livefm1024list) {
        this.livefm1024list = livefm1024list;
    }

    public List<Adv> getLiveadvslist() {
        return liveadvslist;
    }

    public void setLiveadvslist(List<Adv> liveadvslist) {
        this.liveadvslist = liveadvslist;
    }

    /**
     * One live room.
     */
    public static class Bean {

        /**
         * Its id, title and two_img fields repeat LiveroomListBean.Bean, but the two are separate
         * types and cannot be swapped.
         */
        private String id;
        private String title;
        private String two_img;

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

        public String getTwo_img() {
            return two_img;
        }

        public void setTwo_img(String two_img) {
            this.two_img = two_img;
        }
    }

    /**
     * One advert image with its link.
     */
    public static class Adv {

        private String adv_img;
        private String adv_url;

        public String getAdv_img() {
            return adv_img;
        }

        public void setAdv_img(String adv_img) {
            this.adv_img = adv_img;
        }

        public String getAdv_url() {
            return adv_url;
        }

        public void setAdv_url(String adv_url) {
            this.adv_url = adv_url;
        }
    }
}
