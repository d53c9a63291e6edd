/*
 * Sends one fixed URL with the caller's callback through the inherited get, using a single lazily
 * created instance.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class VideoTitlesHttpDao extends BaseHttpDao {

    private static final String URL = "http://app.example/Api/Category/vedio";

    private static VideoTitlesHttpDao sInstance;

    public static VideoTitlesHttpDao getInstance(){
        if (sInstance == null) {
            sInstance = new VideoTitlesHttpDao();
        }
        return sInstance;
    }

    private VideoTitlesHttpDao(){

    }

    /**
     * This one-argument get overloads the inherited two-argument get, so the call inside it is not
     * recursive.
     */
    public void get(HttpCallback callback){
        get(URL,callback);
    }
}
