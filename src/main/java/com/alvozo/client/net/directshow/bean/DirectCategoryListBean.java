/*
 * Holds the live-category entries from a response, which JsonResponseParser fills from JSON as the
 * @HttpResponse annotation directs.
 */
package com.alvozo.client.net.directshow.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 直播分类列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DirectCategoryListBean extends BaseBean {

    /**
     * This field is null until the parser or setData assigns it.
     */
    private List<DirectCategoryBean> data;

    public List<DirectCategoryBean> getData() {
        return data;
    }

    public void setData(List<DirectCategoryBean> data) {
        this.data = data;
    }
}
