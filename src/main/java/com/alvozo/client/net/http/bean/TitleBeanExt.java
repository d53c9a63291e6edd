/*
 * Extends TitleBean with a boolean flag and a title, and can take over another TitleBean's id,
 * name, sort and url through setTitleBean.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TitleBeanExt extends TitleBean{
	private boolean isPoliticsAffair;
	private String title;

	public boolean isPoliticsAffair() {
		return isPoliticsAffair;
	}

	public void setPoliticsAffair(boolean politicsAffair) {
		isPoliticsAffair = politicsAffair;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Copies through the getters, so a null cate_id arrives as "19" and a null name as "". The
	 * flag and title are left untouched, and a null titleBean throws NullPointerException.
	 */
	public void setTitleBean(TitleBean titleBean){
		this.setCate_id(titleBean.getCate_id());
		this.setCate_name(titleBean.getCate_name());
		this.setSort(titleBean.getSort());
		this.setUrl(titleBean.getUrl());
	}
}
