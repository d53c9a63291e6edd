/*
 * Sends one fixed program-list URL with the caller's callback through the inherited get, from a
 * single lazily created instance shared through getInstance.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
 * 新华网节目单接口
 */

public class XinhuaApi extends BaseHttpDao {
    private static final String URL = "http://program.example/api/program_list.php?token=YOUR_TOKEN" ;
    private static XinhuaApi sInstance;

    public static XinhuaApi getInstance(){
        if (sInstance == null) {
            sInstance = new XinhuaApi();
        }
        return sInstance;
    }

    private XinhuaApi(){

    }

    public void getData(HttpCallback callback){
        get(URL,callback);
    }
}
