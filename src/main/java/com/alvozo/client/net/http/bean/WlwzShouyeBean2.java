/*
 * Holds a second home answer as one Data object with four lists: ad_ppt and ad_zwt both hold
 * AdItem rows, article holds ArticleItem rows of id and title, and ad_tubiao holds TuBiao rows of
 * images and title. AdItem and TuBiao both store an images string but are separate types. AdItem
 * alone adds state beyond the answer, a public Bitmap field. xUtils builds the tree through
 * JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import android.graphics.Bitmap;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Ask-politics home answer: slides, articles, icons and the unit advert.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WlwzShouyeBean2 {

    /**
     * Null on a fresh instance, so chained calls such as getData().getArticle() throw
     * NullPointerException until it is set.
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

        /**
         * ad_ppt and ad_zwt share AdItem, so code handling one list can take the other.
         */
        private List<AdItem> ad_ppt;
        private List<ArticleItem> article;
        private List<TuBiao> ad_tubiao;
        private List<AdItem> ad_zwt;

        public List<AdItem> getAd_ppt() {
            return ad_ppt;
        }

        public void setAd_ppt(List<AdItem> ad_ppt) {
            this.ad_ppt = ad_ppt;
        }

        public List<ArticleItem> getArticle() {
            return article;
        }

        public void setArticle(List<ArticleItem> article) {
            this.article = article;
        }

        public List<TuBiao> getAd_tubiao() {
            return ad_tubiao;
        }

        public void setAd_tubiao(List<TuBiao> ad_tubiao) {
            this.ad_tubiao = ad_tubiao;
        }

        public List<AdItem> getAd_zwt() {
            return ad_zwt;
        }

        public void setAd_zwt(List<AdItem> ad_zwt) {
            this.ad_zwt = ad_zwt;
        }
    }

    /**
     * An advert image with its link; bm holds the loaded image.
     */
    public static class AdItem {

        /**
         * Public and without accessors, unlike the private string fields; null on a fresh
         * instance, and nothing here ties it to the images string.
         */
        public Bitmap bm;

        /**
         * Named images but a single String; no splitting into several images happens here.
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

    /**
     * An article: id and title.
     */
    public static class ArticleItem {

        private String id;
        private String title;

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
    }

    /**
     * An icon entry: image and title.
     */
    public static class TuBiao {

        private String images;
        private String title;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
