/*
 * Plain holder for one TV channel. All five fields are strings that read null until set, and no
 * method checks or converts them.
 */
package com.alvozo.client.net.http.bean;

/**
 * One TV channel: name, picture, current programme, group id and stream.
 */
public class CloudTVListItemBean {

    private String name;
    private String img;
    private String livename;
    private String group_id;
    /**
     * The stream address sits in rtmp alone; unlike FMBean, there is no hls field here.
     */
    private String rtmp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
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
}
