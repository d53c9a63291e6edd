/*
 * Opens the right detail screen when a news row in a ListView is tapped. The tapped position,
 * minus the header views, picks the bean. A non-empty link field sends the user to a web view;
 * links containing "apptp" first require a login and get a user id and an MD5 check value
 * appended. Without a link, the row's view type picks video, gallery, web, activity or article
 * details. After the screen starts, the bean is stored as JSON in the "clicked_items" cache under
 * its id and the list is redrawn.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.ui.main.ActiveWebViewActivity;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.ToastUtil;

import java.util.List;

public class MainPagerListAdapter extends BaseNewsAdapter<MainPagerNewsBean> {
	/**
	 * Category id forwarded to detail screens as "cate_id".
	 */
	private String mCateId;

	public MainPagerListAdapter(Activity context, ListView listView,
			List<MainPagerNewsBean> list, final String cateId) {
		super(context, listView, list);
		mCateId = cateId;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// ListView positions count header views; with one header, tapping position 3 gives
				// data item 2.
				position = position - mListView.getHeaderViewsCount();
				MainPagerNewsBean bean = getItem(position);

				// The link field takes priority over the view type.
				if (!TextUtils.isEmpty(bean.getAr_wl())) {
					String url = bean.getAr_wl();
					if(url.contains("apptp")){
						// Without an account the user is sent to login, and the return skips the
						// click cache below.
						if (AccountUtils.getAccount() == null) {
							ToastUtil.showShort(mContext, "请先登录!");
							mContext.startActivity(new Intent(mContext, LoginActivity.class));
							return;
						}
						String userid = AccountUtils.getAccount().getPtuid();
						// The check value is the MD5 of the user id followed by a fixed suffix.
						// Both are joined with "&", which assumes the link already has a query
						// string.
						String yanzheng = Utils.toMD5(userid + "RENZHENG_SALT_PLACEHOLDER");
						url = url + "&userid=" + userid + "&renzheng=" + yanzheng;
					}

					Intent intent1 = new Intent(mContext, WebViewActivity.class);
					intent1.putExtra("title", bean.getAr_title());
					intent1.putExtra("url", url);
					mContext.startActivity(intent1);
				}else if (4 == getItemViewType(position)) {
					Intent intent = new Intent();
					intent.setClass(mContext, VideoDetails2Activity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("type", bean.getAr_type());
					intent.putExtra("title", bean.getAr_title());
					intent.putExtra("cate_id", mCateId);
					intent.putExtra("userpic", bean.getAr_userpic());
					intent.putExtra("ly", bean.getAr_ly());
					intent.putExtra("pic", bean.getAr_pic());
					intent.putExtra("time", bean.getAr_time());
					if ("1".equals(bean.getState())) {
						intent.putExtra("is_politics_affair", true);
					}
					mContext.startActivity(intent);
				} else if (3 == getItemViewType(position)) {
					// 图集
					Intent intent = new Intent();
					intent.setClass(mContext, NewsDetailsGalleryActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("type", bean.getAr_type());
					intent.putExtra("title", bean.getAr_title());
					intent.putExtra("cate_id", mCateId);
					intent.putExtra("userpic", bean.getAr_userpic());
					intent.putExtra("ly", bean.getAr_ly());
					intent.putExtra("pic", bean.getAr_pic());
					mContext.startActivity(intent);
				} else if (5 == getItemViewType(position)) {
					Intent intent = new Intent(mContext,
							WebViewActivity.class);
					intent.putExtra("title", bean.getAr_title());
					intent.putExtra("url", bean.getAr_wl());
					mContext.startActivity(intent);
				} else if (8 == getItemViewType(position)) {

				} else if (9 == getItemViewType(position)
						||
						10 == getItemViewType(position))
				{
					Intent intent = new Intent();
					intent.setClass(mContext, VideoDetails2Activity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("type", "4");
					intent.putExtra("title", bean.getAr_title());
					intent.putExtra("cate_id", mCateId);
					intent.putExtra("userpic", bean.getAr_userpic());
					intent.putExtra("ly", bean.getAr_ly());
					intent.putExtra("pic", bean.getAr_pic());
					intent.putExtra("time", bean.getAr_time());
					mContext.startActivity(intent);
				} else if (11 == getItemViewType(position)) //活动
				{
					ActiveBean activitybean = bean.getActivitybean();
					Intent intent = new Intent();
					intent.setClass(mContext, ActiveWebViewActivity.class);
					intent.putExtra("title", activitybean.getAname());
					// The page URL is show_text with the activity id appended.
					intent.putExtra("url", bean.getShow_text() + bean.getActivitybean().getAid());
					intent.putExtra("aid", activitybean.getAid());
					mContext.startActivity(intent);
				} else if (12 == getItemViewType(position))
				{

				} else {
					// Any other type opens article details; a null state throws inside the try, so
					// the flag stays false.
					boolean isPoliticsAffair = false;
					try {
						isPoliticsAffair = bean.getState().equals("1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(mContext, NewsDetailsActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("type", bean.getAr_type());
					intent.putExtra("title", bean.getAr_title());
					intent.putExtra("cate_id", mCateId);
					intent.putExtra("userpic", bean.getAr_userpic());
					intent.putExtra("ly", bean.getAr_ly());
					intent.putExtra("pic", bean.getAr_pic());
					intent.putExtra("is_politics_affair", isPoliticsAffair);
					mContext.startActivity(intent);
				}

				// Records the click under the bean id, then redraws the rows.
				ACache aCache = ACache.get(mContext, "clicked_items");
				aCache.put(bean.getId(), JSON.toJSONString(bean));
				notifyDataSetChanged();
			}
		});
	}

}
