/*
 * Fetches live TV data from two fixed endpoints on the stream host, one under api1 and one under
 * api2, both through the base get.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class CloudTVDao extends BaseHttpDao {

    /**
     * Both URLs have the same path apart from the api1 and api2 segment.
     */
    private static final String URL = StreamHOST + "/api1/liveprogram/vediolive";

    private static final String URL_TV2 = StreamHOST + "/api2/liveprogram/vediolive";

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

    /**
     * Channels with their programme lists (Tv3Bean).
     */
    public void getTV2(HttpCallback callBack) {
        get(URL_TV2, callBack);
    }
}
