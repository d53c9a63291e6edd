/*
 * Holds the reporter-type entries from a response, which JsonResponseParser fills from JSON as the
 * @HttpResponse annotation directs.
 */
package com.alvozo.client.net.directshow.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 记者类型列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ReporterTypeListBean extends BaseBean {

    /**
     * This field is null until the parser or setData assigns it.
     */
    private List<ReporterTypeBean> data;

    public List<ReporterTypeBean> getData() {
        return data;
    }

    public void setData(List<ReporterTypeBean> data) {
        this.data = data;
    }
}
