/*
 * Holds one entry of a response as five String properties prefixed zk_, parsed by
 * JsonResponseParser as the xUtils @HttpResponse annotation directs. Each field has a plain getter
 * and setter and stays null until set.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsLibBean {
    private String zk_id;
    private String zk_name;
    private String zk_photo;
    private String zk_job;
    /**
     * zk_myorder is stored as text, so comparing two values with String.compareTo goes character
     * by character. For example "10" sorts before "9" unless the values are parsed to numbers
     * first.
     */
    private String zk_myorder;

    public String getZk_myorder() {
        return zk_myorder;
    }

    public void setZk_myorder(String zk_myorder) {
        this.zk_myorder = zk_myorder;
    }

    public String getZk_id() {
        return zk_id;
    }

    public void setZk_id(String zk_id) {
        this.zk_id = zk_id;
    }

    public String getZk_name() {
        return zk_name;
    }

    public void setZk_name(String zk_name) {
        this.zk_name = zk_name;
    }

    public String getZk_photo() {
        return zk_photo;
    }

    public void setZk_photo(String zk_photo) {
        this.zk_photo = zk_photo;
    }

    public String getZk_job() {
        return zk_job;
    }

    public void setZk_job(String zk_job) {
        this.zk_job = zk_job;
    }
}
