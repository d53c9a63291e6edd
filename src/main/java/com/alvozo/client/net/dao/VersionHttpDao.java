/*
 * Passes one fixed version URL and the caller's callback to the inherited get, through a single
 * instance that is created on first use.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class VersionHttpDao extends BaseHttpDao {

    private static final String URL = "http://app.example/version.php";

    private static VersionHttpDao sInstance;

    private VersionHttpDao(){

    }

    public static VersionHttpDao getInstance(){

        if (sInstance == null) {
            sInstance = new VersionHttpDao();
        }
        return sInstance;
    }

    public void getVersion(HttpCallback callback){
        get(URL,callback);
    }
}
