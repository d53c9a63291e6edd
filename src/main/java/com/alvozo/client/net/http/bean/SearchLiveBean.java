/*
 * Wraps one list whose rows reuse LiveroomListBean.Bean, so results carry the same id, title and
 * two_img fields as a category page, but without page or allpage.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Live room search answer; the rows are live rooms.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SearchLiveBean {

    private List<LiveroomListBean.Bean> list;

    public List<LiveroomListBean.Bean> getList() {
        return list;
    }

    public void setList(List<LiveroomListBean.Bean> list) {
        this.list = list;
    }
}
