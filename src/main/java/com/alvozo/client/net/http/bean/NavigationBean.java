/*
 * Holds one entry of an int res and the strings nname, nlogo and nurl, each behind a plain getter
 * and setter.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NavigationBean {

    /**
     * res is an int, so it reads 0 when never set, unlike the String fields, which read null.
     */
    private int res;
    private String nname;
    private String nlogo;
    private String nurl;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getNlogo() {
        return nlogo;
    }

    public void setNlogo(String nlogo) {
        this.nlogo = nlogo;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    private String nid;


}
