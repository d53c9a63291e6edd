/*
 * Wraps a single list, radiolist, of CloudTVListItemBean entries. The setter keeps the caller's
 * list object and the getter returns that same object, or null when unset.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CloudTVBean {


    private List<CloudTVListItemBean> radiolist;


    public List<CloudTVListItemBean> getRadiolist() {
        return radiolist;
    }

    public void setRadiolist(List<CloudTVListItemBean> radiolist) {
        this.radiolist = radiolist;
    }
}
