/*
 * Holds one record of a response as four String properties, with JsonResponseParser named as its
 * parser by the xUtils @HttpResponse annotation. The getters return exactly what was set, null
 * included.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsLibPersonalInfoBean {
    private String zk_lvli_id;
    private String zk_lvli_jj;
    /**
     * zk_year and zk_month are kept as two separate Strings, so anything built from both has to
     * join and parse them itself. Nothing here checks their range.
     */
    private String zk_year;
    private String zk_month;

    public String getZk_lvli_id() {
        return zk_lvli_id;
    }

    public void setZk_lvli_id(String zk_lvli_id) {
        this.zk_lvli_id = zk_lvli_id;
    }

    public String getZk_lvli_jj() {
        return zk_lvli_jj;
    }

    public void setZk_lvli_jj(String zk_lvli_jj) {
        this.zk_lvli_jj = zk_lvli_jj;
    }

    public String getZk_year() {
        return zk_year;
    }

    public void setZk_year(String zk_year) {
        this.zk_year = zk_year;
    }

    public String getZk_month() {
        return zk_month;
    }

    public void setZk_month(String zk_month) {
        this.zk_month = zk_month;
    }
}
