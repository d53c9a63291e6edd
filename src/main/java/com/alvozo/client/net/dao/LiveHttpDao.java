/*
 * Builds the live-streaming requests: radio and recommended lists, TV playback, club rooms and
 * their rankings, anchor follows, user signatures and payment. A few methods pass a fixed URL to
 * the inherited get. Most of the rest share one pattern: concatenate the query onto an endpoint,
 * run it through the inherited encode, and wrap it in xUtils RequestParams with a cache size of
 * 1024000 and a max age of 1. They then send it with x.http().get, and the reply reaches the
 * HttpCallback. The room-detail and anchor calls add the signed-in account's ptuid as openid when
 * an account exists.
 */
package com.alvozo.client.net.dao;

import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LiveHttpDao extends BaseHttpDao {
    /**
     * Public, unlike the endpoints below, which spell the same host out in full instead of
     * building on HOST.
     */
    public static final String HOST = "http://live.tvapp.example";
    private static final String URL_TV_PLAYBACK = "http://live.tvapp.example/api1/liveprogram/livecallback?group_id=";
    private static final String URL_FM = "http://live.tvapp.example/api1/liveprogram/radiolive";
    private static final String URL_FM2 = "http://live.tvapp.example/api2/liveprogram/radiolive";
    private static final String URL_RECOMMAND = "http://live.tvapp.example/api1/index/live";
    private static final String URL_HOT_MOVIE = "http://news.tvapp.example/api2/index/hotmovie";
    private static final String URL_ZHIBOYUGAO = "http://live.tvapp.example/api1/Liveroom/hotlive?";

    private static final String URL_LIVEROOM_CATEGORY = "http://live.tvapp.example/api1/Liveroom/category";
    private static final String URL_LIVEROOM_INDEX = "http://live.tvapp.example/api1/Liveroom/index";
    private static final String ULR_LIVEROOM_LIST = "http://live.tvapp.example/api1/Liveroom/lst?";

    /**
     * Endpoints ending in "=" expect the room or anchor id appended directly; the detail and
     * anchor calls may then add "&openid=...".
     */
    private static final String URL_LIVEROOM_DETAILS = "http://live.tvapp.example/api1/Liveroom/getlive?id=";//"id" = room_id
    private static final String URL_LIVEROOM_TUHAOBANG = "http://live.tvapp.example/api1/Liveroom/livetuhaotop?id=";
    private static final String URL_LIVEROOM_YAOQINGBANG = "http://live.tvapp.example/api1/Liveroom/liveyaoqing?id=";
    private static final String URL_LIVEROOM_DASHANGBANG = "http://live.tvapp.example/api1/Liveroom/livedashang?id=";
    private static final String URL_LIVEROOM_LISHI = "http://live.tvapp.example/api1/Liveroom/livehistory?id=";
    private static final String URL_LIVEROOM_ZHUBO = "http://live.tvapp.example/api1/Liveroom/anchor?liveid=";

    /**
     * These ranking endpoints already carry type and end in "page=", so the page number is
     * appended first and liveid after it.
     */
    private static final String URL_LIVEROOM_ZONGBANG = "http://live.tvapp.example/api1/Liveroom/ranking?type=allbillboard&page=";
    private static final String URL_LIVEROOM_ZHOUBANG = "http://live.tvapp.example/api1/Liveroom/ranking?type=weekbillboard&page=";
    private static final String URL_LIVEROOM_ZHUBO_ZONGBANG = "http://live.tvapp.example/api1/Liveroom/zhuboranking?type=allbillboard&page=";
    private static final String URL_LIVEROOM_ZHUBO_ZHOUBANG = "http://live.tvapp.example/api1/Liveroom/zhuboranking?type=weekbillboard&page=";

    private static final String URL_ADD_ZHUBO_FOLLOW = "http://live.tvapp.example/api1/Liveroom/add_mysubscribe?";
    private static final String URL_ZHUBO_FOLLOW = "http://live.tvapp.example/api1/Liveroom/mysubscribe?";
    /**
     * This endpoint already has a full query string, so genUserSign appends liveid with "&" rather
     * than "?".
     */
    private static final String URL_LIVEROOM_GET_USER_SIGN = "http://liveadmin.tvapp.example/app/index.php?i=3&c=entry&do=get_user_sgin&m=meepo_live";
    private static final String URL_LIVEROOM_GETPAY = "http://live.tvapp.example/api1/meepolivepay/index";

    private static LiveHttpDao sInstance;

    private LiveHttpDao() {
    }

    /**
     * Lazily created on first call and reused afterwards; the private constructor leaves this the
     * only source of an instance.
     */
    public static LiveHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new LiveHttpDao();
        }
        return sInstance;
    }

    /**
     * Fetches the radio list by passing the fixed endpoint to the inherited get, without the cache
     * settings used further down.
     */
    public void getFM(HttpCallback listener) {
        String url = URL_FM;
        get(url, listener);
    }

    /**
     * Same flow as getFM, but against the api2 radio endpoint.
     */
    public void getFM2(HttpCallback listener) {
        get(URL_FM2, listener);
    }

    public void getRecommand(HttpCallback listener) {
        String url = URL_RECOMMAND;
        get(url, listener);
    }

    public void getHotMovie(HttpCallback listener) {
        String url = "http://news.tvapp.example/api2/index/hotmovie";
        url = encode(url);
        RequestParams params = new RequestParams(url);
        // Cache size 1024000 with max age 1; every RequestParams-based method below repeats these
        // two settings.
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    public void getTVPlayback(String id, HttpCallback listener) {
        // id is appended after "group_id=", so id "12" gives ".../livecallback?group_id=12" before
        // encoding.
        String url = URL_TV_PLAYBACK + id;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /**
     * 直播预告列表
     */
    public void getYuGao(HttpCallback listener) {
        // The endpoint ends in "?" with no fields appended, and is encoded as is.
        String url = encode(URL_ZHIBOYUGAO);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /**
     * 俱乐部分类
     */
    public void getLiveroomCategory(HttpCallback listener) {
        String url = encode(URL_LIVEROOM_CATEGORY);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /**
     * 首页
     */
    public void getLiveroomIndex(HttpCallback listener) {
        String url = encode(URL_LIVEROOM_INDEX);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /**
     * 分类详情列表
     */
    public void getLiveroomList(String id, String page, HttpCallback listener) {
        // The category id is sent as cid: id "3" and page "2" become ".../lst?cid=3&page=2", which
        // is then encoded as a whole.
        String url = encode(ULR_LIVEROOM_LIST + "cid=" + id + "&page=" + page);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    // 俱乐部详情
    public void getLiveroomDetails(String id, HttpCallback listener) {
        String url = URL_LIVEROOM_DETAILS + id;
        // openid is added only when an account is signed in; with none, the request carries just
        // the room id, e.g. "getlive?id=9" instead of "getlive?id=9&openid=u1".
        if (AccountUtils.getAccount() != null)
            url += "&openid=" + AccountUtils.getAccount().getPtuid();
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /**
     * 主播信息
     */
    public void getLiveroomZhubo(String id, HttpCallback listener) {
        String url = URL_LIVEROOM_ZHUBO + id;
        // Same optional openid rule as getLiveroomDetails, applied to the anchor endpoint keyed by
        // liveid.
        if (AccountUtils.getAccount() != null)
            url += "&openid=" + AccountUtils.getAccount().getPtuid();
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /*土豪榜*/
    public void getLiveroomTuhaoBang(String id, HttpCallback listener) {
        // The rich-list, donation-list and invitation-list calls differ only in endpoint; each
        // appends id after "id=" and adds no openid.
        String url = URL_LIVEROOM_TUHAOBANG + id;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /*打赏榜*/
    public void getLiveroomDashangBang(String id, HttpCallback listener) {
        String url = URL_LIVEROOM_DASHANGBANG + id;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /*邀请榜*/
    public void getLiveroomYaoqingbang(String id, HttpCallback listener) {
        String url = URL_LIVEROOM_YAOQINGBANG + id;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    /*历史记录*/
    public void getLiveroomLishi(String id, String page, HttpCallback listener) {
        // id and page both go into the query: id "6" and page "2" give
        // ".../livehistory?id=6&page=2".
        String url = URL_LIVEROOM_LISHI + id + "&page=" + page;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    public void getZanZhuBang(String liveid, String type, String page, HttpCallback listener) {
        // type picks the board: "all" uses the total ranking and "week" the weekly one. Any other
        // value sends nothing and the listener is never called; a null type throws
        // NullPointerException.
        if (type.equals("all")) {
            // Page comes first because the endpoint ends in "page=": page "1" and liveid "8" give
            // ".../ranking?type=allbillboard&page=1&liveid=8".
            String url = URL_LIVEROOM_ZONGBANG + page;
            url += "&liveid=" + liveid;
            url = encode(url);
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1024000);
            params.setCacheMaxAge(1);
            params.setMethod(HttpMethod.GET);
            x.http().get(params, listener);
        } else if (type.equals("week")) {
            String url = URL_LIVEROOM_ZHOUBANG + page;
            url += "&liveid=" + liveid;
            url = encode(url);
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1024000);
            params.setCacheMaxAge(1);
            params.setMethod(HttpMethod.GET);
            x.http().get(params, listener);
        }
    }

    public void getZhuboBang(String liveid, String type, String page, HttpCallback listener) {
        // Same type rule as getZanZhuBang, but against the anchor ranking endpoints.
        if (type.equals("all")) {
            String url = URL_LIVEROOM_ZHUBO_ZONGBANG + page;
            url += "&liveid=" + liveid;
            url = encode(url);
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1024000);
            params.setCacheMaxAge(1);
            params.setMethod(HttpMethod.GET);
            x.http().get(params, listener);
        } else if (type.equals("week")) {
            String url = URL_LIVEROOM_ZHUBO_ZHOUBANG + page;
            url += "&liveid=" + liveid;
            url = encode(url);
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1024000);
            params.setCacheMaxAge(1);
            params.setMethod(HttpMethod.GET);
            x.http().get(params, listener);
        }

    }

    public void addFollowZhubo(String liveid, String openid, HttpCallback listener) {
        // The openid is supplied by the caller here rather than read from AccountUtils.
        String url = URL_ADD_ZHUBO_FOLLOW + "liveid=" + liveid;
        url += "&openid=" + openid;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    public void getZhuboFollow(String openid, String page, HttpCallback listener) {
        // Page comes first, then openid: page "2" and openid "u1" give
        // ".../mysubscribe?page=2&openid=u1".
        String url = URL_ZHUBO_FOLLOW + "page=" + page;
        url += "&openid=" + openid;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);

        x.http().get(params, listener);
    }

    public void genUserSign(String liveid, HttpCallback listener) {
        // liveid "8" gives "...m=meepo_live&liveid=8" before encoding.
        String url = URL_LIVEROOM_GET_USER_SIGN + "&liveid=" + liveid;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, listener);
    }

    public void getPay(String body, String detail, String total_fee, String spbill_create_ip, String openid, HttpCallback listener) {
        String url = URL_LIVEROOM_GETPAY;
        url = encode(url);
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1024000);
        params.setCacheMaxAge(1);
        // The order fields are attached as body parameters on params whose method is set to POST;
        // the URL itself carries no query.
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("body", body);
        params.addBodyParameter("detail", detail);
        params.addBodyParameter("total_fee", total_fee);
        params.addBodyParameter("spbill_create_ip", spbill_create_ip);
        params.addBodyParameter("openid", openid);

        x.http().get(params, listener);
    }

}
