/*
 * Holds four string values, ar_areaid, ar_arid, ar_name and ar_pic, each behind a plain getter and
 * setter with no checks. The xUtils HttpResponse annotation names JsonResponseParser as the
 * converter for this type, and any value never set stays null.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AreaBean {

    private String ar_areaid;

    private String ar_arid;

    private String ar_name;

    private String ar_pic;

    public String getAr_areaid() {
        return ar_areaid;
    }

    public void setAr_areaid(String ar_areaid) {
        this.ar_areaid = ar_areaid;
    }

    public String getAr_arid() {
        return ar_arid;
    }

    public void setAr_arid(String ar_arid) {
        this.ar_arid = ar_arid;
    }

    public String getAr_name() {
        return ar_name;
    }

    public void setAr_name(String ar_name) {
        this.ar_name = ar_name;
    }

    public String getAr_pic() {
        return ar_pic;
    }

    public void setAr_pic(String ar_pic) {
        this.ar_pic = ar_pic;
    }
}
