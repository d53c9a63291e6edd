/*
 * Holds one parsed news answer: @HttpResponse has xUtils hand the response to JsonResponseParser,
 * and the result keeps the news items in data. Each Item carries only strings, so id and ar_type
 * are neither checked nor converted here.
 */
package com.alvozo.client.net.http.bean3;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * News list of the home ask, popular-science or rumour-busting block.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Main3IndexAskBean {

    /**
     * Stays null until setData runs, so readers check for null as well as for an empty list.
     */
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    /**
     * One news item: id, title and article type.
     */
    public static class Item {

        private String id;
        private String title;
        private String ar_type;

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

        public String getAr_type() {
            return ar_type;
        }

        public void setAr_type(String ar_type) {
            this.ar_type = ar_type;
        }
    }
}
