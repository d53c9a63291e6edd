/*
 * Fetches a paged category list. The public get override treats its string argument as the page
 * value and appends it as a page query before the base request encodes and sends it.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class ActivityHttpDao extends BaseHttpDao {
	private static final String URL="http://api.tvnews.example/Api/Category/index";
	private static ActivityHttpDao sInstance;
	private ActivityHttpDao(){}
	public static ActivityHttpDao getInstance(){
		if(sInstance==null) {
			sInstance=new ActivityHttpDao();
		}
		return sInstance;
	}
	@Override
	public void get(String pager, HttpCallback callback) {
		super.get(URL+"?page="+pager, callback);
	}
}
