/*
 * Holds the live-show entries from a response, which JsonResponseParser fills from JSON as the
 * @HttpResponse annotation directs.
 */
package com.alvozo.client.net.directshow.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 直播列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DirectListBean extends BaseBean {

    /**
     * This field is null until the parser or setData assigns it.
     */
    private List<DirectBean> data;

    public List<DirectBean> getData() {
        return data;
    }

    public void setData(List<DirectBean> data) {
        this.data = data;
    }
}
