/*
 * Holds one category as an int jgid and a string jgname; jgid is 0 and jgname null on a fresh
 * instance, and xUtils builds it through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One organization category.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrganizationCategoryBean {

    private int jgid;
    private String jgname;

    public int getJgid() {
        return jgid;
    }

    public void setJgid(int jgid) {
        this.jgid = jgid;
    }

    public String getJgname() {
        return jgname;
    }

    public void setJgname(String jgname) {
        this.jgname = jgname;
    }
}
