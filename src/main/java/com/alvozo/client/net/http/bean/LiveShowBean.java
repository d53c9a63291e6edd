/*
 * Carries one show as four strings and nothing else: the setters store what they get and the
 * getters return it, with no parsing, so the type id and location stay text. xUtils builds it
 * through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One slow-live show: title, picture, location and type id.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveShowBean {

    /**
     * Kept as a String, so comparing ids means comparing text, not numbers.
     */
    private String zhiboslow_type_id;
    private String title;
    private String pic;
    private String location;

    public String getZhiboslow_type_id() {
        return zhiboslow_type_id;
    }

    public void setZhiboslow_type_id(String zhiboslow_type_id) {
        this.zhiboslow_type_id = zhiboslow_type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
