/*
 * Requests navigation data with GETs to three fixed endpoints that take no parameters. getList and
 * getList2 differ only in the api versus api2 path, and getMoKuai targets the module navigation
 * path. Each call delegates to the inherited get, and getInstance creates the single instance on
 * its first call.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

/**
* 导航页面接口实现
 */
public class NavigationHttpDao extends BaseHttpDao{
    private static NavigationHttpDao sInstance;

    private static final String URL = "http://news-api.example/api/index/navigation";

    private static final String URL2 = "http://news-api.example/api2/index/navigation";

    /**
     * 模块导航
     */
    private static final String URL_MO_KUAI = "http://news-api.example/api2/index/modelnavigation";

    private NavigationHttpDao()
    {

    }

    public static NavigationHttpDao getInstance()
    {
        if(sInstance == null){
            sInstance = new NavigationHttpDao();
        }
        return sInstance;
    }

    public void getList(HttpCallback callback){
        get(URL, callback);
    }

    public void getList2(HttpCallback callback){
        get(URL2, callback);
    }


    /**
     * 模块导航
     */
    public void getMoKuai(HttpCallback httpCallback) {
        get(URL_MO_KUAI, httpCallback);
    }
}
