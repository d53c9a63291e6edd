/*
 * Fetches the hot-news list by handing one fixed endpoint to the inherited get. Callers use a
 * single shared instance that getInstance creates on first use and returns after that.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 热闻
 */
public class MainHotHttpDao extends BaseHttpDao {

    private static final String URL = "http://news.tvapp.example/api2/index/hot";
    private static MainHotHttpDao sInstance;

    private MainHotHttpDao() {
    }

    public static MainHotHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new MainHotHttpDao();
        }
        return sInstance;
    }

    public void getHot(HttpCallback listener) {
        String url = URL;
        get(url, listener);
    }

}
