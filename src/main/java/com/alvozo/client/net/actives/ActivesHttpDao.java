/*
 * Builds request URLs for activities, their comments, and phone-number verification, and sends
 * them through xUtils. Simple lookups go through BaseHttpDao.get, which re-encodes the URL and
 * uses a cache max age of 1000. Comment list, reply, delete and vote calls build their
 * RequestParams directly, skip that encoding and set a max age of 1. Adding a comment posts
 * caller-built params.
 */
package com.alvozo.client.net.actives;

import com.alvozo.client.net.dao.BaseHttpDao;
import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivesHttpDao extends BaseHttpDao {
    /**
     * Most of these constants end in a path segment such as page/ or id/, and the methods append
     * the value straight after it.
     */
    public static final String URL_LIST = "http://api.tvnews.example/api/Activity/index/page/";
    public static final String URL_COMMENT_COUNT = "http://api.tvnews.example/api/Activity/comcount/aid/";
    public static final String URL_COMMENT_LIST = "http://api.tvnews.example/api/Activity/comlist/id/";//评论列表
    public static final String URL_COMMENT_REPLY_LIST = "http://api.tvnews.example/api/Activity/comhf/id/";//回复列表

    public static final String URL_UP = "http://api.tvnews.example/api/Activity/comding/id/";

    public static final String URL_DOWN = "http://api.tvnews.example/api/Activity/comstep/id/";

    public static final String URL_ADD_COMMENT = "http://api.tvnews.example/api/Activity/comadd/";//新增评论
    public static final String URL_DEL_COMMENT = "http://api.tvnews.example/api/Activity/comdel/id/";//删除评论


    private static final String URL_GET_CODE = "http://api.tvnews.example/Api/ptuser/sendlogin?phone=";
    private static final String URL_GET_OP = "http://apis.juhe.cn/mobile/get?phone=";
    private static final String URL_GET_ACTIVE = "http://api.tvnews.example/index.php/api/ptuser/trafficPhone?";
    private static ActivesHttpDao sInstance;

    private ActivesHttpDao() {
    }

    public static ActivesHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new ActivesHttpDao();
        }
        return sInstance;
    }

    /**
     * The number is appended raw after the phone= parameter, and encoding is left to the base get.
     */
    public void getCode(String number, HttpCallback callback) {
        get(URL_GET_CODE + number, callback);
    }

    public void getOp(String number, HttpCallback callback) {
        get(URL_GET_OP + number + "&key=YOUR_JUHE_API_KEY", callback);
    }

    /**
     * Assembles four query parameters in a fixed order. The base get then decodes and re-encodes
     * each value, so characters such as spaces are escaped.
     */
    public void getActive(String number, String code, String stretch, String operators, HttpCallback callback) {
        get(URL_GET_ACTIVE + "phone=" + number + "&code=" + code + "&stretch=" + stretch + "&operators=" + operators, callback);
    }

    /**
     * The page is appended as a path segment, for example page 3 gives the list URL ending in
     * page/3.
     */
    public void getActiviesList(int page, HttpCallback callback) {
        get(URL_LIST + page, callback);
    }

    public void getActiveCommentCount(int id, HttpCallback callback) {
        get(URL_COMMENT_COUNT + id, callback);
    }

    /**
     * The id argument goes after /id/ and activeId after /aid/. For example, activeId 9 and id 0
     * produce a URL ending in id/0/aid/9.
     */
    public void getActiveCommentList(int activeId, int id, HttpCallback callback) {
        String url = URL_COMMENT_LIST + id + "/aid/" + activeId;
        RequestParams params = new RequestParams(url);
        // Uses a max age of 1 instead of the base get's 1000.
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1);
        x.http().get(params, callback);
    }

    public void getActiveCommentReplyList(int pubId, int id, HttpCallback callback) {
        String url = URL_COMMENT_REPLY_LIST + id + "/pubid/" + pubId;
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1);
        x.http().get(params, callback);
    }

    /**
     * The caller's params must already carry the target URL and comment fields, because post only
     * adds cache settings.
     */
    public void addComment(RequestParams params, HttpCallback callback) {
        post(params, callback);
    }

    /**
     * Deletion is sent as a GET with the comment id as the last path segment.
     */
    public void delComment(String commentId, HttpCallback callback) {
        String url = URL_DEL_COMMENT + commentId;
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1);
        x.http().get(params, callback);
    }

    public void commentUp(String cId, HttpCallback callback) {
        String url = URL_UP + cId;
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1);
        x.http().get(params, callback);
    }

    public void commentDown(String cId, HttpCallback callback) {
        String url = URL_DOWN + cId;
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1);
        x.http().get(params, callback);
    }
}
