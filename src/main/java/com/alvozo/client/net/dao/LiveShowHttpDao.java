/*
 * Fetches the live-show list through the inherited get, from one fixed endpoint whose query
 * already names the command. A lazily created shared instance serves callers.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 智慧演出
 */
public class LiveShowHttpDao extends BaseHttpDao {

    private static final String URL = "http://live.tvapp.example/index.php/api1/zhiboslow/index?cmd=zbSlowList";
    private static LiveShowHttpDao sInstance;

    private LiveShowHttpDao() {
    }

    public static LiveShowHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new LiveShowHttpDao();
        }
        return sInstance;
    }

    /**
     * 获取智慧列表页
     */
    public void getList(HttpCallback listener) {
        String url = URL;
        get(url, listener);
    }
}
