/*
 * Plain holder for one radio channel. All seven fields are strings that read null until set.
 */
package com.alvozo.client.net.http.bean;

/**
 * One radio channel: name, pictures, current programme, group id and streams.
 */
public class FMBean {

    private String name;
    private String livename;
    /**
     * img and logo are two separate pictures, each with its own getter.
     */
    private String img;
    private String logo;
    private String group_id;
    /**
     * Two stream addresses, rtmp and hls, are kept. Choosing between them is up to the caller, and
     * either may be null.
     */
    private String rtmp;
    private String hls;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }
}
