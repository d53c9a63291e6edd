/*
 * Holds one page of live rooms: page and allpage place it among the pages, and list carries the
 * rows as nested Bean objects of id, title and two_img. SearchLiveBean reuses this nested Bean for
 * its rows, so changing its fields changes both answers. xUtils builds it through
 * JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * One page of live rooms of a category.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveroomListBean {

    /**
     * Both ints are 0 on a fresh instance; no check here keeps page at or below allpage.
     */
    private int page;
    private int allpage;
    private List<Bean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getAllpage() {
        return allpage;
    }

    public void setAllpage(int allpage) {
        this.allpage = allpage;
    }

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * One live room.
     */
    public static class Bean {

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
}
