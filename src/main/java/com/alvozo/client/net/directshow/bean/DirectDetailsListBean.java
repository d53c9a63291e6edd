/*
 * Holds the live-content entries from a response, which JsonResponseParser fills from JSON as the
 * @HttpResponse annotation directs.
 */
package com.alvozo.client.net.directshow.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 直播内容列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DirectDetailsListBean extends BaseBean {

    /**
     * This field is null until the parser or setData assigns it.
     */
    private List<DirectDetailsBean> data;

    public List<DirectDetailsBean> getData() {
        return data;
    }

    public void setData(List<DirectDetailsBean> data) {
        this.data = data;
    }
}
