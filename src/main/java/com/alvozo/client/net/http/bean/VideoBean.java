/*
 * Holds one item as fourteen properties, thirteen Strings and the long ar_time, parsed by
 * JsonResponseParser as named in the xUtils @HttpResponse annotation. Besides plain getters and
 * setters, it overrides toString to give a short text form.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VideoBean {
	private String ar_id;
	private String ar_title;
	private String ar_pic;
	private String ar_ly;
	private String ar_onclick;
	private String ar_volume;
	private String ar_type;
	/**
	 * ar_length is a String here, while PoliticsLibRelativeVideoBean.Bean stores the same name as
	 * a long.
	 */
	private String ar_length;
	private String ar_userpic;
	private String ar_wl;
	private String ar_movieurl;
	private String shareurl;
	private String ar_cateid;
	/**
	 * A long, so it reads 0 when never set.
	 */
	private long ar_time;

	public long getAr_time() {
		return ar_time;
	}

	public void setAr_time(long ar_time) {
		this.ar_time = ar_time;
	}

	public String getAr_cateid() {
		return ar_cateid;
	}

	public void setAr_cateid(String ar_cateid) {
		this.ar_cateid = ar_cateid;
	}

	public String getAr_id() {
		return ar_id;
	}

	public void setAr_id(String ar_id) {
		this.ar_id = ar_id;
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

	public String getAr_ly() {
		return ar_ly;
	}

	public void setAr_ly(String ar_ly) {
		this.ar_ly = ar_ly;
	}

	public String getAr_onclick() {
		return ar_onclick;
	}

	public void setAr_onclick(String ar_onclick) {
		this.ar_onclick = ar_onclick;
	}

	public String getAr_volume() {
		return ar_volume;
	}

	public void setAr_volume(String ar_volume) {
		this.ar_volume = ar_volume;
	}

	public String getAr_type() {
		return ar_type;
	}

	public void setAr_type(String ar_type) {
		this.ar_type = ar_type;
	}

	public String getAr_length() {
		return ar_length;
	}

	public void setAr_length(String ar_length) {
		this.ar_length = ar_length;
	}

	public String getAr_userpic() {
		return ar_userpic;
	}

	public void setAr_userpic(String ar_userpic) {
		this.ar_userpic = ar_userpic;
	}

	public String getAr_wl() {
		return ar_wl;
	}

	public void setAr_wl(String ar_wl) {
		this.ar_wl = ar_wl;
	}

	public String getAr_movieurl() {
		return ar_movieurl;
	}

	public void setAr_movieurl(String ar_movieurl) {
		this.ar_movieurl = ar_movieurl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	/**
	 * Joins ar_id, ar_title and ar_pic with three dashes, then two. For example, id "7", title "A"
	 * and pic "p.jpg" give "7---A--p.jpg". An unset field prints as "null" through string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return this.ar_id + "---" + this.ar_title + "--" + this.ar_pic;
	}

}
