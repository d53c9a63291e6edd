/*
 * Lazily created singleton that hands a URL and callback straight to the inherited GET helper,
 * with no extra parameters.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class UnitDao extends BaseHttpDao {

    private static UnitDao sInstance;
    private UnitDao() { }
    public static UnitDao getInstance() {
        if (sInstance == null) {
            sInstance = new UnitDao();
        }
        return sInstance;
    }

    public void getUnitUrl(String url, HttpCallback httpCallback) {
        get(url, httpCallback);
    }


}
