/*
 * Holds nine string values for one record, including ar_id, ar_title, ar_cateid, ar_morepic and
 * shareurl, converted through JsonResponseParser. Unlike BaseNewsBean it extends nothing and has
 * no numeric fields, so every unset value reads null and callers must check for that before use.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GalleryBean {

    private String cname;
    /**
     * ar_morepic is kept as a single String with no parsing here; whatever structure it has is
     * left to the code that reads it.
     */
    private String ar_morepic;
    private String ar_volume;
    private String ar_id;
    private String ar_userid;
    private String ar_cateid;
    private String ar_title;
    private String ar_userpic;
    private String shareurl;

    /**
     * Accessors follow the get/set pattern with the field name's underscores kept, for example
     * getAr_title for ar_title.
     */
    public String getAr_title() {
        return ar_title;
    }

    public void setAr_title(String ar_title) {
        this.ar_title = ar_title;
    }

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

    public String getAr_morepic() {
        return ar_morepic;
    }

    public void setAr_morepic(String ar_morepic) {
        this.ar_morepic = ar_morepic;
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

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
