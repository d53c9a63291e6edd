/*
 * Requests ads for a placement id from two endpoints, one for a single ad and one for the full
 * list. It also stores one ad's fields in SharedPreferences and reads them back. The string
 * constants are the placement ids passed as pid.
 */
package com.alvozo.client.net.dao;

import android.content.SharedPreferences;

import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.z.net.callback.HttpCallback;

public class AdHttpDao extends BaseHttpDao{
	private static final String URL="http://api.tvnews.example/index.php/api/ad/index?";
	private static final String URL_LIST="http://api.tvnews.example/index.php/api/ad/adlist?";
	private static AdHttpDao sInstance;
	public static final String AD_SPLASH="401";//启动页面
	public static final String AD_POLITICS_SERVICE="402";//便民服务
	public static final String AD_ASK_POLITICS="403";//问政问效
	public static final String AD_MAIN_PAGER="404";//首页Banner
	private AdHttpDao(){}
	public static AdHttpDao getInstance(){
		if(sInstance==null){
			sInstance=new AdHttpDao();
		}
		return sInstance;
	}
	/**
	 * 获取广告
	 *
	 * @param pid 广告位id
	 * @param callBack
	 */
	public void getAd(String pid, HttpCallback callBack){
		get(URL+"pid="+pid, callBack);
	}

	/**
	 * 获取广告位的全部广告
	 *
	 * @param pid 广告位id
	 * @param callBack
	 */
	public void getAdlist(String pid, HttpCallback callBack){
		get(URL_LIST+"pid="+pid, callBack);
	}
	
	/**
	 * Writes four fields under the fixed keys code, link, name and endtime, and
	 * getAd(SharedPreferences) reads the same keys.
	 */
	public void saveAd(SharedPreferences sp, AdBean ab){
		SharedPreferences.Editor ee=sp.edit();
		// apply updates the in-memory preferences at once and writes to disk later, so a following
		// read already sees these values.
		ee.putString("code", ab.getAd_code()).putString("link", ab.getAd_link())
			.putString("name", ab.getAd_name()).putLong("endtime", ab.getEnd_time()).apply();
	}
	
	/**
	 * Always returns a bean. When nothing was saved, the strings are empty and the end time is 0.
	 */
	public AdBean getAd(SharedPreferences sp){
		AdBean ab=new AdBean();
		ab.setAd_code(sp.getString("code", ""));
		ab.setAd_link(sp.getString("link", ""));
		ab.setAd_name(sp.getString("name", ""));
		ab.setEnd_time(sp.getLong("endtime", 0));
		return ab;
	}
}
