/*
 * Lists, adds and deletes subscriptions by building GET URLs and sending them straight through
 * xUtils rather than the inherited get, each with the same cache settings. The IsSY flag adds
 * state=1 to add and delete requests, and no parameter is URL-encoded.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubscribeHttpDao extends BaseHttpDao {

    private static final String URL_SUBSCRIBE_LIST = "http://app.example/api/take/index?";
    private static final String URL_ADD_SUBSCRIBE = "http://app.example/api/take/adtake?";
    private static final String URL_DELETE_SUBSCRIBE = "http://app.example/api/take/deltake?";

    private static SubscribeHttpDao mInstance;

    public static SubscribeHttpDao getInstance(){
        if (mInstance == null) {
            mInstance = new SubscribeHttpDao();
        }
        return mInstance;
    }

    private SubscribeHttpDao(){

    }

    public void getSubscribeList(String uid,HttpCallback callback){
        String url = URL_SUBSCRIBE_LIST+"uid="+uid;
        RequestParams params = new RequestParams(url);
        // The l suffixes compute 1000*1024 = 1,024,000 as a long; this size and the max age of 1
        // recur in every method here.
        params.setCacheSize(1000l*1024l);
        params.setCacheMaxAge(1);
        x.http().get(params,callback);
    }

    public void addSubscribe(String uid, String pt_uid,HttpCallback callback,boolean IsSY) {
        // pt_uid comes first and uid second, so pt_uid "7" and uid "3" give a URL ending
        // "?pt_uid=7&uid=3".
        String url = URL_ADD_SUBSCRIBE+"pt_uid="+pt_uid+"&uid="+uid;
        if (IsSY) {
            url = url+"&state=1";
        }
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1000l*1024l);
        params.setCacheMaxAge(1);
        x.http().get(params,callback);
    }

    public void delSubscribe(String id,HttpCallback callback,boolean IsSY) {
        String url = URL_DELETE_SUBSCRIBE+"take_id="+id;
        if (IsSY) {
            url = url+"&state=1";
        }
        RequestParams params = new RequestParams(url);
        params.setCacheSize(1000l*1024l);
        params.setCacheMaxAge(1);
        x.http().get(params,callback);
    }

}
