/*
 * Holds the details answer for one notice. The shared fields come from BaseBean, and the notice
 * itself sits in the nested Bean under data, which callers read through getData(). The
 * @HttpResponse annotation gives parsing of the reply to JsonResponseParser.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Notice or article details answer.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class NoticeDetailsBean extends BaseBean {

    /**
     * Stays null until set, so callers check it before reading the notice's fields.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * The notice: title, text, page URL, share URL and time in seconds.
     */
    public static class Bean {

        private String title;
        private String content;
        private String url;
        private String share_url;
        /**
         * A primitive long, so a notice with no time reads 0 rather than null.
         */
        private long create_time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }
}
