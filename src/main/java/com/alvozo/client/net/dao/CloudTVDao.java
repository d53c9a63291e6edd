package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class CloudTVDao extends BaseHttpDao {

    /**
     * Uses the stream host, not HOST.
     */
    private static final String URL = StreamHOST + "/api1/liveprogram/vediolive";

    private static CloudTVDao sInstance;

    private CloudTVDao() {

    }

    public static CloudTVDao getInstance() {
        if (sInstance == null) {
            sInstance = new CloudTVDao();
        }
        return sInstance;
    }

    public void getTV(HttpCallback callBack) {
        get(URL, callBack);
    }
}
