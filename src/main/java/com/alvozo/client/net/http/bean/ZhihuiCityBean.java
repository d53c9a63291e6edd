/*
 * Holds the smart-city answer as one Data object: banner is a list of Banner rows, slogan a list
 * of Slogan rows, serve a single Serve with left and right image strings, and adbanners a single
 * Banner, not a list. Banner serves both the list and the lone advert, so both carry the same
 * image, url and public Bitmap field. xUtils builds the tree through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import android.graphics.Bitmap;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Smart-city home: banners, slogans, the two service images and an advert.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ZhihuiCityBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The smart-city sections.
     */
    public static class Data {

        private List<Banner> banner;
        private List<Slogan> slogan;
        /**
         * A single object; getServe().getBanner_left() throws NullPointerException when serve was
         * never set.
         */
        private Serve serve;
        /**
         * One Banner, though named like a plural; getAdbanners returns that object or null, never
         * a list.
         */
        private Banner adbanners;

        public List<Banner> getBanner() {
            return banner;
        }

        public void setBanner(List<Banner> banner) {
            this.banner = banner;
        }

        public List<Slogan> getSlogan() {
            return slogan;
        }

        public void setSlogan(List<Slogan> slogan) {
            this.slogan = slogan;
        }

        public Serve getServe() {
            return serve;
        }

        public void setServe(Serve serve) {
            this.serve = serve;
        }

        public Banner getAdbanners() {
            return adbanners;
        }

        public void setAdbanners(Banner adbanners) {
            this.adbanners = adbanners;
        }
    }

    /**
     * A banner image with its link; bm holds the loaded image.
     */
    public static class Banner {

        /**
         * Public with no accessors, unlike image and url; null on a fresh instance, and no code
         * here fills it from image.
         */
        public Bitmap bm;

        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A slogan line with its link.
     */
    public static class Slogan {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The images of the two service blocks.
     */
    public static class Serve {

        /**
         * Both strings are stored as given; nothing here checks that either is present.
         */
        private String banner_left;
        private String banner_right;

        public String getBanner_left() {
            return banner_left;
        }

        public void setBanner_left(String banner_left) {
            this.banner_left = banner_left;
        }

        public String getBanner_right() {
            return banner_right;
        }

        public void setBanner_right(String banner_right) {
            this.banner_right = banner_right;
        }
    }
}
