/*
 * Holds the answer of an article list request: @HttpResponse names JsonResponseParser as the
 * parser xUtils uses for this type, and the code and msg inherited from BaseBean sit beside one
 * data object. Data holds the article list and the top picture. Each nested type is a plain holder
 * whose setters store, and whose getters return, the very reference they are given.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Ask-politics article list answer with its top picture.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ArticleBean extends BaseBean {

    /**
     * Null until setData runs, so readers must check it before calling
     * getData().getArticle_list().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Articles and top picture.
     */
    public static class Data {

        /**
         * Stays null, not empty, when never set. A list passed to the setter is kept as is, not
         * copied, so later changes to that list show here.
         */
        private List<Article> article_list;
        private TopPic top_pic;

        public List<Article> getArticle_list() {
            return article_list;
        }

        public void setArticle_list(List<Article> article_list) {
            this.article_list = article_list;
        }

        public TopPic getTop_pic() {
            return top_pic;
        }

        public void setTop_pic(TopPic top_pic) {
            this.top_pic = top_pic;
        }
    }

    /**
     * One article.
     */
    public static class Article {

        private String article_id;
        private String title;
        private String photo;
        private String from;
        /**
         * A long, so values above 2147483647, the largest int, are held without overflow; it reads
         * 0 when never set.
         */
        private long create_time;

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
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
