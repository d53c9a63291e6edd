/*
 * Holds the endpoint for the home page's header theme and exposes one shared instance, created
 * lazily on the first getInstance call.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 首页头部主题
 */
public class MainHeaderHttpDao extends BaseHttpDao {

    private static final String URL = "http://news.tvapp.example/api2/index/topcolor";
    private static MainHeaderHttpDao sInstance;

    private MainHeaderHttpDao() {
    }

    public static MainHeaderHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new MainHeaderHttpDao();
        }
        return sInstance;
    }

    public void getTheme(HttpCallback listener) {
    }

}
