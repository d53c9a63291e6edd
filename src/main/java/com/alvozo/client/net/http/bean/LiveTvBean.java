/*
 * Holds one schedule entry as plain strings plus a selected flag. Unlike its neighbours it carries
 * no HttpResponse annotation, so it is not marked as an xUtils answer type.
 */
package com.alvozo.client.net.http.bean;

/**
 * One programme of a channel's schedule; selected marks the one playing.
 */
public class LiveTvBean {

    private String id;
    private String name;
    /**
     * date, starttime and endtime stay raw strings; no parsing or ordering check happens here.
     */
    private String date;
    private String starttime;
    private String endtime;
    /**
     * False on a fresh instance; setting it on one entry does not clear it on others, so keeping a
     * single selection is up to the caller.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
