/*
 * Builds GET URLs for main-page feeds and passes each to the inherited get along with the caller's
 * callback. The single instance is created on the first getInstance call and reused after that.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class MainPagerHttpDao extends BaseHttpDao {

    private static final String URL = "http://news-api.example/index.php/Api/Index/lst";
    private static final String URL_GET_ZSZMD = "http://news-api.example/api2/index/palmarzhumadian?id=";
    private static final String URl_INDEX_TUIJIAN = "http://news-api.example/api3/index/getindextuijian";

    private static MainPagerHttpDao sInstance;

    protected MainPagerHttpDao() {
    }

    public static MainPagerHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new MainPagerHttpDao();
        }
        return sInstance;
    }

    public void get(String cateId, String arId, HttpCallback httpCallback) {
        // Values are appended as given in the order cateid then ar_id. For example, cateId "3" and
        // arId "0" give a query of cateid=3&ar_id=0.
        String url = URL + "?" + "cateid=" + cateId + "&ar_id=" + arId;
        get(url, httpCallback);
    }

    /**
     * 掌上珠玛队
     */
    public void getZSZMD(String strId, HttpCallback callback) {
        // The constant already ends in id=, so strId becomes that parameter's value with nothing
        // added between them.
        String url = URL_GET_ZSZMD + strId;
        get(url, callback);
    }

    /**
     * 首页推荐
     */
    public void getindextuijian(HttpCallback callback) {
        get(URl_INDEX_TUIJIAN, callback);
    }
}
