/*
 * Fetches video details and sends up and down requests. Each method chooses between an IsZw
 * endpoint and a default one and sends through xUtils directly with the same cache settings. The
 * query key for the id differs between branches, so the two paths do not share one URL shape.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoDetailsHttpDao extends BaseHttpDao {

    private static final String URL = "http://app.example/index.php/Api/Index/getone";
    private static final String URL_ZW = "http://app.example/index.php/Api/zw/getone";

    private static final String URL_UP = "http://app.example/api/index/movieding";
    private static final String URL_UP_ZW = "http://app.example/api/zw/movieding";

    private static final String URL_DOWN = "http://app.example/api/index/moviestep";
    private static final String URL_DOWN_ZW = "http://app.example/api/zw/moviestep";

    private static VideoDetailsHttpDao sInstance;

    public static VideoDetailsHttpDao getInstance(){
        if (sInstance == null) {
            sInstance = new VideoDetailsHttpDao();
        }
        return sInstance;
    }

    private VideoDetailsHttpDao(){

    }

    /**
     * With IsZw the id goes out as ar_id, otherwise as id, and type is appended in both cases; id
     * "5" with type "2" gives "getone?ar_id=5&type=2" on the zw path.
     */
    public void getVideoDetails(String id,String type,HttpCallback callback,boolean IsZw){
        if (IsZw) {
            String url = URL_ZW+"?ar_id="+id+"&type="+type;
            RequestParams params = new RequestParams(url);
            // 1000l*1024l evaluates to 1,024,000 as a long, and the max age of 1 matches every
            // other request in this class.
            params.setCacheSize(1000l*1024l);
            params.setCacheMaxAge(1);
            x.http().get(params,callback);
        } else {
            String url = URL+"?id="+id+"&type="+type;
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1000l*1024l);
            params.setCacheMaxAge(1);
            x.http().get(params,callback);
        }

    }

    /**
     * Here the keys are swapped relative to getVideoDetails: the IsZw branch sends id and the
     * default branch sends ar_id.
     */
    public void getVideoDetailsUp(String id,HttpCallback callback,boolean IsZw){
        if (IsZw) {
            String url = URL_UP_ZW+"?id="+id;
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1000l*1024l);
            params.setCacheMaxAge(1);
            x.http().get(params,callback);
        } else {
            String url = URL_UP+"?ar_id="+id;
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1000l*1024l);
            params.setCacheMaxAge(1);
            x.http().get(params,callback);
        }
    }

    public void getVideoDetailsDown(String id,HttpCallback callback,boolean IsZw){
        if (IsZw) {
            // Both branches of the down request use ar_id, so only the endpoint changes with IsZw.
            String url = URL_DOWN_ZW+"?ar_id="+id;
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1000l*1024l);
            params.setCacheMaxAge(1);
            x.http().get(params,callback);
        } else {
            String url = URL_DOWN+"?ar_id="+id;
            RequestParams params = new RequestParams(url);
            params.setCacheSize(1000l*1024l);
            params.setCacheMaxAge(1);
            x.http().get(params,callback);
        }
    }

}
