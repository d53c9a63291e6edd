/*
 * Base class for the HTTP DAOs. It sends GET and POST requests through xUtils with fixed cache
 * settings. get runs each URL through encode, which rebuilds the URI so that query keys and values
 * are percent-encoded exactly once. Subclasses either call get and post or build their own
 * RequestParams.
 */
package com.alvozo.client.net.dao;

import android.net.Uri;

import com.alvozo.z.net.callback.HttpCallback;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseHttpDao {
    public static final String HOST = "http://api.tvnews.example";
    public static final String StreamHOST = "http://stream.tvnews.example";
    /**
     * Every URL passed here goes through encode first, and responses may be cached with a max age
     * of 1000, against 1 for post.
     */
    protected void get(String url, HttpCallback callback){
        RequestParams params = new RequestParams(encode(url));
        params.setCacheSize(1024*1000);
        params.setCacheMaxAge(1000);
        params.setMethod(HttpMethod.GET);
        x.http().get(params, callback);
    }

    /**
     * The caller owns the params, including the URL and body. Only the cache size and max age are
     * overwritten here.
     */
    protected void post(RequestParams params, HttpCallback callback){
        params.setCacheSize(1024*1000);
        params.setCacheMaxAge(1);
        x.http().post(params, callback);
    }

    private String encodeCn(String url){
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\uf900-\ufa2d]");
        try {
            Matcher matcher = pattern.matcher(url);
            while(matcher.find()){
                String tmpstr = matcher.group();
                url = url.replaceAll(tmpstr, URLEncoder.encode(tmpstr, "utf-8"));
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Each query key and value is decoded and then re-encoded by appendQueryParameter, so raw text
     * gets escaped and already escaped text is not escaped twice. For example, q=a b&flag becomes
     * q=a%20b&flag=.
     */
    public String encode(String url) {
        Uri.Builder b = new Uri.Builder();
        Uri u = Uri.parse(url);

        String scheme = u.getScheme();
        String host = u.getHost();
        String authority = u.getAuthority();
        int port = u.getPort();
        String path = u.getPath();
        String query = u.getEncodedQuery();
        // Only the scheme, authority, path and query are carried into the rebuilt URI. The decoded
        // path is passed to path(), which encodes it again.
        b.scheme(scheme).encodedAuthority(authority).path(path);
        // A URL without a query is rebuilt from its scheme, authority and path only.
        if (query != null) {
            String[] querys = query.split("&");
            for (String string : querys) {
                // Split on the first "=" only, so "a=b=c" keeps the value "b=c"; "flag" becomes
                // a key with an empty value, for example "flag=".
                String[] kv = string.split("=", 2);
                if (kv.length == 2)
                    b.appendQueryParameter(Uri.decode(kv[0]), Uri.decode(kv[1]));
                else
                    b.appendQueryParameter(Uri.decode(kv[0]), "");
            }
        }
        u = b.build();
        return u.toString();
    }
}
