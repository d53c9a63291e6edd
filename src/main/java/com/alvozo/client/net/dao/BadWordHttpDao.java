/*
 * Fetches the bad-word list from a single fixed endpoint through the base get, using the base
 * class's encoding and caching.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class BadWordHttpDao extends BaseHttpDao {
	private static final String URL="http://api.tvnews.example/index.php/api/Badword/index";
	
	private static BadWordHttpDao sInstance;
	public static BadWordHttpDao getInstance(){
		if(sInstance==null){
			sInstance=new BadWordHttpDao();
		}
		return sInstance;
	}
	private BadWordHttpDao(){}
	
	public void getList(HttpCallback callback){
		get(URL, callback);
	}
}
