/*
 * Holds one entry of a response as nine String properties, with JsonResponseParser attached as its
 * parser through the xUtils @HttpResponse annotation. Unlike PoliticsAffairNewsBean, it does not
 * extend BaseNewsBean and has no ar_type or ar_volume, so the two types cannot stand in for each
 * other.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsAffairRollingImageBean {
    private String ar_id;
    private String ar_title;
    private String ar_pic;
    private String ar_wl;
    private String dwname;
    private String xwcid;
    /**
     * ar_time is a String here, while most beans in this package keep it as a long. No numeric
     * default applies, so an unset value reads null rather than 0.
     */
    private String ar_time;
    private String dwlogo;
    private String dwid;

    public String getAr_id() {
        return ar_id;
    }

    public void setAr_id(String ar_id) {
        this.ar_id = ar_id;
    }

    public String getAr_title() {
        return ar_title;
    }

    public void setAr_title(String ar_title) {
        this.ar_title = ar_title;
    }

    public String getAr_pic() {
        return ar_pic;
    }

    public void setAr_pic(String ar_pic) {
        this.ar_pic = ar_pic;
    }

    public String getAr_wl() {
        return ar_wl;
    }

    public void setAr_wl(String ar_wl) {
        this.ar_wl = ar_wl;
    }

    public String getDwname() {
        return dwname;
    }

    public void setDwname(String dwname) {
        this.dwname = dwname;
    }

    public String getXwcid() {
        return xwcid;
    }

    public void setXwcid(String xwcid) {
        this.xwcid = xwcid;
    }

    public String getAr_time() {
        return ar_time;
    }

    public void setAr_time(String ar_time) {
        this.ar_time = ar_time;
    }

    public String getDwlogo() {
        return dwlogo;
    }

    public void setDwlogo(String dwlogo) {
        this.dwlogo = dwlogo;
    }

    public String getDwid() {
        return dwid;
    }

    public void setDwid(String dwid) {
        this.dwid = dwid;
    }
}
