/*
 * Fetches the three home-page news columns. One shared instance exposes a method per column, and
 * each passes its fixed address and the caller's callback to the inherited get(). All three
 * answers are therefore parsed as Main3IndexAskBean.
 */
package com.alvozo.client.net.dao;

import com.alvozo.client.net.http.bean3.Main3IndexAskBean;
import com.alvozo.z.net.callback.HttpCallback;

/**
 * 首页问政、科普、辟谣三栏的新闻列表
 */
public class main3_index_askHttpDao extends BaseHttpDao {

    private static final String URL_ASK = "http://news-api.example/api3/index/getindexask";
    private static final String URL_KEPU = "http://news-api.example/api3/index/getindexkepu";
    private static final String URL_PIYAO = "http://news-api.example/api3/index/getindexpiyao";

    /**
     * Created on the first getInstance() call; the private constructor keeps callers from making
     * any others.
     */
    private static main3_index_askHttpDao sInstance;

    private main3_index_askHttpDao() {
    }

    public static main3_index_askHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new main3_index_askHttpDao();
        }
        return sInstance;
    }

    /**
     * 问政
     */
    public void get_ASK(HttpCallback<Main3IndexAskBean> callback) {
        get(URL_ASK, callback);
    }

    /**
     * 科普
     */
    public void get_KePu(HttpCallback<Main3IndexAskBean> callback) {
        get(URL_KEPU, callback);
    }

    /**
     * 辟谣
     */
    public void get_piyao(HttpCallback<Main3IndexAskBean> callback) {
        get(URL_PIYAO, callback);
    }
}
