/*
 * Submits user feedback and bug reports as POST requests. The callers build the params, including
 * the target URL, so both methods only pass them to the base post.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;

public class FeedbackHttpDao extends BaseHttpDao {
	public static final String URL_FEEDBACK="http://api.tvnews.example/index.php/api/Fedback/index";
	public static final String URL_BUG="http://api.tvnews.example/index.php/api/Fedback/androidbug";
	private static FeedbackHttpDao sInstance;
	private FeedbackHttpDao(){}
	public static FeedbackHttpDao getInstance(){
		if(sInstance==null) {
			sInstance=new FeedbackHttpDao();
		}
		return sInstance;
	}
	/**
	 * feedback and reportBug behave the same. Which endpoint is used depends only on the URL
	 * inside rp.
	 */
	public void feedback(RequestParams rp, HttpCallback cb){
		post(rp, cb);
	}
	
	public void reportBug(RequestParams rp, HttpCallback cb){
		post(rp, cb);
	}
}
