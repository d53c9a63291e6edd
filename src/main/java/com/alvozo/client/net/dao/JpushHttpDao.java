/*
 * Fetches the push list for one ar_id through the inherited get, using a lazily created shared
 * instance.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 推送请求
 */
public class JpushHttpDao extends MainPagerHttpDao {

    private static final String URL = "http://news.tvapp.example/api2/jpush/index";
    private static JpushHttpDao sInstance;

    private JpushHttpDao() {
    }

    public static JpushHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new JpushHttpDao();
        }
        return sInstance;
    }

    public void getjpushlist(String mId, HttpCallback listener) {
        // mId "7" gives ".../jpush/index?ar_id=7".
        String url = URL + "?ar_id=" + mId;
        get(url, listener);
    }

}
