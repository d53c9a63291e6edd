package com.alvozo.client.ui.profile;

/**
 * The user's account on the direct-show (live reporting) service.
 */
public class DirectShowAccount {

    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
