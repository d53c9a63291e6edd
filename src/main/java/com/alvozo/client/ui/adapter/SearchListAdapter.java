/*
 * Extends BaseNewsAdapter, which supplies the row views, with search behaviour. A click routes
 * each result to the screen that matches its link or view type, and getView highlights the current
 * keyword in each row's title. setKeyWord should be called before the list is drawn so the
 * highlight uses the search term. A clicked result is stored in the clicked_items ACache group
 * under its id, the same group the related-news list uses to mark items read.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.SearchBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.KeywordUtil;

import java.util.List;

public class SearchListAdapter extends BaseNewsAdapter<SearchBean> {

	
	/**
	 * Read on every getView call, so a new keyword takes effect on the next redraw.
	 */
	private String mKeyWord;
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}

	public SearchListAdapter(Activity activity, final ListView listView, List<SearchBean> list) {
		super(activity, listView, list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views. With one header, the first result arrives
				// at position 1 and becomes adapter index 0 here.
				position = position - listView.getHeaderViewsCount();//注意这里：如果有header，则先减去
				SearchBean item = getItem(position);

				// An external link takes priority over the view type: only results with an empty
				// ar_wl are routed by getItemViewType.
				if (!TextUtils.isEmpty(item.getAr_wl())) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("title", item.getAr_title());
					intent.putExtra("url", item.getAr_wl());
					mContext.startActivity(intent);
				} else if (3 == getItemViewType(position)) {
					Intent intent = new Intent(mContext, NewsDetailsGalleryActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("type", item.getAr_type());
					intent.putExtra("title", item.getAr_title());
					intent.putExtra("userpic", item.getAr_userpic());
					intent.putExtra("ly", item.getAr_ly());
					intent.putExtra("pic", item.getAr_pic());
					mContext.startActivity(intent);
				} else if (4 == getItemViewType(position)) {
					Intent intent = new Intent(mContext, VideoDetails2Activity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("type", item.getAr_type());
					intent.putExtra("title", item.getAr_title());
					intent.putExtra("userpic", item.getAr_userpic());
					intent.putExtra("ly", item.getAr_ly());
					intent.putExtra("pic", item.getAr_pic());
					intent.putExtra("time", item.getAr_time());
					mContext.startActivity(intent);
				} else if (5 == getItemViewType(position)) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("title", item.getAr_title());
					intent.putExtra("url", item.getAr_wl());
					mContext.startActivity(intent);
				} else {
					// A state other than "1" leaves this false. A null state throws inside the
					// try, which also leaves it false.
					boolean isPoliticsAffair = false;//是否为政务新闻
					try {
						isPoliticsAffair = (item.getState()).equals("1") ? true : false;
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mContext, NewsDetailsActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("type", item.getAr_type());
					intent.putExtra("title", item.getAr_title());
					intent.putExtra("userpic", item.getAr_userpic());
					intent.putExtra("ly", item.getAr_ly());
					intent.putExtra("pic", item.getAr_pic());
					intent.putExtra("is_politics_affair", isPoliticsAffair);
					mContext.startActivity(intent);
				}

				//新闻列表点击后就把实体类JSON化存入分组缓存，实现已读未读
				ACache.get(mContext, "clicked_items").put(item.getId(), JSON.toJSONString(item));

				// Rebinds the rows after the read mark has been stored above.
				notifyDataSetChanged();
				
			}
		});
	}
	
	//高亮显示关键字
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The base view is bound first. Its title text is then replaced with a version colored
		// #cc0000 where it matches the keyword. Layouts without a title view are returned
		// unchanged.
		View view = super.getView(position, convertView, parent);
		TextView title = (TextView) view.findViewById(R.id.title);
		if (null != title) {
			title.setText(
					KeywordUtil.matcherSearchTitle(Color.parseColor("#cc0000"), title.getText().toString(), mKeyWord));
		}

		return view;
	}
}
