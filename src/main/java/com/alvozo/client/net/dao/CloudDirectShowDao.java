/*
 * Requests a page of live-show entries of a given type, passing both values as query parameters
 * through the base get.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 直播接口
 */
public class CloudDirectShowDao extends BaseHttpDao {

    private static final String URL = HOST + "/index.php/api/index/zb";

    private static CloudDirectShowDao sInstance;

    private CloudDirectShowDao() {

    }

    public static CloudDirectShowDao getInstance() {
        if (sInstance == null) {
            sInstance = new CloudDirectShowDao();
        }
        return sInstance;
    }

    /**
     * 
     * @param page
     * @param type
     * @param callBack
     */
    public void getDirectShow(int page, int type, HttpCallback callBack) {
        // For example, page 2 and type 1 give the endpoint followed by ?page=2&type=1.
        String fullUrl = URL + "?page=" + page + "&type=" + type;

        get(fullUrl, callBack);
    }
}
