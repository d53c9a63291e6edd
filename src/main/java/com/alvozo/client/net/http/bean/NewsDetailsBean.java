/*
 * Holds the fields for one news detail record, converted through the JsonResponseParser named in
 * the xUtils annotation. All of them are Strings except ar_time, a long, and xwcid, an int. It
 * shares names such as ar_id, ar_title, ar_ly and ar_cateid with BaseNewsBean but does not extend
 * it, so values pass between the two only by copying field by field. Accessors store and return
 * values as given, with no checks.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NewsDetailsBean {

    private String ar_id;
    private String ar_title;
    /**
     * long, so an unset time reads 0 rather than null.
     */
    private long ar_time;
    private String ar_author;
    private String ar_volume;
    private String ar_userid;
    private String ar_ly;
    private String shareurl;
    //网址
    private String url;
    private String ar_cateid;
    private String ar_type;
    private String cname;
    private String ar_userpic;
    /**
     * dwid, dwname and dwlogo are Strings matching the fields of the same names in
     * MainHotBean.DistrictItem.
     */
    private String dwid;
    private String dwname;
    private String dwlogo;
    /**
     * An int here but a String in MainHotBean.DistrictItem and OrganizationDetailsTitleBean. When
     * unset it reads 0, and moving values between these types needs conversion.
     */
    private int xwcid;
    private String ar_onclick;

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

    public int getXwcid() {
        return xwcid;
    }

    public void setXwcid(int xwcid) {
        this.xwcid = xwcid;
    }

    public String getDwlogo() {
        return dwlogo;
    }

    public void setDwlogo(String dwlogo) {
        this.dwlogo = dwlogo;
    }

    public String getAr_onclick() {
        return ar_onclick;
    }

    public void setAr_onclick(String ar_onclick) {
        this.ar_onclick = ar_onclick;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }


    public String getAr_ly() {
        return ar_ly;
    }

    public void setAr_ly(String ar_ly) {
        this.ar_ly = ar_ly;
    }

    public String getAr_userpic() {
        return ar_userpic;
    }

    public void setAr_userpic(String ar_userpic) {
        this.ar_userpic = ar_userpic;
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

    public long getAr_time() {
        return ar_time;
    }

    public void setAr_time(long ar_time) {
        this.ar_time = ar_time;
    }

    public String getAr_author() {
        return ar_author;
    }

    public void setAr_author(String ar_author) {
        this.ar_author = ar_author;
    }

    public String getAr_volume() {
        return ar_volume;
    }

    public void setAr_volume(String ar_volume) {
        this.ar_volume = ar_volume;
    }

    public String getAr_userid() {
        return ar_userid;
    }

    public void setAr_userid(String ar_userid) {
        this.ar_userid = ar_userid;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * shareurl and url are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getAr_cateid() {
        return ar_cateid;
    }

    public void setAr_cateid(String ar_cateid) {
        this.ar_cateid = ar_cateid;
    }

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
    }

}
