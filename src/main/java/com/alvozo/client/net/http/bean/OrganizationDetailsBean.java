/*
 * Holds seven String values for one record, ar_id, ar_pic, ar_time, ar_volume, ar_wl, ar_title and
 * ar_type. It is converted through JsonResponseParser, has plain accessors, and leaves anything
 * unset as null.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrganizationDetailsBean {

    private String ar_id;
    private String ar_pic;
    /**
     * ar_time is a String here, not the long used by NewsDetailsBean and BaseNewsBean, so
     * comparing or sorting by it needs parsing first.
     */
    private String ar_time;
    private String ar_volume;
    private String ar_wl;
    private String ar_title;

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
    }

    /**
     * Declared after its accessors; it behaves the same as the fields above it.
     */
    private String ar_type;

    public String getAr_id() {
        return ar_id;
    }

    public void setAr_id(String ar_id) {
        this.ar_id = ar_id;
    }

    public String getAr_pic() {
        return ar_pic;
    }

    public void setAr_pic(String ar_pic) {
        this.ar_pic = ar_pic;
    }

    public String getAr_time() {
        return ar_time;
    }

    public void setAr_time(String ar_time) {
        this.ar_time = ar_time;
    }

    public String getAr_title() {
        return ar_title;
    }

    public void setAr_title(String ar_title) {
        this.ar_title = ar_title;
    }

    public String getAr_volume() {
        return ar_volume;
    }

    public void setAr_volume(String ar_volume) {
        this.ar_volume = ar_volume;
    }

    public String getAr_wl() {
        return ar_wl;
    }

    public void setAr_wl(String ar_wl) {
        this.ar_wl = ar_wl;
    }
}
