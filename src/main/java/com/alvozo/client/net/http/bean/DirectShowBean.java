/*
 * Holds a response envelope of an int code, a message string and a CloudDirectShowListBean
 * payload, converted through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DirectShowBean {
    private int code;
    /**
     * The field is spelled Message while its accessors are getMessage and setMessage, so mapping
     * by field name and mapping by accessor see different names.
     */
    private String Message;
    private CloudDirectShowListBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CloudDirectShowListBean getData() {
        return data;
    }

    public void setData(CloudDirectShowListBean data) {
        this.data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
