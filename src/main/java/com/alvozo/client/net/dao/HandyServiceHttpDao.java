/*
 * Fetches the convenience-service list and searches it by keyword. Both calls build RequestParams
 * directly with a cache max age of 1 instead of using the base get.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HandyServiceHttpDao extends BaseHttpDao {
	private static final String URL="http://api.tvnews.example/api2/Handyservice/index";
	private static final String SEACHURL="http://api.tvnews.example/api2/Handyservice/seachindex";

	private static HandyServiceHttpDao sInstance;
	private HandyServiceHttpDao(){}
	public static HandyServiceHttpDao getInstance(){
		if(sInstance==null) {
			sInstance=new HandyServiceHttpDao();
		}
		return sInstance;
	}

	/**
	 * 获取便民服务数据
	 * @param cb
	 */
	public void getHandyservicelist(HttpCallback cb){
		// The list URL is used as is, without encode.
		RequestParams params=new RequestParams(URL);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, cb);
	}

	/**
	 * 获取便民服务搜索
	 * @param key
	 * @param cb
	 */
	public void  getSeachHandyservicelist(String key,HttpCallback cb){
		// The base search URL has no query, so encode only normalizes it. The key is then added as
		// a query parameter on the params rather than joined into the string.
		RequestParams params=new RequestParams(encode(SEACHURL));
		params.addQueryStringParameter("key", key);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, cb);
	}
}
