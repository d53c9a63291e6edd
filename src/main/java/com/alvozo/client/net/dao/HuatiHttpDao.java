/*
 * Builds the topic feature's requests: categories, topic lists, posting, likes, comments and
 * search. Each one is either query text appended to a fixed endpoint and passed to the inherited
 * get, or an xUtils RequestParams form set to POST. Replies go to the caller's HttpCallback; file
 * upload alone is handed to OSSWrapper with its own callback. Posting a topic and adding a comment
 * both read the current account's ptuid, so they expect a signed-in account. One shared instance
 * is created lazily by getInstance.
 */
package com.alvozo.client.net.dao;

import com.alvozo.client.alioss.OSSWrapper;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 话题相关网络请求
 */
public class HuatiHttpDao extends BaseHttpDao {

    /**
     * Endpoints ending in "?" or "?id=" are completed by string concatenation in the methods
     * below, so each must keep that trailing text.
     */
    private static final String URL_CATE            = "http://news.tvapp.example/api2/index/subjectcate";            // 获取话题分类
    private static final String URL_LIST            = "http://news.tvapp.example/api2/index/subject?id=";             // 获取话题列表
    private static final String URL_ADD             = "http://news.tvapp.example/api2/index/add_subject_content";     // 添加
    private static final String URL_UPLOAD          = "http://media.tvapp.example/subjectapi.php";                   // 文件上传
    private static final String URL_LIST_CONTENT    = "http://news.tvapp.example/api2/index/subject_content_list?";   // { "id" : "话题ID ", "page":"页码" }
    private static final String URL_ZAN             = "http://news.tvapp.example/api2/index/add_praise?";            // id=需要点赞的id&type=评论或话题；点赞
    private static final String URL_ADD_COMMENT     = "http://news.tvapp.example/api2/index/add_comment?";            // 评论
    private static final String URL_COMMENT_LIST    = "http://news.tvapp.example/api2/index/comment_list?";           // 评论列表 cate_id ,page
    private static final String URL_SEARCH          = "http://news.tvapp.example/api2/index/search_subject?";         // 搜索 "page", "key"

    private static HuatiHttpDao sInstance;

    private HuatiHttpDao() {
    }

    /**
     * Created on the first call and reused afterwards; the private constructor leaves this the
     * only way to obtain an instance.
     */
    public static HuatiHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new HuatiHttpDao();
        }
        return sInstance;
    }

    // 获取话题分类
    public void getCate(HttpCallback listener) {
        String url = URL_CATE;
        get(url, listener);
    }

    // 获取话题列表
    public void getList(String page, String cateId, HttpCallback listener) {
        // URL_LIST already ends in "?id=", so cateId "5" and page "2" give
        // ".../subject?id=5&page=2", with both values appended as given.
        String url = URL_LIST + cateId + "&page=" + page; // 话题的id
        get(url, listener);
    }

    // 发表话题
    public void add(String cateId, String type, String content, String videoUrl,
                    List<String> picUrls, String province, String city, String area,
                    String addr, String lng, String lat, HttpCallback listener) {
        RequestParams params = new RequestParams(URL_ADD);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("cate_id", cateId);
        params.addBodyParameter("type", type);
        // Read without a null check, so this call expects AccountUtils.getAccount() to return a
        // signed-in account.
        params.addBodyParameter("user_id", AccountUtils.getAccount().getPtuid());
        params.addBodyParameter("content", content);
        params.addBodyParameter("video_url", videoUrl);
        // Pictures become numbered fields starting at 1: three URLs yield pic1, pic2 and pic3; an
        // empty list adds none, and a null list throws NullPointerException.
        for (int i = 0; i < picUrls.size(); i++) {
            params.addBodyParameter("pic" + (i + 1), picUrls.get(i));
        }
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("district", area);
        params.addBodyParameter("addre", addr);
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("lat", lat);
        post(params, listener);
    }

    // 上传
    public void upload(String filePath, OSSWrapper.Callback callback) {
        // No request is built here; the upload goes to OSSWrapper's shared wrapper, and its
        // outcome reaches the caller through OSSWrapper.Callback, not HttpCallback.
        OSSWrapper.sharedWrapper().upload(filePath, callback);
    }

    public void getListContent(String page, String uuid, HttpCallback httpCallback) {
        // uuid is sent as the topic id: uuid "a1" and page "3" give
        // ".../subject_content_list?id=a1&page=3".
        String url = URL_LIST_CONTENT + "id=" + uuid;
        url += "&page=" + page;
        get(url, httpCallback);
    }

    /**
     * 点赞
     */
    public void zan(String id, String type, HttpCallback httpCallback) {
        String url = URL_ZAN + "id=" + id + "&type=" + type;
        get(url, httpCallback);
    }

    public void addComment(String id, String cate_id, String content, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(URL_ADD_COMMENT);
        params.setMethod(HttpMethod.POST);
        // The id argument is sent as pid, and, as in add, user_id comes from the signed-in
        // account; the form goes straight through x.http() instead of the inherited post.
        params.addBodyParameter("pid", id);
        params.addBodyParameter("cate_id", cate_id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("user_id", AccountUtils.getAccount().getPtuid());
        x.http().post(params, httpCallback);
    }

    public void getCommentList(String id, String page, HttpCallback httpCallback) {
        // The id argument fills the cate_id query field, so id "4" and page "1" give
        // ".../comment_list?cate_id=4&page=1".
        String url = URL_COMMENT_LIST + "cate_id=" + id;
        url += "&page=" + page;
        get(url, httpCallback);
    }

    /**
     * 新话题搜索
     */
    public void search(String key, String page, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(URL_SEARCH);
        params.setMethod(HttpMethod.POST);
        // URL_SEARCH ends in "?", but page and key travel as POST body fields, not as query text.
        params.addBodyParameter("page", page);
        params.addBodyParameter("key", key);
        x.http().post(params, httpCallback);
    }

}
