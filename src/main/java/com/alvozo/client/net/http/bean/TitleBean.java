/*
 * Holds one item with a name, an id, an int sort value and a url, usable wherever a SortableItem
 * is expected.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;
import com.alvozo.z.ui.customview.sortableview.SortableItem;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TitleBean implements SortableItem{
	private String cate_name;
	private String cate_id;
	private int 	sort;
	private String url;
	
	/**
	 * Package-private, so code outside this package cannot call it directly; TitleBeanExt reaches
	 * it through its implicit super call.
	 */
	TitleBean(){
	}
	
	public String getCate_id() {
		// A null cate_id falls back to "19", so callers never get null here. A value that was set,
		// even an empty one, is returned as is.
		return cate_id==null?"19":cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public String getCate_name() {
		return cate_name==null?"":cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	
	/**
	 * Returns the raw cate_name, which can be null, unlike getCate_name, which turns null into "".
	 */
	@Override
	public String getName() {
		return cate_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
