/*
 * Singleton DAO that fetches version information with a GET to a fixed login-API address, going
 * through BaseHttpDao's URL re-encoding and 30-second GET cache.
 */
package com.alvozo.asklib.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class VersionHttpDao extends BaseHttpDao {

    /**
     * 获取版本信息
     */
    final public String URL_GET_VERSION = "http://portal.example/api1/login?cmd=version";

    private static VersionHttpDao sInstance;

    public static VersionHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new VersionHttpDao();
        }
        return sInstance;
    }

    private VersionHttpDao() {
    }

    public void getVersion(HttpCallback callback) {
        get(URL_GET_VERSION, callback);
    }
}
