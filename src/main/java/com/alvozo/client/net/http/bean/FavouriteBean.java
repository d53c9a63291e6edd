/*
 * Adds keep_id to every field inherited from BaseNewsBean, so one instance carries those fields
 * plus this extra string.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class FavouriteBean extends BaseNewsBean {


    private String keep_id;

    public String getKeep_id() {
        return keep_id;
    }

    public void setKeep_id(String keep_id) {
        this.keep_id = keep_id;
    }
}
