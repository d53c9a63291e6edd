/*
 * Shows favourites with the news row layout of BaseNewsAdapter and adds a multi-select mode. One
 * item click listener either toggles a position in mSelectedPos while select mode is on, or
 * otherwise opens the item's detail screen and records it as clicked. bindView reads the same set
 * to paint selected rows. Callers switch modes through enterSelectedMode, exitSelectedMode and
 * selectedAll, and hear count changes through SelectedChangeListener.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.FavouriteBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.z.common.ACache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteListAdapter extends BaseNewsAdapter<FavouriteBean> {
	/**
	 * Holds header-adjusted adapter positions, not item ids.
	 */
	private Set<Integer> mSelectedPos = new HashSet<>();
	private boolean mIsSelectedMode = false;

	private SelectedChangeListener mListener;

	public void setSelectedChange(SelectedChangeListener listener) {
		mListener = listener;
	}

	public FavouriteListAdapter(Activity context, final ListView listView, List<FavouriteBean> list) {
		super(context, listView, list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift ListView positions, so they are subtracted before reading
				// the item or selecting the row.
				position -= listView.getHeaderViewsCount();
				// In select mode a click flips the row's membership, reports the new count, and
				// redraws so bindView repaints backgrounds.
				if (mIsSelectedMode) {
					if (mSelectedPos.contains(position)) {
						mSelectedPos.remove(position);
					} else {
						mSelectedPos.add(position);
					}
					if (mListener != null) {
						mListener.onChange(mSelectedPos.size());
					}
					notifyDataSetChanged();
				} else {
					FavouriteBean bean = getItem(position);
					// A non-empty web link takes priority over the view type and opens in the web
					// view.
					if (!TextUtils.isEmpty(bean.getAr_wl())) {
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("title", bean.getAr_title());
						intent.putExtra("url", bean.getAr_wl());
						mContext.startActivity(intent);
					} else if (3 == getItemViewType(position)) {  //组图
						Intent intent = new Intent(mContext, NewsDetailsGalleryActivity.class);
						intent.putExtra("id", bean.getId());
						intent.putExtra("type", bean.getAr_type());
						intent.putExtra("title", bean.getAr_title());
						intent.putExtra("cate_id", bean.getAr_cateid());
						intent.putExtra("userpic", bean.getAr_userpic());
						intent.putExtra("ly", bean.getAr_ly());
						intent.putExtra("pic", bean.getAr_pic());
						mContext.startActivity(intent);
					} else if (4 == getItemViewType(position)) {  //视频
						Intent intent = new Intent(mContext, VideoDetails2Activity.class);
						intent.putExtra("id", bean.getId());
						intent.putExtra("type", bean.getAr_type());
						intent.putExtra("title", bean.getAr_title());
						intent.putExtra("cate_id", bean.getAr_cateid());
						intent.putExtra("userpic", bean.getAr_userpic());
						intent.putExtra("ly", bean.getAr_ly());
						intent.putExtra("pic", bean.getAr_pic());
						intent.putExtra("time", bean.getAr_time());
						mContext.startActivity(intent);
					} else {
						boolean isPoliticsAffair = false;  //是否为时政要闻
						try {
							// A null state makes equals throw; the catch leaves the flag false.
							isPoliticsAffair = bean.getState().equals("1");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(mContext, NewsDetailsActivity.class);
						intent.putExtra("id", bean.getId());
						intent.putExtra("type", bean.getAr_type());
						intent.putExtra("title", bean.getAr_title());
						intent.putExtra("cate_id", bean.getAr_cateid());
						intent.putExtra("userpic", bean.getAr_userpic());
						intent.putExtra("ly", bean.getAr_ly());
						intent.putExtra("pic", bean.getAr_pic());
						intent.putExtra("is_politics_affair", isPoliticsAffair);
						mContext.startActivity(intent);
					}
					// Every opened item is stored as JSON under its id in the "clicked_items"
					// cache before the list redraws.
					ACache.get(mContext, "clicked_items")
							.put(bean.getId(), JSON.toJSONString(bean));
					notifyDataSetChanged();
				}
			}
		});
	}

	public Set<Integer> getSelectedPos() {
		// Returns the set itself, so callers read and can change the live selection.
		return mSelectedPos;
	}

	@Override
	public void bindView(int i, View view, FavouriteBean bean) {
		super.bindView(i, view, bean);

		// The background is set on every bind because recycled views keep the colour of their last
		// row.
		if (mIsSelectedMode) {
			if (mSelectedPos.contains(i)) {
				view.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
			} else {
				view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
		} else {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Any positions already selected stay selected, and the listener is not notified.
	 */
	public void enterSelectedMode() {
		mIsSelectedMode = true;
		notifyDataSetChanged();
	}

	/**
	 * Clears the selection without calling the listener.
	 */
	public void exitSelectedMode() {
		mSelectedPos.clear();
		mIsSelectedMode = false;
		notifyDataSetChanged();
	}

	public void selectedAll() {
		mIsSelectedMode = true;
		// Adds every position from 0 to getCount() - 1; the set ignores positions that are already
		// present.
		for (int i = 0; i < getCount(); ++i) {
			mSelectedPos.add(i);
		}

		if (mListener != null) {
			mListener.onChange(mSelectedPos.size());
		}

		notifyDataSetChanged();
	}

	public interface SelectedChangeListener {
		void onChange(int selectedCount);
	}
}
