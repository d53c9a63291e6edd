/*
 * Plain holder for one entry of a live report. All thirteen fields are strings, so any that is
 * never set reads null, and no method checks or converts them.
 */
package com.alvozo.client.net.directshow.bean;

/**
 * One entry of a live report: text, link, up to four photos or a video, and its reporter.
 */
public class DirectDetailsBean {

    private String zbxq_id;
    /**
     * hostid and hostname are the same pair of fields that ReporterBean holds for a reporter.
     */
    private String hostid;
    private String hostname;
    private String photo;
    private String depict;
    private String hrefer;
    /**
     * Held as text, unlike the numeric times of DirectBean, so a caller that needs a number must
     * parse it first.
     */
    private String time;
    /**
     * Four fixed photo slots rather than a list. A caller that shows them has to check each slot
     * for null on its own.
     */
    private String photo1;
    private String photo2;
    private String photo3;
    private String photo4;
    /**
     * The video address and its preview image are kept apart from the photo slots, each with its
     * own getter.
     */
    private String videourl;
    private String videoimg;

    public String getZbxq_id() {
        return zbxq_id;
    }

    public void setZbxq_id(String zbxq_id) {
        this.zbxq_id = zbxq_id;
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getHrefer() {
        return hrefer;
    }

    public void setHrefer(String hrefer) {
        this.hrefer = hrefer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public void setVideoimg(String videoimg) {
        this.videoimg = videoimg;
    }
}
