/*
 * Requests zk library data and leader videos by appending ids and page values to fixed endpoints.
 * Every request goes through the inherited get. super.get and get reach the same method because
 * this class defines no get of its own. The single instance is created on the first getInstance
 * call.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class PoliticsLibHttpDao extends BaseHttpDao {
    private static PoliticsLibHttpDao sInstance;

    private static final String URL_LIST = "http://news-api.example/Api/zk/index?zk_id=";

    private static final String URL_GET_ONE = "http://news-api.example/Api/zk/zkli?";

    private static final String URL_GET_RELATIVE_NEWS = "http://news-api.example/Api/zk/news?";

    private static final String URL_GET_VIDEO = "http://news-api.example/api2/index/leadervideo?zk_id=";

    private static final String URL_AFFAIRS_VIDEO = "http://news-api.example/api3/index/leadervideo";

    private PoliticsLibHttpDao() {
    }

    public static PoliticsLibHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new PoliticsLibHttpDao();
        }
        return sInstance;
    }

    /**
     * 政库列表
     */
    public void getPoliticsLibList(String p, HttpCallback httpCallback) {
        // p is appended directly after zk_id=, so it is sent as the zk_id value.
        String url = URL_LIST + p;
        super.get(url, httpCallback);
    }

    public void getPoliticsDetails(String zk_id, String zk_lili_id, HttpCallback httpCallback) {
        // The zk_lili_id argument is sent under the key zk_lvli_id. For example, "2" and "8" give
        // zkli?zk_id=2&zk_lvli_id=8.
        String url = URL_GET_ONE + "zk_id=" + zk_id + "&" + "zk_lvli_id=" + zk_lili_id;
        super.get(url, httpCallback);
    }

    public void getPoliticsNews(String zk_id, String ar_id, HttpCallback httpCallback) {
        // The order here is ar_id first, then zk_id. For example, zk_id "2" and ar_id "0" give
        // news?ar_id=0&zk_id=2.
        String url = URL_GET_RELATIVE_NEWS + "ar_id=" + ar_id + "&" + "zk_id=" + zk_id;
        get(url, httpCallback);
    }

    public void getPoliticsVideo(String zk_id, String page, HttpCallback httpCallback) {
        // page is added as a second parameter. For example, zk_id "2" and page "1" give
        // leadervideo?zk_id=2&page=1.
        String url = URL_GET_VIDEO + zk_id + "&page=" + page;
        get(url, httpCallback);
    }

    /**
     * 书记、市长两栏的视频
     */
    public void getAffairsVideolist(HttpCallback httpCallback) {
        get(URL_AFFAIRS_VIDEO, httpCallback);
    }

}
