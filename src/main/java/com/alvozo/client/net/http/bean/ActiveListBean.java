/*
 * Holds the activity list answer. BaseBean supplies the shared fields and list holds the
 * ActiveBean entries. url is kept once for the whole answer rather than on each entry, and parsing
 * goes through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;
import com.alvozo.z.net.http.bean.BaseBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Activity list answer: the activities and the base URL of their pages.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ActiveListBean extends BaseBean {

    private String url;
    private List<ActiveBean> list;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ActiveBean> getList() {
        return list;
    }

    public void setList(List<ActiveBean> list) {
        this.list = list;
    }
}
