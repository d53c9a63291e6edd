/*
 * Sends one fixed URL with the caller's callback through the inherited get; getInstance creates
 * the single instance on its first call and returns that same instance afterwards.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class ZhihuiCityHttpDao extends BaseHttpDao {

    private static final String URL = "http://app.example/api2/index/wisdom";

    private static ZhihuiCityHttpDao sInstance;

    public static ZhihuiCityHttpDao getInstance(){
        if (sInstance == null) {
            sInstance = new ZhihuiCityHttpDao();
        }
        return sInstance;
    }

    private ZhihuiCityHttpDao(){

    }

    public void getAll(HttpCallback callback){
        get(URL,callback);
    }

}
