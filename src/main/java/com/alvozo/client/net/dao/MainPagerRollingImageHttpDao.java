/*
 * Fetches the main-page carousel feed. getInstance creates one shared instance on first use, and
 * get sends a GET to a fixed endpoint with no parameters through the inherited get, forwarding the
 * callback.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 首页轮播图接口
 */
public class MainPagerRollingImageHttpDao extends BaseHttpDao {

    private static final String URL = "http://news-api.example/index.php/Api/Index/carousel";

    private static MainPagerRollingImageHttpDao sInstance;

    protected MainPagerRollingImageHttpDao() {
    }

    public static MainPagerRollingImageHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new MainPagerRollingImageHttpDao();
        }
        return sInstance;
    }

    public void get(HttpCallback httpCallback) {
        get(URL, httpCallback);
    }

}
