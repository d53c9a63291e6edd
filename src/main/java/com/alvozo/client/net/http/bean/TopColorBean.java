/*
 * Holds the top-bar theme as six strings stored unchanged; the class does no splitting or colour
 * parsing, so turning color into separate values is left to callers. xUtils builds it through
 * JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Top-bar theme: colours ("," separated) and the images of logo, search and AI button.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TopColorBean {

    /**
     * Stored whole; splitting on "," gives one part more than the commas, for example two commas
     * give three parts, and calling split on a null value throws NullPointerException.
     */
    private String color;
    private String logo;
    private String mylogo;
    private String search;
    private String searchbar;
    private String ai;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMylogo() {
        return mylogo;
    }

    public void setMylogo(String mylogo) {
        this.mylogo = mylogo;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSearchbar() {
        return searchbar;
    }

    public void setSearchbar(String searchbar) {
        this.searchbar = searchbar;
    }

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }
}
