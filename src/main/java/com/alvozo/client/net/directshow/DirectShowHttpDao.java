/*
 * Builds the requests for the live-broadcast API and hands each one, with the caller's callback,
 * to the inherited get/post or straight to x.http(). Register, login, list reads and deletes are
 * GETs: BASE_GET_URL, then "&sign=" with the daily value from getSign, then an "&cmd=" fragment
 * and the query fields. Adds and updates are POSTs to BASE_URL that carry key, sign and a bare cmd
 * value as body fields, and they switch to multipart when an image file is attached. Calls that
 * send a user id read it from MyApplication.sDirectShowAccount, so that account must be set before
 * they run.
 */
package com.alvozo.client.net.directshow;

import android.net.Uri;
import android.text.TextUtils;

import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.BaseHttpDao;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.net.directshow.bean.DirectDetailsBean;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DirectShowHttpDao extends BaseHttpDao {

    public static final String CMD_REGISTER = "&cmd=register";//注册
    public static final String CMD_LOGIN = "&cmd=login";//登录
    public static final String CMD_DIRECT_CATEGORY = "&cmd=classify";//直播分类
    public static final String CMD_DIRECT_LIST = "&cmd=live"; // 直播列表
    public static final String CMD_DIRECT_DETAILS = "&cmd=livenr";// 直播内容列表
    public static final String CMD_REPORTER_TYPE = "&cmd=hosttype";//记者类型
    public static final String CMD_REPORTER_LIST = "&cmd=host";// 记者列表
    public static final String CMD_DEL_DIRECT = "&cmd=delive";//删除直播
    public static final String CMD_DEL_DIRECT_DETAILS = "&cmd=delivenr";// 删除直播内容
    public static final String CMD_ADD_DIRECT = "addlive";//添加直播
    public static final String CMD_ADD_REPORTER = "addhost";// 添加记者
    public static final String CMD_ADD_DIRECT_DETAILS = "addlivenr";// 添加直播内容
    public static final String CMD_UPDATE_DIRECT = "uplive";//修改直播
    public static final String CMD_UPDATE_REPORTER = "uphost";// 修改记者
    public static final String CMD_UPDATE_DIRECT_DETAILS = "uplivenr";// 修改直播内容
    public static final String CMD_BUG = "&cmd=androidbug";//错误报告
    public static final String BASE_URL = "http://live.example/index.php/api/index/index";
    /**
     * KEY is sent as the "key" body field in each POST and is hashed into each sign by getSign. It
     * is not final, so those uses read its current value at every call.
     */
    public static String KEY = "API_KEY_PLACEHOLDER";
    /**
     * This prefix is computed once, when the class is initialized, from KEY's value at that
     * moment. Reassigning KEY later changes POST bodies and signs but not this prefix.
     */
    public static final String BASE_GET_URL = "http://live.example/index.php/api/index/index?key="
            + DirectShowHttpDao.KEY;


    /**
     * 注册
     */
    public void register(final String username, final String password, final HttpCallback callback) {
        get(BASE_GET_URL + "&sign=" + getSign() + CMD_REGISTER + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password), callback);
    }

    /**
     * 登录
     */
    public void login(final String username, final String password, final HttpCallback callback) {
        get(BASE_GET_URL + "&sign=" + getSign() + CMD_LOGIN + "&username=" + username + "&password=" + Uri.encode(password), callback);
    }

    /**
     * 直播分类
     */
    public void getDirectCategory(final HttpCallback callback) {
        get(BASE_GET_URL + "&sign=" + getSign() + CMD_DIRECT_CATEGORY, callback);
    }

    /**
     * 直播列表
     */
    public void getDirectList(final String start, final HttpCallback callback) {
        // The uid is read when the URL is built, so MyApplication.sDirectShowAccount must be
        // non-null here. The start value is appended exactly as given.
        String httpUrl = BASE_GET_URL + "&sign=" + getSign() + CMD_DIRECT_LIST + "&userid="
                + MyApplication.sDirectShowAccount.getUid() + "&start=" + start;
        // The request is built as RequestParams here so the cache limits below can be set on it.
        // It then goes straight to x.http() with the caller's callback.
        RequestParams params = new RequestParams(httpUrl);
        // The three list reads (live list, live content list, reporter list) all use the same
        // cache size 1024000 and max age 30.
        params.setCacheSize(1024000L);
        params.setCacheMaxAge(30L);
        x.http().get(params, callback);
    }

    /**
     * 添加直播
     */
    public void addDirect(final DirectBean directBean, final HttpCallback callback) {
        // Add and update calls POST to the bare BASE_URL, with key, sign and cmd in the body
        // rather than in the query string.
        RequestParams params = new RequestParams(BASE_URL);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("key", KEY);
        params.addBodyParameter("sign", getSign());
        params.addBodyParameter("cmd", CMD_ADD_DIRECT);
        params.addBodyParameter("classify", directBean.getClassify());
        params.addBodyParameter("presenter", directBean.getPresenter());
        params.addBodyParameter("title", directBean.getTitle());
        params.addBodyParameter("depict", directBean.getDepict());
        // The new show is tied to the current account's uid, which is read at the moment the
        // request is built.
        params.addBodyParameter("userid", MyApplication.sDirectShowAccount.getUid());
        // Concatenating with "" turns the start and end times into their string form for the form
        // field.
        params.addBodyParameter("starttime", "" + directBean.getStarttime());
        params.addBodyParameter("endtime", "" + directBean.getEndtime());
        // Multipart is set unconditionally because adding a show always attaches a photo file.
        params.setMultipart(true);
        final String photo = directBean.getPhoto();
        // The photo path is required: new File throws NullPointerException if getPhoto() returns
        // null.
        params.addBodyParameter("photo", new File(photo), "image/jpeg");
        post(params, callback);
    }

    /**
     * 修改直播
     */
    public void updateDirect(final DirectBean directBean, final HttpCallback callback) {
        RequestParams params = new RequestParams(BASE_URL);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("key", KEY);
        params.addBodyParameter("sign", getSign());
        params.addBodyParameter("cmd", CMD_UPDATE_DIRECT);
        params.addBodyParameter("classify", directBean.getClassify());
        params.addBodyParameter("presenter", directBean.getPresenter());
        params.addBodyParameter("title", directBean.getTitle());
        params.addBodyParameter("depict", directBean.getDepict());
        // An update identifies the show by zb_id and, unlike addDirect, sends no userid.
        params.addBodyParameter("zb_id", directBean.getZb_id());
        params.addBodyParameter("starttime", "" + directBean.getStarttime());
        params.addBodyParameter("endtime", "" + directBean.getEndtime());
        final String photo = directBean.getPhoto();
        // With a null or empty path, the request stays a plain form POST with no photo field. Only
        // a real path switches it to multipart.
        if (!TextUtils.isEmpty(photo)) {
            params.setMultipart(true);
            params.addBodyParameter("photo", new File(photo), "image/jpeg");
        }
        post(params, callback);
    }

    /**
     * 删除直播
     */
    public void delDirect(final String zb_id, final HttpCallback callback) {
        // Deletes are signed GETs; the id is appended as given.
        String httpUrl = BASE_GET_URL + "&sign=" + getSign() + CMD_DEL_DIRECT;
        get(httpUrl + "&zb_id=" + zb_id, callback);
    }

    /**
     * 直播内容列表
     */
    public void getDirectDetails(final String zb_id, final String startId, final HttpCallback callback) {
        // Unlike the other two cached lists, this one sends no userid; it sends zb_id and startId
        // instead.
        String httpUrl = BASE_GET_URL + "&sign=" + getSign() + CMD_DIRECT_DETAILS;
        httpUrl = httpUrl + "&zb_id=" + zb_id;
        httpUrl = httpUrl + "&start=" + startId;
        RequestParams params = new RequestParams(httpUrl);
        params.setCacheSize(1024000L);
        params.setCacheMaxAge(30L);
        x.http().get(params, callback);
    }

    /**
     * 添加直播内容
     */
    public void addDirectDetails(final String zb_id, final DirectDetailsBean directDetailsBean, final HttpCallback callback) {
        RequestParams params = new RequestParams(BASE_URL);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("key", KEY);
        params.addBodyParameter("sign", getSign());
        params.addBodyParameter("cmd", CMD_ADD_DIRECT_DETAILS);
        params.addBodyParameter("depict", directDetailsBean.getDepict());
        // The host id is sent under the "presenter" field name.
        params.addBodyParameter("presenter", directDetailsBean.getHostid());
        params.addBodyParameter("hrefer", directDetailsBean.getHrefer());
        params.addBodyParameter("zb_id", zb_id);
        // Multipart is set even when none of the four photo paths is given, so this request is
        // always a multipart form.
        params.setMultipart(true);
        final String photo1 = directDetailsBean.getPhoto1();
        // Each of the four slots is checked on its own. For example, with only photo1 and photo3
        // set, the body gets fields photo1 and photo3, the other two are left out, and nothing is
        // renumbered.
        if (!TextUtils.isEmpty(photo1)) {
            params.addBodyParameter("photo1", new File(photo1), "image/jpeg");
        }
        final String photo2 = directDetailsBean.getPhoto2();
        if (!TextUtils.isEmpty(photo2)) {
            params.addBodyParameter("photo2", new File(photo2), "image/jpeg");
        }
        final String photo3 = directDetailsBean.getPhoto3();
        if (!TextUtils.isEmpty(photo3)) {
            params.addBodyParameter("photo3", new File(photo3), "image/jpeg");
        }
        final String photo4 = directDetailsBean.getPhoto4();
        if (!TextUtils.isEmpty(photo4)) {
            params.addBodyParameter("photo4", new File(photo4), "image/jpeg");
        }
        post(params, callback);
    }

    /**
     * 修改直播内容
     */
    public void updateDirectDetails(final DirectDetailsBean directDetailsBean, final HttpCallback callback) {
        // The body matches addDirectDetails, except that the entry is named by zbxq_id and no
        // zb_id is sent.
        RequestParams params = new RequestParams(BASE_URL);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("key", KEY);
        params.addBodyParameter("sign", getSign());
        params.addBodyParameter("cmd", CMD_UPDATE_DIRECT_DETAILS);
        params.addBodyParameter("depict", directDetailsBean.getDepict());
        params.addBodyParameter("presenter", directDetailsBean.getHostid());
        params.addBodyParameter("hrefer", directDetailsBean.getHrefer());
        params.addBodyParameter("zbxq_id", directDetailsBean.getZbxq_id());
        params.setMultipart(true);
        final String photo1 = directDetailsBean.getPhoto1();
        // Empty photo slots are left out, as in addDirectDetails, while the form stays multipart.
        if (!TextUtils.isEmpty(photo1)) {
            params.addBodyParameter("photo1", new File(photo1), "image/jpeg");
        }
        final String photo2 = directDetailsBean.getPhoto2();
        if (!TextUtils.isEmpty(photo2)) {
            params.addBodyParameter("photo2", new File(photo2), "image/jpeg");
        }
        final String photo3 = directDetailsBean.getPhoto3();
        if (!TextUtils.isEmpty(photo3)) {
            params.addBodyParameter("photo3", new File(photo3), "image/jpeg");
        }
        final String photo4 = directDetailsBean.getPhoto4();
        if (!TextUtils.isEmpty(photo4)) {
            params.addBodyParameter("photo4", new File(photo4), "image/jpeg");
        }
        post(params, callback);
    }

    /**
     * 删除直播内容
     */
    public void delDirectDetails(final String zbxq_id, final HttpCallback callback) {
        // Removes a single content entry by its zbxq_id through a signed GET.
        String httpUrl = BASE_GET_URL + "&sign=" + getSign() + CMD_DEL_DIRECT_DETAILS;
        get(httpUrl + "&zbxq_id=" + zbxq_id, callback);
    }

    /**
     * 记者类型
     */
    public void getReporterType(final HttpCallback callback) {
        get(BASE_GET_URL + "&sign=" + getSign() + CMD_REPORTER_TYPE, callback);
    }

    /**
     * 记者列表
     */
    public void getReporterList(final String start, final HttpCallback callback) {
        // Like getDirectList, this reads the uid at call time and uses the same cache settings.
        String httpUrl = BASE_GET_URL + "&sign=" + getSign() + CMD_REPORTER_LIST + "&userid="
                + MyApplication.sDirectShowAccount.getUid() + "&start=" + start;
        RequestParams params = new RequestParams(httpUrl);
        params.setCacheSize(1024000L);
        params.setCacheMaxAge(30L);
        x.http().get(params, callback);
    }

    /**
     * 添加记者
     */
    public void addReporter(final ReporterBean reporterBean, final HttpCallback callback) {
        RequestParams params = new RequestParams(BASE_URL);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("key", KEY);
        params.addBodyParameter("sign", getSign());
        params.addBodyParameter("cmd", CMD_ADD_REPORTER);
        params.addBodyParameter("hostname", reporterBean.getHostname());
        params.addBodyParameter("depict", reporterBean.getDepict());
        params.addBodyParameter("typeid", reporterBean.getTypeid());
        // The new reporter is tied to the current account's uid.
        params.addBodyParameter("userid", MyApplication.sDirectShowAccount.getUid());
        params.setMultipart(true);
        final String photo = reporterBean.getPhoto();
        // The photo is mandatory here: a null path makes new File throw before anything is posted.
        params.addBodyParameter("photo", new File(photo), "image/jpeg");
        post(params, callback);
    }

    /**
     * 修改记者
     */
    public void updateReporter(final ReporterBean reporterBean, final HttpCallback callback) {
        RequestParams params = new RequestParams(BASE_URL);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("key", KEY);
        params.addBodyParameter("sign", getSign());
        params.addBodyParameter("cmd", CMD_UPDATE_REPORTER);
        params.addBodyParameter("hostname", reporterBean.getHostname());
        params.addBodyParameter("depict", reporterBean.getDepict());
        params.addBodyParameter("typeid", reporterBean.getTypeid());
        // An update names the reporter by hostid and sends no userid.
        params.addBodyParameter("hostid", reporterBean.getHostid());
        final String photo = reporterBean.getPhoto();
        // The photo is optional on update; without one, the POST stays non-multipart.
        if (!TextUtils.isEmpty(photo)) {
            params.setMultipart(true);
            params.addBodyParameter("photo", new File(photo), "image/jpeg");
        }
        post(params, callback);
    }

    /**
     * 错误报告地址
     */
    public String getBugReportUrl() {
        // Only the URL is built here, nothing is sent. The sign is taken at call time, so the URL
        // embeds the sign for the current day.
        return BASE_GET_URL + "&sign=" + getSign() + CMD_BUG;
    }

    /**
     * Derives a per-day sign in three steps. First, today's date is formatted as yyyy-MM-dd in the
     * device's default time zone. Then the formatter is switched to GMT+8 and that string is
     * parsed back, which gives midnight of that calendar day in GMT+8. Finally, that instant's
     * epoch seconds are appended to KEY and MD5-hashed, so the sign stays the same all day and
     * changes when the device's date rolls over.
     */
    private String getSign() {
        String sign = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String format = simpleDateFormat.format(new Date());
        try {
            // The zone is set after formatting, so the day comes from the device clock while
            // midnight is placed in GMT+8. Moving this line above the format call would take the
            // day from GMT+8 instead.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            final Date date = simpleDateFormat.parse(format);
            final long millis = date.getTime();
            // Integer division drops the milliseconds; for example, 1234567000 ms becomes
            // "1234567", which is then appended to KEY before hashing.
            sign = millis / 1000 + "";
            sign = "" + MD5.md5(KEY + sign);
        } catch (Exception e) {
        }
        // If formatting, parsing or hashing throws, the catch does nothing and the initial empty
        // string is returned.
        return sign;
    }
}
