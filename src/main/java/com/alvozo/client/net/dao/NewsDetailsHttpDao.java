package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class NewsDetailsHttpDao extends BaseHttpDao {

    private static final String URL = "http://news-api.example/index.php/Api/Index/getone?";

    private static final String URL_ZW = "http://news-api.example/index.php/Api/zw/getone?";

    private static NewsDetailsHttpDao sInstance;

    private NewsDetailsHttpDao() {
    }

    public static NewsDetailsHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new NewsDetailsHttpDao();
        }
        return sInstance;
    }

    /**
     * Both base URLs already end in "?", so the query starts straight away. With isZW the id is
     * sent as ar_id on the zw endpoint, and otherwise as id. For example, ar_id "12", type "1" and
     * false give getone?id=12&type=1.
     */
    public void getNewsDetails(String ar_id, String type, HttpCallback httpCallback, boolean isZW) {
        String url;
        if (isZW) {
            url = URL_ZW + "ar_id=" + ar_id + "&type=" + type;
        } else {
            url = URL + "id=" + ar_id + "&type=" + type;
        }
        get(url, httpCallback);

    }

}
