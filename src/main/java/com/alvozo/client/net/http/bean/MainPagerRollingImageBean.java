/*
 * Holds one entry of string fields, from id and ar_id through ar_tj_color, with plain accessors
 * and JsonResponseParser named for conversion. It also carries a public Android Bitmap field, bm,
 * which has no accessors and starts null until something assigns it.
 */
package com.alvozo.client.net.http.bean;

import android.graphics.Bitmap;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MainPagerRollingImageBean {


    private String id;
    private String ar_id;
    private String ar_title;
    private String ar_pic;

    private String ar_type;

    /**
     * ar_time is a String here, while BaseNewsBean and MainHotBean.Item hold it as long, so
     * converting between those types needs this value parsed.
     */
    private String ar_time;
    private String ar_userid;
    private String ar_wl;
    private String cname;

    private String ar_userpic;
    private String ar_ly;
    private String state;

    public String getAr_ly() {
        return ar_ly;
    }

    public void setAr_ly(String ar_ly) {
        this.ar_ly = ar_ly;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public String getAr_time() {
        return ar_time;
    }

    public void setAr_time(String ar_time) {
        this.ar_time = ar_time;
    }

    public String getAr_userid() {
        return ar_userid;
    }

    public void setAr_userid(String ar_userid) {
        this.ar_userid = ar_userid;
    }

    public String getAr_userpic() {
        return ar_userpic;
    }

    public void setAr_userpic(String ar_userpic) {
        this.ar_userpic = ar_userpic;
    }

    public String getAr_wl() {
        return ar_wl;
    }

    public void setAr_wl(String ar_wl) {
        this.ar_wl = ar_wl;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
    }



    public String getAr_tj_color() {
        return ar_tj_color;
    }

    public void setAr_tj_color(String ar_tj_color) {
        this.ar_tj_color = ar_tj_color;
    }

    /**
     * ar_tj_color is stored as given, with no parsing here.
     */
    private String ar_tj_color;
    /**
     * Public and without a getter or setter, so callers read and write bm directly. While the bean
     * is reachable, the Bitmap it references stays reachable too and cannot be garbage-collected.
     */
    public Bitmap bm;



}
