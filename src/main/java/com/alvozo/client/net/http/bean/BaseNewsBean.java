/*
 * Serves as the common value holder for news-style items, with the xUtils HttpResponse annotation
 * naming JsonResponseParser for conversion. The ar_ fields, id, state and stick are protected, so
 * subclasses such as FavouriteBean and MainPagerNewsBean reach them directly. activitybean,
 * organizationlist, show_text and adListBean are private and reachable only through their
 * accessors. Every accessor stores or returns the value as given, with no checks or copies.
 * Defaults are Java's own: null for objects and zero for stick, ar_length and ar_time.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BaseNewsBean {
    /**
     * Protected rather than private, so subclasses share these fields by name, and a change here
     * alters every subclass.
     */
    protected String ar_cateid;
    protected String state;

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    /**
     * Declared between accessors rather than with the other fields. As an int it reads 0 when
     * never set, which callers cannot tell apart from an explicit 0.
     */
    protected int stick;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    protected String ar_id;
    protected String ar_ly;
    /**
     * ar_length and ar_time are long, so unset values read 0 rather than null, unlike the String
     * fields around them.
     */
    protected long ar_length;
    protected String ar_pic1;
    protected String ar_pic2;
    protected String ar_pic;
    protected long ar_time;
    protected String ar_title;


    protected String ar_userpic;
    protected String ar_volume;
    protected String ar_wl;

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

    public String getAr_ly() {
        return ar_ly;
    }

    public void setAr_ly(String ar_ly) {
        this.ar_ly = ar_ly;
    }

    public long getAr_length() {
        return ar_length;
    }

    public void setAr_length(long ar_length) {
        this.ar_length = ar_length;
    }

    public String getAr_pic1() {
        return ar_pic1;
    }

    public void setAr_pic1(String ar_pic1) {
        this.ar_pic1 = ar_pic1;
    }

    public String getAr_pic2() {
        return ar_pic2;
    }

    public void setAr_pic2(String ar_pic2) {
        this.ar_pic2 = ar_pic2;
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

    protected String ar_type;

    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private ActiveBean activitybean;

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * bean's contents. It returns null if nothing was set.
     */
    public List<OrganizationBean> getOrganizationlist() {
        return organizationlist;
    }

    public void setOrganizationlist(List<OrganizationBean> organizationlist) {
        this.organizationlist = organizationlist;
    }

    private List<OrganizationBean> organizationlist;

    public String getShow_text() {
        return show_text;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    private String show_text;

    private AdListBean adListBean;

    public AdListBean getAdListBean() {
        return adListBean;
    }

    public void setAdListBean(AdListBean adListBean) {
        this.adListBean = adListBean;
    }

    public ActiveBean getActivitybean() {
        return activitybean;
    }

    public void setActivitybean(ActiveBean activitybean) {
        this.activitybean = activitybean;
    }
}
