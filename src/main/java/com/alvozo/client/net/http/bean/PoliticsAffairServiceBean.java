/*
 * Holds one service entry as three strings, name, logo and link, each stored and returned
 * unchanged; xUtils builds instances through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One government service: name, logo and link.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsAffairServiceBean {

    private String name;
    private String logo;
    /**
     * Not checked here; any string, empty included, is kept as given.
     */
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
