/*
 * Pairs two Strings, xwcid and xwcname, behind plain accessors. xwcid is a String here although
 * NewsDetailsBean holds a field of that name as an int.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrganizationDetailsTitleBean {

    private String xwcid;
    private String xwcname;

    public String getXwcid() {
        return xwcid;
    }

    public void setXwcid(String xwcid) {
        this.xwcid = xwcid;
    }

    public String getXwcname() {
        return xwcname;
    }

    public void setXwcname(String xwcname) {
        this.xwcname = xwcname;
    }
}
