/*
 * Holds the reporter entries from a response, which JsonResponseParser fills from JSON as the
 * @HttpResponse annotation directs.
 */
package com.alvozo.client.net.directshow.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 记者列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ReporterListBean extends BaseBean {

    /**
     * This field is null until the parser or setData assigns it.
     */
    private List<ReporterBean> data;

    public List<ReporterBean> getData() {
        return data;
    }

    public void setData(List<ReporterBean> data) {
        this.data = data;
    }
}
