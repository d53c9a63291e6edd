/*
 * Holds one item of a response as nine String properties, with the xUtils @HttpResponse annotation
 * naming JsonResponseParser as its parser. Each getter returns its field unchanged, or null when
 * unset.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RelativeNewsBean {
    /**
     * This type has no ar_time or ar_volume, so code that reads those from other item beans gets
     * nothing here.
     */
    private String ar_id;
    private String ar_title;
    private String ar_pic;
    private String ar_cateid;
    private String ar_ly;
    private String ar_type;
    private String ar_userpic;
    private String ar_wl;
    /**
     * Named userid, without the ar_ prefix that PoliticsLibRelativeNewsBean and VideoDetailsBean
     * use for ar_userid. Code copying between those types has to map this field by hand.
     */
    private String userid;

    public String getAr_pic() {
        return ar_pic;
    }

    public void setAr_pic(String ar_pic) {
        this.ar_pic = ar_pic;
    }

    public String getAr_cateid() {
        return ar_cateid;
    }

    public void setAr_cateid(String ar_cateid) {
        this.ar_cateid = ar_cateid;
    }

    public String getAr_ly() {
        return ar_ly;
    }

    public void setAr_ly(String ar_ly) {
        this.ar_ly = ar_ly;
    }

    public String getAr_title() {
        return ar_title;
    }

    public void setAr_title(String ar_title) {
        this.ar_title = ar_title;
    }

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAr_id() {
        return ar_id;
    }

    public void setAr_id(String ar_id) {
        this.ar_id = ar_id;
    }
}
