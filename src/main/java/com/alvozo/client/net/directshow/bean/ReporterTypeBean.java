/*
 * Plain holder for one reporter type's id and name, the same pair ReporterBean carries as typeid
 * and typename.
 */
package com.alvozo.client.net.directshow.bean;

/**
 * One reporter type.
 */
public class ReporterTypeBean {

    private String typeid;
    private String typename;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
