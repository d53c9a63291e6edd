/*
 * Manages favourites and history through one set of keep endpoints, telling them apart with
 * is_history=1 for favourites and is_history=2 for history. Add and delete requests go through the
 * base get, with encoding and a max age of 1000. List requests build RequestParams directly with a
 * max age of 1.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FavouriteHttpDao extends BaseHttpDao {
	public static final String URL_FAVOURITE_LIST = HOST+"/api/keep/index?";
	public static final String URL_ADD_FAVOUTITE = HOST+"/api/keep/addkeep?";
	public static final String URL_DEL_FAVOURITE = HOST+"/api/keep/delkeep?";

	private FavouriteHttpDao() {
	}

	private static FavouriteHttpDao sInstance;
	public static FavouriteHttpDao getInstance(){
		if(sInstance==null){
			sInstance=new FavouriteHttpDao();
		}
		return sInstance;
	}

	public void addFavourite(String ptuid, String ar_id, String type, HttpCallback callback, boolean state){
		// For example, ptuid 7, ar_id 42, type 1 and state true give
		// addkeep?ptuid=7&ar_id=42&type=1&state=1&is_history=1.
		String url=URL_ADD_FAVOUTITE+"ptuid="+ptuid+"&ar_id="+ar_id+"&type="+type;
		if(state) {
			url+="&state=1";
		}
		url+="&is_history=1";
		get(url, callback);
	}

	/**
	 * keep_id is sent before ptuid, and the list flag is fixed at is_history=1.
	 */
	public void getFavouriteList(String ptuid, String keepId, HttpCallback callback){
		String url=URL_FAVOURITE_LIST+"keep_id="+keepId+"&ptuid="+ptuid;
		url+="&is_history=1";
		RequestParams params=new RequestParams(url);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, callback);
	}

	/**
	 * Only keep_id identifies the entry. The is_history flag chooses between the favourites and
	 * history lists.
	 */
	public void delFavourite(String keepId, HttpCallback callback, boolean state){
		String url=URL_DEL_FAVOURITE+"keep_id="+keepId;
		if(state) {
			url+="&state=1";
		}
		url+="&is_history=1";
		get(url, callback);
	}

	public void addHistory(String ptuid, String ar_id, String type, HttpCallback callback, boolean state){
		String url=URL_ADD_FAVOUTITE+"ptuid="+ptuid+"&ar_id="+ar_id+"&type="+type;
		// Here is_history comes before the optional state parameter, while the favourites methods
		// add it after. The query is the same either way.
		url+="&is_history=2";
		if(state) {
			url+="&state=1";
		}
		get(url, callback);
	}

	public void getHistoryList(String ptuid, String keepId, HttpCallback callback){
		String url=URL_FAVOURITE_LIST+"keep_id="+keepId+"&ptuid="+ptuid;
		url+="&is_history=2";
		RequestParams params=new RequestParams(url);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, callback);
	}

	public void delHistory(String keepId, HttpCallback callback, boolean state){
		String url=URL_DEL_FAVOURITE+"keep_id="+keepId;
		if(state) {
			url+="&state=1";
		}
		url+="&is_history=2";
		get(url, callback);
	}
	
}
