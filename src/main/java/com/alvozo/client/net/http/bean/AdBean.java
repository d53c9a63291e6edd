/*
 * Holds one advert, parsed through JsonResponseParser as named in @HttpResponse. The class has no
 * base type, so it carries no code or message of its own.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One advert: image, link, name, end time in seconds and media type (1 live room, 2 mini program).
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AdBean {

    private String ad_code;
    private String ad_link;
    private String ad_name;
    /**
     * A primitive long, so an advert with no end time reads 0.
     */
    private long end_time;
    /**
     * An int, so a missing type reads 0, which matches neither 1 nor 2.
     */
    private int media_type;
    private String liveid;
    private String show_text;

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getShow_text() {
        return show_text;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }
}
