/*
 * Fetches top-bar styling from the server and mirrors it in shared preferences: saveTopColor
 * writes the six fields of a TopColorBean, and the SharedPreferences overload of getTopColor reads
 * the same six keys back.
 */
package com.alvozo.client.net.dao;

import android.content.SharedPreferences;

import com.alvozo.client.net.http.bean.TopColorBean;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.net.callback.HttpCallback;

public class TopColorDao extends BaseHttpDao {

    private static final String URL = "http://app.example/api2/index/topcolor";
    private static TopColorDao sInstance;

    public static TopColorDao getInstance(){
        if (sInstance == null) {
            sInstance = new TopColorDao();
        }
        return sInstance;
    }

    private TopColorDao(){

    }

    public void getTopColor(HttpCallback callback){
        get(URL,callback);
    }

    public void saveTopColor(SharedPreferences sp, TopColorBean bean) {
        // All six keys go into one editor with a single apply, so they are written together; a
        // null field in the bean removes its key, because putString treats null as remove.
        sp.edit().putString(SPUtils.TOPCOLOR_COLOR, bean.getColor())
                .putString(SPUtils.TOPCOLOR_LOGO, bean.getLogo())
                .putString(SPUtils.TOPCOLOR_MYLOGO, bean.getMylogo())
                .putString(SPUtils.TOPCOLOR_SEACH, bean.getSearch())
                .putString(SPUtils.TOPCOLOR_SEACHBAR, bean.getSearchbar())
                .putString(SPUtils.TOPCOLOR_AI, bean.getAi()).apply();
    }

    public TopColorBean getTopColor(SharedPreferences sp) {
        TopColorBean bean = new TopColorBean();
        // Missing keys read as "", so preferences that were never saved yield a bean with every
        // field empty.
        bean.setColor(sp.getString(SPUtils.TOPCOLOR_COLOR, ""));
        bean.setLogo(sp.getString(SPUtils.TOPCOLOR_LOGO, ""));
        bean.setMylogo(sp.getString(SPUtils.TOPCOLOR_MYLOGO, ""));
        bean.setSearch(sp.getString(SPUtils.TOPCOLOR_SEACH, ""));
        bean.setSearchbar(sp.getString(SPUtils.TOPCOLOR_SEACHBAR, ""));
        bean.setAi(sp.getString(SPUtils.TOPCOLOR_AI, ""));
        return bean;
    }
}
