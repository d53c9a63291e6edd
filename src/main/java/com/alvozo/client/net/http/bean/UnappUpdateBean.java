/*
 * Carries a wgt version, a URL string and an id as plain fields with getters and setters.
 */
package com.alvozo.client.net.http.bean;

/**
 * @pagename: com.alvozo.client.net.http.bean
 */
public class UnappUpdateBean {

    /**
     * Stored as a double, so versions such as 1.10 and 1.1 hold the same value.
     */
    private double wgtversion;
    private String wgturl;
    private String wgtid;

    public double getWgtversion() {
        return wgtversion;
    }

    public void setWgtversion(double wgtversion) {
        this.wgtversion = wgtversion;
    }

    public String getWgturl() {
        return wgturl;
    }

    public void setWgturl(String wgturl) {
        this.wgturl = wgturl;
    }

    public String getWgtid() {
        return wgtid;
    }

    public void setWgtid(String wgtid) {
        this.wgtid = wgtid;
    }
}
