/*
 * Builds search URLs and sends them through the inherited get, picking the endpoint by list type;
 * only the query text is URL-encoded.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchHttpDao extends BaseHttpDao {

    private static final String URL_SEARCH = "http://app.example/index.php/Api/Index/search?";

    private static SearchHttpDao sInstance;

    private static final String URL_ZHIBO_SEARCH = "http://live.example/api1/Liveroom/livesearch?";

    public static SearchHttpDao getInstance(){
        if (sInstance == null) {
            sInstance = new SearchHttpDao();
        }
        return sInstance;
    }

    private SearchHttpDao(){

    }

    /**
     * A listType of exactly "3" uses the ZHIBO endpoint with no type parameter; any other value
     * adds type to the general search URL, and a null listType throws.
     */
    public void search(String query,String listType,String page,HttpCallback callback){
        String title = encodeValue(query);
        if (listType.equals("3")) {
            String url = URL_ZHIBO_SEARCH+"title="+title+"&page="+page;
            get(url,callback);
        } else {
            String url = URL_SEARCH+"title="+title+"&page="+page+"&type="+listType;
            get(url,callback);
        }
    }

    private static String encodeValue(String value) {
        try {
            // A null query becomes "null" before encoding, and "a b" is sent as "a+b".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
