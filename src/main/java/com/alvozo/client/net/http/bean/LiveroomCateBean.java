/*
 * Wraps the categories list for live rooms; each nested Bean is an id and title pair kept as
 * strings. The HttpResponse annotation names JsonResponseParser for xUtils, and the class adds no
 * logic of its own.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Live room categories answer.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveroomCateBean {

    private List<Bean> livecategory;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<Bean> getLivecategory() {
        return livecategory;
    }

    public void setLivecategory(List<Bean> livecategory) {
        this.livecategory = livecategory;
    }

    /**
     * One category.
     */
    public static class Bean {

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
}
