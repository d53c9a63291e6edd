/*
 * Lists, adds, deletes and up-votes comments. Listing, deleting and voting build RequestParams
 * directly with a cache max age of 1 and skip BaseHttpDao.encode. Adding posts caller-built params
 * through the base post.
 */
package com.alvozo.client.net.dao;

import android.util.Log;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentHttpDao extends BaseHttpDao{
	private static final String URL="http://api.tvnews.example/Api/Pl/index?";
	public static final String URL_ADD_COMMENT="http://api.tvnews.example/Api/Pl/add";
	private static final String URL_UP="http://api.tvnews.example/api/pl/plding";
	private static final String URL_DEL_COMMENT="http://api.tvnews.example/api/pl/pldel?plid=";
	private static CommentHttpDao sInstance;
	private CommentHttpDao(){}
	public static CommentHttpDao getInstance(){
		if(sInstance==null) {
			sInstance=new CommentHttpDao();
		}
		return sInstance;
	}
	
	/**
	 * 获取评论列表 
	 * @param id
	 * @param classId
	 * @param pagerId	//分页
	 * @param callback 
	 * @param state  为true时附加state=1
	 */
	public void getCommentList(String id, String classId, String pagerId, HttpCallback callback, boolean state) {
		// For example, id 12, classId 3 and pagerId 0 with state true give the base URL followed
		// by id=12&classid=3&plid=0&state=1.
		String fullUrl=URL+"id="+id+"&classid="+classId+"&plid="+pagerId;
		if(state) {
			fullUrl+="&state=1";
		}
		// Logs the full request URL at verbose level before sending it.
		Log.v("5555",fullUrl);
		RequestParams params=new RequestParams(fullUrl);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, callback);
	}
	
	/**
	 * The params must already hold the target URL and comment fields, because post only sets cache
	 * values.
	 */
	public void addComment(RequestParams params, HttpCallback callback) {
		post(params, callback);
	}
	
	/**
	 * 删除评论
	 * @param plid
	 * @param callback
	 */
	public void delComment(String plid, HttpCallback callback) {
		// The comment id is appended raw after plid=, with no encoding.
		String url=URL_DEL_COMMENT+plid;
		RequestParams params=new RequestParams(url);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, callback);
	}
	/**
	 * 评论投票
	 * @param plid
	 * @param callback
	 */
	public void getCommentUp(String plid,HttpCallback callback) {
		// The vote URL has no query of its own, so the ?plid= part starts it.
		String url=URL_UP+"?plid="+plid;
		RequestParams params=new RequestParams(url);
		params.setCacheSize(1024*1000);
		params.setCacheMaxAge(1);
		x.http().get(params, callback);
	}

	
}
