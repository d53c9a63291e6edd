/*
 * Sends requests for the DAO subclasses through the xUtils x.http() client. The get method first
 * rebuilds the URL with encode, which re-encodes each query key and value, then allows cached
 * responses for up to 30 seconds. The post method sends the caller's RequestParams as POST with a
 * cache age of 1. Both pass the caller's callback straight to xUtils.
 */
package com.alvozo.asklib.net.dao;

import android.net.Uri;

import com.alvozo.z.net.callback.HttpCallback;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class BaseHttpDao {
    /**
     * Base address that HttpDao puts in front of its endpoint paths.
     */
    public static final String HOST = "http://portal.example";

    /**
     * get请求
     *
     * @param url
     * @param callback
     */
    protected void get(String url, HttpCallback callback) {
        String u = encode(url);
        RequestParams params = new RequestParams(u);
        params.setCacheSize(1024 * 1000);
        // 30 * 1000 = 30,000 ms, so a repeated GET within 30 seconds can be answered from the
        // xUtils cache.
        params.setCacheMaxAge(30 * 1000);
        params.setMethod(HttpMethod.GET);
        org.xutils.x.http().get(params, callback);
    }

    /**
     * post请求
     *
     * @param params
     * @param callback
     */
    protected void post(RequestParams params, HttpCallback callback) {
        params.setMethod(HttpMethod.POST);
        params.setCacheSize(1024 * 1000);
        params.setCacheMaxAge(1);
        org.xutils.x.http().post(params, callback);
    }

    private String encodeCn(String content) {
        try {
            //校验中文
            Matcher m = Pattern.compile("[\u4e00-\u9fa5\uf900-\ufa2d]").matcher(content);
            while (m.find()) {
                String cn = m.group();
                content = content.replaceAll(cn, URLEncoder.encode(cn, "utf-8"));
            }
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * Rebuilds the URL so each query parameter is decoded and then encoded once. For a=b%20c&flag,
     * a gets the value "b c", which is written back encoded, and flag gets an empty value.
     */
    private String encode(String url) {
        Uri.Builder builder = new Uri.Builder();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String host = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        String query = uri.getEncodedQuery();

        builder.scheme(scheme).encodedAuthority(authority).path(path);
        if (query != null) {
            String[] querys = query.split("&");
            for (String q : querys) {
                // Limit 2 splits only at the first '=', so k=x=y keeps the value x=y.
                String x[] = q.split("=", 2);
                if (x.length == 2) {
                    builder.appendQueryParameter(Uri.decode(x[0]), Uri.decode(x[1]));
                } else {
                    builder.appendQueryParameter(Uri.decode(x[0]), "");
                }
            }
        }
        Uri nUri = builder.build();
        return nUri.toString();
    }
}
