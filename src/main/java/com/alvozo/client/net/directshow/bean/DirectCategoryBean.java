/*
 * Plain holder for one category's id and name. Both are strings that read null until set.
 */
package com.alvozo.client.net.directshow.bean;

/**
 * One live report category.
 */
public class DirectCategoryBean {

    private String classifyid;
    private String classifyname;

    public String getClassifyid() {
        return classifyid;
    }

    public void setClassifyid(String classifyid) {
        this.classifyid = classifyid;
    }

    public String getClassifyname() {
        return classifyname;
    }

    public void setClassifyname(String classifyname) {
        this.classifyname = classifyname;
    }
}
