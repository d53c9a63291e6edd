/*
 * Builds GET URLs for organisation feeds by appending caller ids to constants that already end in
 * their first query key, then delegates to the inherited get. getOrganizationList is the one
 * exception: it builds its own RequestParams with cache settings and calls xUtils directly. The
 * single instance is created on the first getInstance call.
 */
package com.alvozo.client.net.dao;

import android.text.TextUtils;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoliticsAffairHttpDao extends BaseHttpDao {
    /**
     * Constants ending in "=" expect a value appended right after them. Constants without it are
     * requested as they stand.
     */
    private static final String URL_FOLLOW_NEWS = "http://news-api.example/api2/zw/follow_news?user_id=";

    private static final String URL_ORGANIZATION_NEWS = "http://news-api.example/index.php/Api/zw/news?ar_id=";

    private static final String URL_ORGANIZATION_NEWS_ROLLING_IMAGE = "http://news-api.example/index.php/Api/zw/index";

    private static final String URL_ORGANIZATION_CATEGORY = "http://news-api.example/index.php/Api/zw/zwjg";

    private static final String URL_ORGANIZATION_LIST = "http://news-api.example/index.php/Api/zw/zwdw?jgid=";

    private static final String URL_ORGANIZATION_ALL_LIST = "http://news-api.example/index.php/Api/zw/allzwdw";

    private static final String URL_ORGANIZATION_DETAILS = "http://news-api.example/api2/index/zwindex?dwid=";

    private static final String URL_ORGANIZATION_DETAILS_TITLES = "http://news-api.example/index.php/Api/zw/zwxwcol?dwid=";

    private static final String URL_ORGANIZATION_DETAILS_LIST = "http://news-api.example/index.php/Api/zw/colnews?xwcid=";

    private static final String URL_ORGANIZATION_SERVICES = "http://news-api.example/index.php/Api/zw/zwfw";

    private static PoliticsAffairHttpDao sInstance;

    private PoliticsAffairHttpDao() {

    }

    public static PoliticsAffairHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new PoliticsAffairHttpDao();
        }
        return sInstance;
    }

    /**
     * 获取政务机构动态
     */
    public void getOrganizatinoNews(String ar_id, String dwId, HttpCallback callback) {
        String url;
        // TextUtils.isEmpty is true for both null and "", so a missing dwId drops the dwid
        // parameter entirely. For example, ar_id "5" with dwId null gives news?ar_id=5, while dwId
        // "9" gives news?ar_id=5&dwid=9.
        if (TextUtils.isEmpty(dwId)){
            url = URL_ORGANIZATION_NEWS + ar_id;
        } else {
            url = URL_ORGANIZATION_NEWS + ar_id + "&dwid=" + dwId;
        }
        get(url, callback);
    }

    /**
     * 政务关注
     */
    public void getfollowNews(String ar_id, String user_id, HttpCallback callback) {
        String url;
        // A null or empty ar_id is sent as 0 instead of being left out. For example, user_id "7"
        // with ar_id null gives user_id=7&ar_id=0. user_id is appended as given in both branches.
        if (TextUtils.isEmpty(ar_id)) {
            url = URL_FOLLOW_NEWS + user_id + "&ar_id=" + 0;
        } else {
            url = URL_FOLLOW_NEWS + user_id + "&ar_id=" + ar_id;
        }
        get(url, callback);
    }

    public void getOrganizationNewsRollingImage(HttpCallback callback) {
        get(URL_ORGANIZATION_NEWS_ROLLING_IMAGE, callback);
    }

    public void getOrganizationCategroy(HttpCallback callback) {
        get(URL_ORGANIZATION_CATEGORY, callback);
    }

    /**
     * 跟多通用部门
     */
    public void getOrganizationList(String cateId, HttpCallback callback) {
        String url = URL_ORGANIZATION_LIST + cateId;
        // This path skips the inherited get. It sets a cache size of 1024 * 1000 = 1,024,000 and a
        // cache max age of 1 * 1 = 1 on the params, then hands them to x.http().get with the
        // callback.
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1 * 1);
        x.http().get(params, callback);
    }

    /**
     * 全部问政部门
     */
    public void getOrganizationAllList(HttpCallback callback) {
        get(URL_ORGANIZATION_ALL_LIST, callback);
    }

    public void getOrganizationDetails(String dwId, HttpCallback callback) {
        get(URL_ORGANIZATION_DETAILS + dwId, callback);
    }

    public void getOrganizationDetailsTitles(String dwId, HttpCallback callback) {
        get(URL_ORGANIZATION_DETAILS_TITLES + dwId, callback);
    }

    public void getOrganizationDetailsList(String xwcid, String ar_id, HttpCallback callback) {
        // xwcid fills the key the constant ends with, and ar_id follows it. For example, "4" and
        // "0" give colnews?xwcid=4&ar_id=0.
        String url = URL_ORGANIZATION_DETAILS_LIST + xwcid + "&ar_id=" + ar_id;
        get(url, callback);
    }

    public void getService(HttpCallback callback) {
        get(URL_ORGANIZATION_SERVICES, callback);
    }
}
