/*
 * Holds one comment, parsed through JsonResponseParser as named in @HttpResponse. CommentListBean
 * collects these in its list.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One comment of a news item, video or activity.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CommentBean {

    /**
     * Two int ids, plid and id, are kept side by side; both read 0 until set.
     */
    private int plid;
    private int id;
    private String userid;
    private String nickname;
    private String photo;
    /**
     * The time is text, so a caller that needs it as a number or date must parse it first.
     */
    private String saytime;
    private String saytext;
    /**
     * An int count that reads 0 until set, unlike count below, which is a string.
     */
    private int zcnum;
    /**
     * Held as a string, so it reads null rather than 0 when the answer lacks it.
     */
    private String count;

    public int getPlid() {
        return plid;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSaytime() {
        return saytime;
    }

    public void setSaytime(String saytime) {
        this.saytime = saytime;
    }

    public String getSaytext() {
        return saytext;
    }

    public void setSaytext(String saytext) {
        this.saytext = saytext;
    }

    public int getZcnum() {
        return zcnum;
    }

    public void setZcnum(int zcnum) {
        this.zcnum = zcnum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
