/*
 * Awards a daily comment score: with an account present, addCommentScore calls the score endpoint
 * unless today is already stored, and on success it shows a toast and records the day in shared
 * preferences. The other URL constants end in "ptuid=", so an account's ptuid is appended to them.
 */
package com.alvozo.client.net.dao;

import android.content.SharedPreferences;

import com.alvozo.client.application.MyApplication;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SignHttpDao extends BaseHttpDao {
    public static final String URL = "http://app.example/api/Sign/index?ptuid=";
    public static final String URL_ADD_COMMENT_SCORE = "http://app.example/index.php/api/Sign/comment_in?ptuid=";
    public static final String SHOP_URL = "http://app.example/jfmall.php?ptuid=";
    private static SignHttpDao sInstance;
    /**
     * Formats dates as eight-digit yyyyMMdd strings, so comparing two of these strings compares
     * calendar days in the device's default time zone.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");

    public static SignHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new SignHttpDao();
        }
        return sInstance;
    }

    private SignHttpDao(){

    }

    public void addCommentScore() {
        if (AccountUtils.getAccount() != null) {
            SharedPreferences sp = SPUtils.getPre("comment_add_score");
            String scoreDay = sp.getString("day", "");
            // The day is fixed here, when the request is sent, and the callback stores this value
            // rather than the day on which the response arrives.
            final String curDay = SDF.format(new Date());
            if (!curDay.equals(scoreDay)) {
                get(URL_ADD_COMMENT_SCORE + AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object == null) {
                            return;
                        }
                        try {
                            int code = object.getInt("code");
                            // Only code 1 stores the day, so a failed or rejected request leaves
                            // the old day in place and the next call asks again; a missing code
                            // key throws inside getInt and is printed.
                            if (code == 1) {
                                ToastUtil.showShort(MyApplication.getAppContext(), "获取积分+1");
                                SPUtils.getPre("comment_add_score").edit().putString("day", curDay).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
