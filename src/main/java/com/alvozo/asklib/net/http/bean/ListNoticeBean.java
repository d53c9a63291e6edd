/*
 * Holds the answer of a notice list request: @HttpResponse names JsonResponseParser as its parser,
 * BaseBean supplies code and msg, and data holds a list of Bean notices whose accessors only store
 * and return fields.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Notice list answer.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ListNoticeBean extends BaseBean {

    /**
     * Null, not empty, when never set; the setter keeps the given list itself.
     */
    private List<Bean> data;

    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * One notice.
     */
    public static class Bean {

        private String article_id;
        private String title;
        private String remark;
        private String photo;
        /**
         * A long that reads 0 when never set, so a notice without it cannot be told from one set
         * to 0.
         */
        private long update_time;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }
    }
}
