/*
 * Fetches content related to an article: related news from a regular or a zw endpoint, related
 * pictures, and fragment content by id. Each call builds a URL from caller values and passes it to
 * the inherited get.
 */
package com.alvozo.client.net.dao;

import android.util.Log;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 查看更多接口实现类
 */
public class RelativeNewsHttpDao extends BaseHttpDao{
    private static RelativeNewsHttpDao sInstance;

    private static final String URL = "http://news-api.example/index.php/Api/Index/correlation?";

    private static final String URL_ZW = "http://news-api.example/api/zw/correlation?";

    private static final String URL_RELATIVE_PIC = "http://news-api.example/api2/index/relatedpic/relatedpic?ar_id=";
    /**
     * 根据ID获取相关碎片化内容
     */
    private static final String URL_SHUIPIANHUA = "http://news-api.example/api3/index/getcorrelationpianduan?id=";

    private RelativeNewsHttpDao()
    {

    }

    public static RelativeNewsHttpDao getInstance()
    {
        if(sInstance == null){
            sInstance = new RelativeNewsHttpDao();
        }
        return sInstance;
    }

    public void getRelativeNews(String type, String ar_id, String ar_cateid, HttpCallback callback, boolean isZW){
        String url;
        // The zw branch sends ar_id and sends ar_cateid under xwcid, leaving type unused. The
        // regular branch sends type, ar_id and ar_cateid. For example, "1", "5", "3" and false
        // give correlation?type=1&ar_id=5&ar_cateid=3.
        if (isZW){
            url = URL_ZW + "ar_id=" + ar_id + "&xwcid=" + ar_cateid;
        } else {
            url = URL + "type=" + type + "&ar_id=" + ar_id + "&ar_cateid=" + ar_cateid;
        }
        get(url, callback);
    }

    public void getRelativePicNews(String ar_id, HttpCallback httpCallback) {
        get(URL_RELATIVE_PIC + ar_id, httpCallback);
    }

    public void getRelativeSuipianhua(String id, HttpCallback httpCallback) {
        String url = URL_SHUIPIANHUA + id;
        // Logs the full URL at verbose level under the tag "555" before the request is sent.
        Log.v("555", url);
        get(url, httpCallback);
    }
}
