/*
 * Plain holder for one live report, read and written through its getters and setters. No method
 * checks or converts a value.
 */
package com.alvozo.client.net.directshow.bean;

/**
 * One live report: title, description, cover, category, presenter and times in seconds.
 */
public class DirectBean {

    /**
     * Every field except the two times is a String, so any of them reads null until set.
     */
    private String zb_id;
    private String title;
    private String depict;
    private String photo;
    private String classify;
    private String presenter;
    /**
     * Primitive longs, so a start or end time that is never set reads 0 rather than null.
     */
    private long starttime;
    private long endtime;

    public String getZb_id() {
        return zb_id;
    }

    public void setZb_id(String zb_id) {
        this.zb_id = zb_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
