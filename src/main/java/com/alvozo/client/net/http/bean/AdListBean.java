/*
 * Holds the adverts of one position as a list of AdBean under data. It has its own string code
 * because it has no base class, and parsing goes through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Advert list answer of one advert position.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AdListBean {

    private String code;
    private List<AdBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<AdBean> getData() {
        return data;
    }

    public void setData(List<AdBean> data) {
        this.data = data;
    }
}
