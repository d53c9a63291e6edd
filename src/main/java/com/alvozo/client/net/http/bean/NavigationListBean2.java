/*
 * Same element type as NavigationListBean, stored under data instead; the getter returns the
 * stored list, or null if never set.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Navigation answer holding the entries under "data".
 */
@HttpResponse(parser = JsonResponseParser.class)
public class NavigationListBean2 {

    private List<NavigationBean> data;

    public List<NavigationBean> getData() {
        return data;
    }

    public void setData(List<NavigationBean> data) {
        this.data = data;
    }
}
