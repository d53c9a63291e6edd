/*
 * Feeds a ListView on the news details screen with three kinds of rows: position 0 is the header
 * view the caller supplies, showing the news title and time; the next rows are related news; the
 * remaining rows are comments. getCount, getItem and getItemViewType all use the same offsets, so
 * with 2 related items and 3 comments there are 6 rows, and position 3 maps to comment index 0.
 * setHeader must run before the list draws position 0, because that row reuses the supplied view
 * instead of inflating one. Comment rows have a delete button shown only to the comment's author
 * and an up-vote button whose state is kept in MyApplication.sCommentUpSet, so the state holds
 * when rows are recycled.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.CommentHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.NewsDetailsBean;
import com.alvozo.client.net.http.bean.RelativeNewsBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论的适配器（头部为新闻内容，下面为评论内容）
 */
public class NewsDetailsCommentAdapter extends BaseAdapter {
	/**
	 * 新闻头部ViewType
	 */
	private final int TYPE_HEADER = 0;
	/**
	 * View type for related-news rows, which sit between the header and the comments.
	 */
	private final int TYPE_RELATIVE_NEWS = 1;
	/**
	 * 评论ViewType
	 */
	private final int TYPE_COMMENT = 2;
	/**
	 * Related news shown after the header; its size sets the list position where comments start.
	 */
	private List<RelativeNewsBean> mRelativeNewsList = new ArrayList<RelativeNewsBean>();
	/**
	 * 评论列表
	 */
	private List<CommentBean> mDataList = new ArrayList<CommentBean>();
	/**
	 * 头部View
	 */
	private View mHeaderView;

	/**
	 * Bean returned by getItem(0); while it is null the header row is returned without its title
	 * or time being bound.
	 */
	private NewsDetailsBean mNewsDetailsBean;
	/**
	 * 绑定头部时运行
	 */
	private Runnable mRunnable;
	/**
	 * Used to inflate rows, read drawables and start activities from row clicks.
	 */
	private Activity mActivity;
	/**
	 * 是否是时政要闻
	 */
	private boolean mIsPoliticsAffair;

	public NewsDetailsCommentAdapter(Activity activity, boolean isPoliticsAffair) {
		mActivity = activity;
		mIsPoliticsAffair = isPoliticsAffair;
	}

	/**
	 * Keeps the caller's list object itself, so later addAll and delete calls change that same
	 * list.
	 */
	public void setData(List<CommentBean> list) {
		mDataList = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current comment list, so the new rows appear after the existing ones.
	 */
	public void addAll(List<CommentBean> list) {
		mDataList.addAll(list);
		notifyDataSetChanged();
	}



	/**
	 * Replaces the related list; comments are offset by its size, so every comment row moves.
	 */
	public void setRelativeNews(List<RelativeNewsBean> relativeNews) {
		mRelativeNewsList = relativeNews;
		notifyDataSetChanged();
	}

	/**
	 * Stores the header view, its bean and a runnable that getView runs on every bind of row 0,
	 * then redraws the list.
	 */
	public void setHeader(View headerView, NewsDetailsBean newsDetailsBean, Runnable runnable) {
		mHeaderView = headerView;
		mNewsDetailsBean = newsDetailsBean;
		mRunnable = runnable;
		notifyDataSetChanged();
	}

	/**
	 * Returns the plid of the last loaded comment as a string, or "0" when no comments are loaded.
	 */
	public String getCommentId() {
		if (mDataList != null && mDataList.size() > 0) {
			return mDataList.get(mDataList.size() - 1).getPlid() + "";
		} else {
			return "0";
		}
	}

	/**
	 * List position of the first comment row, which is the header plus all related rows; with 2
	 * related items this is 3.
	 */
	public int getCommentPos() {
		return 1 + mRelativeNewsList.size();
	}

	@Override
	public int getCount() {
		// One header row, plus every related item and every comment.
		return mDataList.size() + mRelativeNewsList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the news bean and positions 1 to the related size are related items; later
		// positions subtract the header and the related count, so position 4 with 2 related items
		// gives comment 1.
		if (position == 0) {
			return mNewsDetailsBean;
		} else if (position < mRelativeNewsList.size() + 1) {
			return mRelativeNewsList.get(position - 1);
		} else {
			return mDataList.get(position - mRelativeNewsList.size() - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE_ constants so that the ListView keeps a separate recycle pool
		// for each kind of row.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		} else if (position < mRelativeNewsList.size() + 1) {
			return TYPE_RELATIVE_NEWS;
		} else {
			return TYPE_COMMENT;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_HEADER) {
			if (convertView == null) {
				// The header row takes the supplied header view rather than inflating one; its
				// holder is created only once and is kept in the view's tag.
				convertView = mHeaderView;
				HeaderViewHolder viewHolder = new HeaderViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			//-----------------------------------头部信息Start-----------------------------------
			HeaderViewHolder viewHolder = (HeaderViewHolder) convertView.getTag();
			final NewsDetailsBean newsDetailsBean = (NewsDetailsBean) getItem(position);
			if (newsDetailsBean == null) {
				return convertView;
			}
			viewHolder.title.setText(newsDetailsBean.getAr_title());

			// ar_time is in seconds, so it is multiplied by 1000 to get milliseconds for Date.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
			Date date = new Date(newsDetailsBean.getAr_time() * 1000L);
			viewHolder.time.setText(sdf.format(date));

			// Runs on every bind of the header, including after each notifyDataSetChanged, so
			// whatever the runnable does is repeated each time.
			if (mRunnable != null) {
				mRunnable.run();
			}
			//-----------------------------------头部信息End-----------------------------------
			
		} else if (getItemViewType(position) == TYPE_RELATIVE_NEWS) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.relativenews_item, null);
				RelativeNewsViewHolder relativeNewsViewHolder = new RelativeNewsViewHolder(convertView);
				convertView.setTag(relativeNewsViewHolder);
			}
			RelativeNewsViewHolder viewHolder = (RelativeNewsViewHolder) convertView.getTag();
			final RelativeNewsBean bean = (RelativeNewsBean) getItem(position);
			viewHolder.title.setText(bean.getAr_title());

			//相关新闻
			if (TextUtils.isEmpty(bean.getAr_pic())) {
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.name.setVisibility(View.GONE);
			} else {
				viewHolder.image.setVisibility(View.VISIBLE);
				viewHolder.name.setVisibility(View.VISIBLE);
				x.image().bind(viewHolder.image, bean.getAr_pic(), MyApplication.sW120_H80_ImageOptions);
			}
			x.image().bind(viewHolder.logo, bean.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);

			// Position 1 is the first related row, so it is the only one that shows the section
			// header bar.
			if (position == 1) {
				viewHolder.header_bar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.header_bar.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An item without an ar_wl value opens NewsDetailsActivity and passes on this
					// adapter's politics flag; an item with one opens that value as a URL in
					// WebViewActivity.
					if (TextUtils.isEmpty(bean.getAr_wl())) {
						Intent intent = new Intent(mActivity, NewsDetailsActivity.class);
						intent.putExtra("id", bean.getAr_id());
						intent.putExtra("type", bean.getAr_type());
						intent.putExtra("title", bean.getAr_title());
						intent.putExtra("cate_id", bean.getAr_cateid());
						intent.putExtra("userpic", bean.getAr_userpic());
						intent.putExtra("ly",bean.getAr_ly());
						intent.putExtra("is_politics_affair", mIsPoliticsAffair);
						mActivity.startActivity(intent);
					}else {
						Intent intent = new Intent(mActivity, WebViewActivity.class);
						intent.putExtra("title", bean.getAr_title());
						intent.putExtra("url", bean.getAr_wl());
						mActivity.startActivity(intent);
					}
				}
			});

		} else {
			CommentViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.comment_item, null);
				viewHolder = new CommentViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (CommentViewHolder) convertView.getTag();
			final CommentBean bean = (CommentBean) getItem(position);
			// Index 0 in the comment list is the first comment row, and it is the only one that
			// shows its header bar.
			if (position - mRelativeNewsList.size() - 1 == 0) {
				viewHolder.headerBar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.headerBar.setVisibility(View.GONE);
			}
			x.image().bind(viewHolder.avatar, bean.getPhoto(), MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
			// The nickname first passes through Utils.hidePhone, and the text now in the view is
			// then passed to SensitiveUtils.replaceBadwords, so both steps apply.
			viewHolder.name.setText(Utils.hidePhone(bean.getNickname()));
			viewHolder.name.setText(SensitiveUtils.replaceBadwords(viewHolder.name));

			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

			// saytime is a string of seconds; Long.parseLong throws NumberFormatException if it is
			// not numeric.
			long time = Long.parseLong(bean.getSaytime()) * 1000l;
			Date date = new Date(time);
			viewHolder.time.setText(sdf.format(date));

			viewHolder.comment_content.setText(bean.getSaytext());
			// Both buttons are set again on every bind because a recycled view keeps the previous
			// comment's visibility and listeners.
			setDelButton(viewHolder, bean, position);
			setUpButton(viewHolder, bean);
		}
		return convertView;
	}

	private void setDelButton(final CommentViewHolder viewHolder, final CommentBean bean, final int position) {
		// Delete is offered only when an account is logged in and its ptuid equals the comment's
		// userid.
		if (AccountUtils.getAccount() != null && AccountUtils.getAccount().getPtuid().equals(bean.getUserid())) {
			viewHolder.del.setVisibility(View.VISIBLE);
			viewHolder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommentHttpDao.getInstance().delComment("" + bean.getPlid(), new HttpCallback<String>() {
						@Override
						public void onSuccess(String data) {
							// The comment is removed only after the server reports success,
							// matched by equality on the bean, and then the list is redrawn.
							mDataList.remove(bean);
							notifyDataSetChanged();
						}
					});
				}
			});
		} else {
			viewHolder.del.setVisibility(View.GONE);
		}
	}

	private void setUpButton(final CommentViewHolder viewHolder, final CommentBean bean) {
		viewHolder.up.setText("" + bean.getZcnum());
		// A comment whose plid is not yet in sCommentUpSet gets the plain icon and a click
		// listener; one already in the set gets the selected icon and no listener.
		if (!MyApplication.sCommentUpSet.contains(bean.getPlid())) {
			viewHolder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
			Drawable upDrawable = mActivity.getResources().getDrawable(R.drawable.ic_up);
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
			// its minimum size first.
			upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
			viewHolder.up.setCompoundDrawables(upDrawable, null, null, null);
			viewHolder.up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					viewHolder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
					Drawable upDrawable = mActivity.getResources().getDrawable(R.drawable.ic_up_selected);
					upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
					viewHolder.up.setCompoundDrawables(upDrawable, null, null, null);
					// Clearing the listener and adding the plid to the set before the request
					// allows one up-vote per comment, and a rebound row shows the selected icon
					// even while the request is still pending.
					viewHolder.up.setOnClickListener(null);
					Utils.animationUp(view);
					MyApplication.sCommentUpSet.add(bean.getPlid());
					CommentHttpDao.getInstance().getCommentUp("" + bean.getPlid(), new HttpCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject data) {
							if (data == null) {
								return;
							}
							try {
								// getInt throws if the response has no numeric code, and the catch
								// then skips the increment; otherwise both the shown count and the
								// bean's count go up by one.
								int code = data.getInt("code");
								viewHolder.up.setText("" + (bean.getZcnum() + 1));
								bean.setZcnum(bean.getZcnum() + 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} else {
			viewHolder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
			Drawable upDrawable = mActivity.getResources().getDrawable(R.drawable.ic_up_selected);
			upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
			viewHolder.up.setCompoundDrawables(upDrawable, null, null, null);
			viewHolder.up.setOnClickListener(null);
		}
	}

	/**
	 * Each field is matched to its view by the R.id in its annotation when the constructor injects
	 * it.
	 */
	class HeaderViewHolder {
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.avatar)
		RoundImageView avatar;
		@ViewInject(R.id.news_source)
		TextView news_source;
		@ViewInject(R.id.time)
		TextView time;
		@ViewInject(R.id.webview)
		WebView webView;
		@ViewInject(R.id.subscribe)
		TextView subscribe;

		public HeaderViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

	class RelativeNewsViewHolder {
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.pic)
		ImageView image;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.logo)
		public RoundImageView logo;
		@ViewInject(R.id.header_bar)
		View header_bar;

		public RelativeNewsViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

	class CommentViewHolder {
		@ViewInject(R.id.avatar)
		RoundImageView avatar;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.time)
		TextView time;
		@ViewInject(R.id.comment_content)
		TextView comment_content;
		@ViewInject(R.id.comment_del)
		TextView del;
		@ViewInject(R.id.up)
		TextView up;
		@ViewInject(R.id.header_bar)
		View headerBar;

		public CommentViewHolder(View view) {
			x.view().inject(this, view);
		}
	}
}
