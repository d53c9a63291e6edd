package com.alvozo.client.net.http.bean;

import java.util.List;

/**
 * One page of cloud live shows: rows, page offset, page count and the base URL of the show pages.
 */
public class CloudDirectShowListBean {

    private int offset;
    private int maxpage;
    private String url;
    private List<DirectShowListItemBean> rows;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getMaxpage() {
        return maxpage;
    }

    public void setMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DirectShowListItemBean> getRows() {
        return rows;
    }

    public void setRows(List<DirectShowListItemBean> rows) {
        this.rows = rows;
    }
}
