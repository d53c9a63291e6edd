/*
 * Holds one item of a response as eleven properties: ten Strings and the long ar_time.
 * JsonResponseParser parses it, as the xUtils @HttpResponse annotation directs, and each getter
 * passes its field through unchanged. Its accessors are getCname and setCname, while
 * PoliticsLibRelativeVideoBean.Bean spells them getCName and setCName, so code handling both types
 * must use each spelling as it stands.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsLibRelativeNewsBean {
    private String ar_id;
    private String cname;
    private String ar_title;
    private String ar_pic;
    private String ar_wl;
    private String ar_type;
    private String ar_userpic;
    private String ar_volume;
    private String ar_cateid;
    /**
     * ar_time is a long, so it reads 0 when never set rather than null.
     */
    private long ar_time;
    private String ar_userid;

    public String getAr_cateid() {
        return ar_cateid;
    }

    public void setAr_cateid(String ar_cateid) {
        this.ar_cateid = ar_cateid;
    }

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

    public long getAr_time() {
        return ar_time;
    }

    public void setAr_time(long ar_time) {
        this.ar_time = ar_time;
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

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
