/*
 * Holds one parsed topic-list answer: @HttpResponse has xUtils parse it with JsonResponseParser,
 * data keeps the topics, and each Bean carries a topic's id, title and pic as strings. Bean has
 * the same fields as HudongListBean.Subject but is a separate type, so one cannot be passed where
 * the other is expected.
 */
package com.alvozo.client.ui.huati;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Topic list answer.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HudongCateBean {

    private List<Bean> data;

    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * One topic: id, title and picture.
     */
    public static class Bean {

        private String id;
        private String title;
        private String pic;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
