/*
 * Holds one organization record as flat fields: most are strings stored and returned unchanged,
 * sort is the only int, and cateName is the only camel-case name among them. No method here
 * derives or checks a value, and xUtils builds instances through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One government organization: id, name, logo, description, counts, sort and its category name.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrganizationBean {

    private String dwid;
    private String dwname;
    private String dwlogo;
    private String dwdes;
    private String dwsub;
    /**
     * count and onclick are strings, so numeric use needs parsing by the caller; a non-number
     * there makes Integer.parseInt throw NumberFormatException.
     */
    private String count;
    private String onclick;
    /**
     * 0 on a fresh instance, so records left unset all tie at 0 when ordered by this value.
     */
    private int sort;
    private String cateName;

    public String getDwid() {
        return dwid;
    }

    public void setDwid(String dwid) {
        this.dwid = dwid;
    }

    public String getDwname() {
        return dwname;
    }

    public void setDwname(String dwname) {
        this.dwname = dwname;
    }

    public String getDwlogo() {
        return dwlogo;
    }

    public void setDwlogo(String dwlogo) {
        this.dwlogo = dwlogo;
    }

    public String getDwdes() {
        return dwdes;
    }

    public void setDwdes(String dwdes) {
        this.dwdes = dwdes;
    }

    public String getDwsub() {
        return dwsub;
    }

    public void setDwsub(String dwsub) {
        this.dwsub = dwsub;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
}
