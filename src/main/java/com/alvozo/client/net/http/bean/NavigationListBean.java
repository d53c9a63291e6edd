/*
 * Wraps a list of NavigationBean under the field lst; NavigationListBean2 holds the same element
 * type under data, so the two differ only by that field name.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Navigation answer holding the entries under "lst".
 */
@HttpResponse(parser = JsonResponseParser.class)
public class NavigationListBean {

    private List<NavigationBean> lst;

    public List<NavigationBean> getLst() {
        return lst;
    }

    public void setLst(List<NavigationBean> lst) {
        this.lst = lst;
    }
}
