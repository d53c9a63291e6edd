/*
 * Requests location-based news and the area list through a lazily created shared instance built on
 * MainPagerHttpDao.
 */
package com.alvozo.client.net.dao;

import android.text.TextUtils;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 位置相关请求
 */
public class LocationHttpDao extends MainPagerHttpDao {

    private static final String URL = "http://news.tvapp.example/index.php/Api/Index/lst";
    private static final String URL_AREA = "http://news.tvapp.example/index.php/Api/Index/area";

    private static LocationHttpDao sInstance;

    private LocationHttpDao() {
    }

    public static LocationHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHttpDao();
        }
        return sInstance;
    }

    public void getLocNews(String cateId, String arId, String areaId, HttpCallback listener) {
        // A null or empty areaId falls back to the inherited get(cateId, arId, listener).
        // Otherwise cateid, ar_id and ar_areaid all go into the query: cateId "1", arId "2" and
        // areaId "3" give ".../lst?cateid=1&ar_id=2&ar_areaid=3".
        if (TextUtils.isEmpty(areaId)) {
            get(cateId, arId, listener);
        } else {
            String url = URL + "?cateid=" + cateId + "&ar_id=" + arId + "&ar_areaid=" + areaId;
            get(url, listener);
        }
    }

    /**
     * 区域列表
     */
    public void getLoc(HttpCallback listener) {
        get(URL_AREA, listener);
    }

}
