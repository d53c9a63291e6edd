/*
 * Plain holder for one reporter. All six fields are strings that read null until set, and typeid
 * with typename carry the same pair of values that ReporterTypeBean holds on its own.
 */
package com.alvozo.client.net.directshow.bean;

/**
 * One reporter: name, description, photo and type.
 */
public class ReporterBean {

    /**
     * The same id and name fields appear in DirectDetailsBean as the reporter of an entry.
     */
    private String hostid;
    private String hostname;
    private String depict;
    private String photo;
    private String typeid;
    private String typename;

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

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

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
