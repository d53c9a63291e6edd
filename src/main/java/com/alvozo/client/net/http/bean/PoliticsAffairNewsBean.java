/*
 * Holds one item of a response as plain properties, adding eleven fields to whatever BaseNewsBean
 * carries. The xUtils @HttpResponse annotation names JsonResponseParser as the parser that turns a
 * response into this type. Each field is read and written only through its own getter and setter,
 * with no checks or defaults. A field that is never set stays null, or 0 for ar_time.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsAffairNewsBean extends BaseNewsBean{
    /**
     * All String fields, ar_volume and ar_wl included, are kept as text exactly as set. Nothing
     * here parses them into numbers.
     */
    private String ar_type;
    private String dwlogo;
    private String ar_id;
    private String ar_title;
    private String ar_pic;
    private String ar_wl;
    private String ar_volume;
    private String dwname;
    private String dwid;
    private String xwcid;
    /**
     * ar_time is a long here, unlike the String of the same name in
     * PoliticsAffairRollingImageBean, so code moving values between the two types must convert
     * them. When unset it reads 0.
     */
    private long ar_time;

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
    }

    public String getDwlogo() {
        return dwlogo;
    }

    public void setDwlogo(String dwlogo) {
        this.dwlogo = dwlogo;
    }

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

    public String getAr_volume() {
        return ar_volume;
    }

    public void setAr_volume(String ar_volume) {
        this.ar_volume = ar_volume;
    }

    public String getDwname() {
        return dwname;
    }

    public void setDwname(String dwname) {
        this.dwname = dwname;
    }

    public String getDwid() {
        return dwid;
    }

    public void setDwid(String dwid) {
        this.dwid = dwid;
    }

    public String getXwcid() {
        return xwcid;
    }

    public void setXwcid(String xwcid) {
        this.xwcid = xwcid;
    }

    public long getAr_time() {
        return ar_time;
    }

    public void setAr_time(long ar_time) {
        this.ar_time = ar_time;
    }
}
