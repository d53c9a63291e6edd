/*
 * Plain holder for one activity. Its values are set and read through its accessors, and no method
 * checks or converts them.
 */
package com.alvozo.client.net.http.bean;

/**
 * One activity: name, picture, times in seconds and how it opens (type "1" page, "2" external link).
 */
public class ActiveBean {

    private int aid;
    private String aname;
    private String apic;
    /**
     * Primitive longs, so an unset start or end time reads 0.
     */
    private long start_time;
    private long end_time;
    /**
     * A String, so its values are text such as "1" and "2", not numbers; an unset type reads null.
     */
    private String type;
    private String external_link;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getApic() {
        return apic;
    }

    public void setApic(String apic) {
        this.apic = apic;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExternal_link() {
        return external_link;
    }

    public void setExternal_link(String external_link) {
        this.external_link = external_link;
    }
}
