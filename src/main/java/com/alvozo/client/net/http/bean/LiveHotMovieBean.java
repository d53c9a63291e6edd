/*
 * Holds one hot film, parsed through JsonResponseParser as named in @HttpResponse. All four
 * fields, the id included, are strings that read null until set.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One hot film: id, title, picture and movie URL.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveHotMovieBean {

    private String ar_id;
    private String ar_title;
    private String ar_pic;
    /**
     * The film's address is a plain string; no method checks or builds it.
     */
    private String ar_movieUrl;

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

    public String getAr_movieUrl() {
        return ar_movieUrl;
    }

    public void setAr_movieUrl(String ar_movieUrl) {
        this.ar_movieUrl = ar_movieUrl;
    }
}
