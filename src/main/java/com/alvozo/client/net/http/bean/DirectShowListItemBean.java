/*
 * Plain holder for one show, listed in the rows of CloudDirectShowListBean. Values pass through
 * its accessors with no checks or conversions.
 */
package com.alvozo.client.net.http.bean;

/**
 * One cloud live show: title, picture, times in seconds and id.
 */
public class DirectShowListItemBean {

    private String zb_id;
    private String title;
    /**
     * Two pictures are kept, topimage and photo, each with its own getter, and neither falls back
     * to the other.
     */
    private String topimage;
    private String photo;
    /**
     * Primitive longs, so unset times read 0.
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

    public String getTopimage() {
        return topimage;
    }

    public void setTopimage(String topimage) {
        this.topimage = topimage;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
