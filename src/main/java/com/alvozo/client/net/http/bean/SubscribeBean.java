/*
 * Holds one subscription row as six strings, stored and returned unchanged, with xUtils building
 * it through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One subscription of the user: an organization (state "1") or a self-media author (state "0").
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SubscribeBean {

    /**
     * take_id and userid are kept as text; nothing here checks that they are present or numeric.
     */
    private String take_id;
    private String userid;
    /**
     * A String, not a number: telling rows apart means comparing text, and "1".equals(getState())
     * gives false, not an exception, when state was never set.
     */
    private String state;
    private String photo;
    private String cname;
    private String dwsub;

    public String getTake_id() {
        return take_id;
    }

    public void setTake_id(String take_id) {
        this.take_id = take_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getDwsub() {
        return dwsub;
    }

    public void setDwsub(String dwsub) {
        this.dwsub = dwsub;
    }
}
