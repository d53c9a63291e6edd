/*
 * Holds the details of one item as eighteen properties, parsed by JsonResponseParser as the xUtils
 * @HttpResponse annotation directs: fifteen Strings, the ints ar_ding and ar_step, and the long
 * ar_time. Each getter returns its field unchanged, so Strings read null and numbers read 0 until
 * set. It shares many field names with VideoBean but adds ad_url, ar_userid, ar_ding, ar_step,
 * cname, dwname and dwlogo. It lacks VideoBean's ar_type, ar_length and ar_wl.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VideoDetailsBean{
	private String ar_id;
	private String ar_cateid;
	private String ar_title;
	private String ar_pic;
	private String ar_movieurl;
	private String ad_url;
	private String ar_ly;
	private String ar_volume;
	private String ar_onclick;
	private String ar_userid;
	/**
	 * ar_ding and ar_step are ints, so a value that was never set reads 0 and cannot be told apart
	 * from a real zero.
	 */
	private int ar_ding;
	private int ar_step;
	private String cname;
	private String ar_userpic;
	/**
	 * ar_time is a long, 0 when unset, matching VideoBean rather than the String in
	 * PoliticsAffairRollingImageBean.
	 */
	private long ar_time;
	private String shareurl;
	/**
	 * dwname and dwlogo use the same names as in PoliticsAffairNewsBean, so both types expose
	 * getDwname and getDwlogo with the same String type.
	 */
	private String dwname;
	private String dwlogo;

	public String getDwname() {
		return dwname;
	}

	public void setDwname(String dwname) {
		this.dwname = dwname;
	}

	public String getDwlogo() {
		return dwlogo;
	}

	public void setDwlogo(String dwlogo) {
		this.dwlogo = dwlogo;
	}

	public long getAr_time() {
		return ar_time;
	}

	public void setAr_time(long ar_time) {
		this.ar_time = ar_time;
	}

	public String getAr_id() {
		return ar_id;
	}

	public void setAr_id(String ar_id) {
		this.ar_id = ar_id;
	}

	public String getAr_cateid() {
		return ar_cateid;
	}

	public void setAr_cateid(String ar_cateid) {
		this.ar_cateid = ar_cateid;
	}

	public String getAr_title() {
		return ar_title;
	}

	public void setAr_title(String ar_title) {
		this.ar_title = ar_title;
	}

	public String getAr_pic() {
		return ar_pic;
	}

	public void setAr_pic(String ar_pic) {
		this.ar_pic = ar_pic;
	}

	public String getAr_movieurl() {
		return ar_movieurl;
	}

	public void setAr_movieurl(String ar_movieurl) {
		this.ar_movieurl = ar_movieurl;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAr_ly() {
		return ar_ly;
	}

	public void setAr_ly(String ar_ly) {
		this.ar_ly = ar_ly;
	}

	public String getAr_volume() {
		return ar_volume;
	}

	public void setAr_volume(String ar_volume) {
		this.ar_volume = ar_volume;
	}

	public String getAr_onclick() {
		return ar_onclick;
	}

	public void setAr_onclick(String ar_onclick) {
		this.ar_onclick = ar_onclick;
	}

	public String getAr_userid() {
		return ar_userid;
	}

	public void setAr_userid(String ar_userid) {
		this.ar_userid = ar_userid;
	}

	public int getAr_ding() {
		return ar_ding;
	}

	public void setAr_ding(int ar_ding) {
		this.ar_ding = ar_ding;
	}

	public int getAr_step() {
		return ar_step;
	}

	public void setAr_step(int ar_step) {
		this.ar_step = ar_step;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getAr_userpic() {
		return ar_userpic;
	}

	public void setAr_userpic(String ar_userpic) {
		this.ar_userpic = ar_userpic;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

}
