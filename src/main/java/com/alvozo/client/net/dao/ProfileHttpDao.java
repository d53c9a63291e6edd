/*
 * Sends account requests. Most append query values to fixed endpoints and use the inherited get.
 * The seven-argument login builds its own RequestParams and calls xUtils directly with cache
 * settings. The avatar upload posts a multipart form through the inherited post. The single
 * instance is created on the first getInstance call.
 */
package com.alvozo.client.net.dao;

import android.net.Uri;

import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人中心相关接口
 */
public class ProfileHttpDao extends BaseHttpDao {
    private static final String URL_3TH_PARTY_LOGIN = "http://news-api.example/Api/ptuser/morelogin";
    private static final String URL_PHONE_LOGIN = "http://news-api.example/Api/ptuser/loginvalidate?";
    private static final String URL_GET_CODE = "http://news-api.example/Api/ptuser/sendlogin?phone=";
    private static final String URL_CHANGE_NICKNAME = "http://news-api.example/index.php/Api/ptuser/upnick?";
    private static final String URL_CHANGE_MESSAGE = "http://news-api.example/index.php/Api/ptuser/upmsg?";
    private static final String URL_CHANGE_AVATAR = "http://news-api.example/index.php/Api/ptuser/upphoto";

    private static ProfileHttpDao sInstance;

    private ProfileHttpDao() {
    }

    public static ProfileHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileHttpDao();
        }
        return sInstance;
    }

    /**
     * 第三方登录
     */
    public void login(String username,
                      String password,
                      String photo,
                      String nickname,
                      String msg,
                      String type,
                      HttpCallback callback) {
        // Every login field goes in as a body parameter on params for this endpoint.
        RequestParams params = new RequestParams(URL_3TH_PARTY_LOGIN);
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("photo", photo);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("type", type);
        // Cache size is 1024 * 1000 = 1,024,000 and max age is 1 * 1000 = 1000. The method is set
        // to GET and the request goes to x.http().get directly rather than through the inherited
        // get.
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1 * 1000);
        params.setMethod(HttpMethod.GET);

        x.http().get(params, callback);
    }

    /**
     * 获取验证码
     */
    public void getCode(String phone, HttpCallback callback) {
        // phone is appended right after phone= as given.
        String url = URL_GET_CODE + phone;
        get(url, callback);
    }

    /**
     * 手机号登陆
     */

    public void login(String phone, String code, HttpCallback callback) {
        // This overload is told apart from the seven-argument login by its three parameters. For
        // example, phone "123" and code "456" give phone=123&code=456.
        String url = URL_PHONE_LOGIN + "phone=" + phone + "&code=" + code;
        get(url, callback);
    }

    /**
     * 修改昵称
     */
    public void changeNickName(String ptuid, String nickname, HttpCallback callback) {
        // nickname is percent-encoded with Uri.encode so that spaces and non-ASCII text survive in
        // the query. ptuid is appended as given.
        String url = URL_CHANGE_NICKNAME + "ptuid=" + ptuid + "&nickname=" + Uri.encode(nickname);
        get(url, callback);
    }

    /**
     * 修改签名
     */
    public void changeMessage(String ptuid, String msg, HttpCallback callback) {
        // msg is encoded the same way as nickname above, and ptuid is again appended unencoded.
        String url = URL_CHANGE_MESSAGE + "ptuid=" + ptuid + "&msg=" + Uri.encode(msg);
        get(url, callback);
    }

    /**
     * 上传头像
     */
    public void postAvatar(String ptuid, Uri uri, HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_CHANGE_AVATAR);
        requestParams.setMethod(HttpMethod.POST);
        requestParams.addBodyParameter("ptuid", ptuid);
        // Multipart is switched on before the file is added, so ptuid and the photo travel as
        // parts of one form.
        requestParams.setMultipart(true);
        // Converts uri to a file path with TakePhotoUtils.getRealFilePath using the application
        // context. A File is built from that path and attached as photo with type image/jpeg.
        String filePath = TakePhotoUtils.getRealFilePath(ZApplication.getAppContext(), uri);
        requestParams.addBodyParameter("photo", new File(filePath), "image/jpeg");

        post(requestParams, callback);
    }
}
