/*
 * Fetches main-page category data from one of two fixed endpoints: get uses the Api path and get2
 * the api2 path. Both forward to the inherited get with no query parameters. The instance is
 * created on the first getInstance call and reused after that.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class MainPagerTitlesHttpDao extends BaseHttpDao {

    private static final String URL = "http://news-api.example/Api/Category/index";

    /**
     * 获取首页标题
     */
    private static final String URL2 = "http://news-api.example/api2/Category/index";

    private static MainPagerTitlesHttpDao sInstance;

    private MainPagerTitlesHttpDao() {
    }

    public static MainPagerTitlesHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new MainPagerTitlesHttpDao();
        }
        return sInstance;
    }

    /**
     * 获取首页小图标和标题
     */
    public void get(HttpCallback httpCallback) {
        get(URL, httpCallback);
    }


    public void get2(HttpCallback httpCallback) {
        get(URL2, httpCallback);
    }

}
