/*
 * Shows the reply list for the pubid passed in the fragment arguments in a pull-to-refresh list,
 * and lets a signed-in user post a reply, delete their own replies and up-vote replies.
 * onViewInited reads "aid" and "pubid" and loads the first page through ActivesHttpDao. Every list
 * request shares mCommentCallback, which replaces or extends mCommentList depending on mIsRefresh,
 * and the anonymous adapter renders that list. The compose bar and share bar swap visibility
 * through showComposeLayout and hideComposeLayout, which back presses, cancel clicks, successful
 * sends and touch scrolling all go through. Sending without an account opens the login screen and
 * repeats the send when it returns with a non-cancelled result.
 */
package com.alvozo.client.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.actives.ActivesHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.CommentListBean;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 活动评论回复页
 */
public class CommentReplyFragment extends BaseListFragment {
	@ViewInject(R.id.compose_layout)
	View mComposeLayout;
	@ViewInject(R.id.share_layout)
	View mShareLayout;

	@ViewInject(R.id.text)
	EditText mText;
	@ViewInject(R.id.send)
	TextView mSend;
	
	/**
	 * Consumes the back press while the compose bar is open, so back first closes the editor
	 * instead of leaving the screen; otherwise the base fragment decides.
	 */
	@Override
	public boolean onBackPressed() {
		if (mComposeLayout.getVisibility() == View.VISIBLE) {
			hideComposeLayout();
			return true;
		}
		return super.onBackPressed();
	}
	
	/**
	 * Single handler bound by xUtils injection for several ids; compose_comment and show_comment
	 * both open the editor, and cancel goes through onBackPressed, which closes an open editor,
	 * before resetting the input.
	 */
	@Event(value = { R.id.compose_comment, R.id.show_comment, R.id.send, R.id.cancel, R.id.retry }, type = View.OnClickListener.class)
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.compose_comment:
			case R.id.show_comment:
				showComposeLayout();
				break;
			case R.id.send:
				sendComment();
				break;
			case R.id.cancel:
				onBackPressed();
				// back时，清空输入框内容
				mText.setText("");
				// Re-enables the field and button in case an earlier send had disabled them.
				mText.setEnabled(true);
				mSend.setEnabled(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 发表评论回复
	 */
	private void sendComment() {
		// Without an account the user is sent to log in with request code 10004; onActivityResult
		// calls this method again for that code on any non-cancelled result, so the text still in
		// the field is sent then.
		if (AccountUtils.getAccount() ==null) {
			ToastUtil.showShort(getContext(), "请先登录!");
			startActivityForResult(new Intent(getActivity(),LoginActivity.class), 10004);
			return;
		}
		
		// The reply is posted as form body parameters; pubid and aid become strings by
		// concatenation with "".
		RequestParams params = new RequestParams(
				"http://comments.example/api/Activity/comadd/");
		params.setMethod(HttpMethod.POST);
		
		params.addBodyParameter("username", AccountUtils.getAccount().getUsername());
		params.addBodyParameter("pubid", mPubid+"");
		params.addBodyParameter("aid", mAid+"");
		params.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());
		
		// An empty field stops here with a toast, before anything is sent or the input is
		// disabled.
		if (TextUtils.isEmpty(mText.getText())) {
			ToastUtil.showShort(getContext(), "请先输入内容!");
			return;
		}
		
		// The value sent is the filtered string returned by SensitiveUtils, not the raw field
		// content.
		String text = SensitiveUtils.replaceBadwords(mText);
		params.addBodyParameter("saytext", text);
		
		mDao.addComment(params,new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject t) {
				// A null response leaves the text and the open editor as they are; onFinished
				// still re-enables the input.
				if (t == null) {
					return;
				}
				
				// 输入框清空文字
				mText.setText("");
				mText.setEnabled(true);
				mSend.setEnabled(true);
				
				// A missing "Message" key is caught here so the rest of the success path still
				// runs.
				try {
					ToastUtil.showShort(ZApplication.getAppContext(), t.getString("Message"));
				} catch (Exception e){
					
				}
				
				hideComposeLayout();
				// The list is reloaded from page id 0 with mIsRefresh set, so the shared callback
				// replaces the list and the new reply shows up.
				mIsRefresh = true;
				mDao.getActiveCommentReplyList(mPubid, 0, mCommentCallback);
			}
			@Override
			public void onFinished() {
				// Runs once the request ends, so the controls locked at the end of sendComment
				// come back on failure too.
				mText.setEnabled(true);
				mSend.setEnabled(true);
			}
		});
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				0,InputMethodManager.HIDE_NOT_ALWAYS);

		// Field and button stay locked while the request is in flight to block a second
		// submission.
		mText.setEnabled(false);
		mSend.setEnabled(false);
	}

	/**
	 * The compose and share bars are toggled as a pair; focus goes to the field before the soft
	 * keyboard is forced open.
	 */
	private void showComposeLayout() {
		mComposeLayout.setVisibility(View.VISIBLE);
		mShareLayout.setVisibility(View.GONE);
		
		mText.requestFocus();
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Reverse of showComposeLayout: the keyboard is closed using the field's window token, then
	 * focus moves to the list so the field no longer holds it.
	 */
	private void hideComposeLayout() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mText.getWindowToken(), 0); // 强制隐藏键盘
		
		mComposeLayout.setVisibility(View.GONE);
		mShareLayout.setVisibility(View.VISIBLE);
		
		mText.clearFocus();
		mPullRefreshListView.requestFocus();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_commentreply;
	}

	@Override
	protected int getPullToRefreshListId() {
		return R.id.pull_refresh_list;
	}
	
	/**
	 * Set from the fragment arguments in onViewInited; both go with each new reply, and mPubid
	 * keys every list request.
	 */
	private int mPubid;
	private int mAid;
	ActivesHttpDao mDao = ActivesHttpDao.getInstance();
	@Override
	protected void onViewInited(View view) {
		super.onViewInited(view);
		// Binds the @ViewInject fields and the @Event handler of this fragment to the inflated
		// view; those fields are null until this runs.
		x.view().inject(this,view);
		
		View showComment = view.findViewById(R.id.show_comment);
		showComment.setVisibility(View.GONE);
		
		View favourite = view.findViewById(R.id.favourite);
		favourite.setVisibility(View.GONE);
		
		View share = view.findViewById(R.id.share);
		share.setVisibility(View.GONE);
		
		Bundle args = getArguments();
		// Without arguments there are no ids to load, so the host activity is closed.
		if (args == null) {
			getActivity().finish();
			return;
		}
		mAid = args.getInt("aid");
		mPubid = args.getInt("pubid");
		
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mIsRefresh = true;
				mDao.getActiveCommentReplyList(mPubid, 0, mCommentCallback);
			}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Paging sends the id of the last loaded reply as the page id, e.g. last id 57
					// requests pageid 57 and appends. With an empty list the id is 0, the same
					// request as a refresh, so mIsRefresh is set true and the result replaces the
					// list.
					int pageid = mCommentList.size()>0?mCommentList.get(mCommentList.size()-1).getId():0;
					mIsRefresh = pageid!=0?false:true;
					mDao.getActiveCommentReplyList(mPubid, pageid, mCommentCallback);
				}
			});

		// mIsRefresh must be set before each request because the shared callback reads it when the
		// response arrives.
		mIsRefresh = true;
		mDao.getActiveCommentReplyList(mPubid, 0, mCommentCallback);
		mPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the start of a finger scroll closes an open editor; flings and idle states
				// leave it open.
				if (mComposeLayout.getVisibility() == View.VISIBLE && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					hideComposeLayout();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {				
			}
		});
	}
	/**
	 * Shared by refresh, paging and post-send reloads; a null result leaves the current list
	 * untouched.
	 */
	private HttpCallback<CommentListBean> mCommentCallback = new HttpCallback<CommentListBean>() {
		@Override
		public void onSuccess(CommentListBean t) {
			if (t == null) {
				return;
			}
			if (mIsRefresh) {
				// A refresh takes over the list object from the response; paging appends into
				// whichever list is current.
				mCommentList = t.getList();
			} else {
				mCommentList.addAll(t.getList());
			}
			mAdapter.notifyDataSetChanged();
			((ListView)mPullRefreshListView.getRefreshableView()).scrollBy(0, 1);
		}
		@Override
		public void onFinished() {
			// Ends the pull-to-refresh indicator whether the request succeeded or not.
			mPullRefreshListView.onRefreshComplete();
		}
	};
	
	private List<CommentBean> mCommentList = new ArrayList<CommentBean>();
	
	private boolean mIsRefresh;

	/**
	 * Adapter over mCommentList; each row is a comment_item view carrying its holder as the tag.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are inflated once and recycled, so every bound property below must be set for
			// each row, not just for new ones.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApplication.getAppContext()).inflate(
						R.layout.comment_item, null);
				convertView.setTag(new CommentViewHolder(convertView));
			}

			final CommentViewHolder holder = (CommentViewHolder) convertView
					.getTag();
			final CommentBean bean = (CommentBean) getItem(position);
			
			x.image().bind(holder.avatar, bean.getPhoto(), MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
			
			// replaceBadwords takes the view rather than a string, so the nickname is set first
			// and then overwritten with the filtered result.
			holder.name.setText(bean.getNickname());
			
			// 用户名可能包含敏感词
			holder.name.setText(SensitiveUtils.replaceBadwords(holder.name));
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			// saytime holds seconds as a string and is scaled to milliseconds, e.g. "90" becomes
			// 90000; a non-numeric value throws NumberFormatException.
			long time = Long.parseLong(bean.getSaytime()) * 1000;
			String timeString = sdf.format(new Date(time));
			holder.time.setText(timeString);
			holder.comment_content.setText(bean.getSaytext());

			setDelButton(holder, bean,position);
			
			setUpButton(holder, bean);

			// INVISIBLE hides the reply action but keeps its space in the row layout.
			holder.reply.setVisibility(View.INVISIBLE);
			return convertView;
		}
		
		// Delete shows only when the signed-in user's ptuid equals the reply's userid; on success
		// the bean is removed from mCommentList and the list redrawn. The else branch matters
		// because a recycled row may still show another row's button.
		private void setDelButton(CommentViewHolder holder,final CommentBean bean, final int position) {
			if (AccountUtils.getAccount() != null && AccountUtils.getAccount().getPtuid().equals(bean.getUserid())) {
				holder.del.setVisibility(View.VISIBLE);
				holder.del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						ActivesHttpDao.getInstance().delComment(bean.getId()+"", new HttpCallback<String>() {
							@Override
							public void onSuccess(String t) {
								mCommentList.remove(bean);
								notifyDataSetChanged();
							}
						});
					}
				});
			} else {
				holder.del.setVisibility(View.GONE);
			}
		}

		private void setUpButton(final CommentViewHolder holder,
				final CommentBean bean) {

			// Membership of the reply id in sCommentUpSet picks which of the two icon states this
			// row gets.
			holder.up.setText(String.valueOf(bean.getZcnum()));
			
			if (!MyApplication.sCommentUpSet.contains(bean.getId())) {
				holder.up.setCompoundDrawablePadding(DensityUtil
						.dip2px(2));
				Drawable drawable = getResources().getDrawable(R.drawable.ic_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.up.setCompoundDrawables(drawable, null, null, null);
				// On click the icon switches, the listener is dropped and the id is recorded
				// before the server answers, so the row cannot be voted twice. Only code 200 bumps
				// the count, e.g. 4 becomes 5 on screen and in the bean so a later rebind also
				// shows 5.
				holder.up.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						holder.up.setCompoundDrawablePadding(DensityUtil
								.dip2px(2));
						Drawable drawable = getResources().getDrawable(
								R.drawable.ic_up_selected);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						holder.up.setCompoundDrawables(drawable, null, null, null);
						holder.up.setOnClickListener(null);
						Utils.animationUp(v);
						MyApplication.sCommentUpSet.add(bean.getId());
						
						ActivesHttpDao.getInstance().commentUp(bean.getId()+"", new HttpCallback<JSONObject>() {
							@Override
							public void onSuccess(JSONObject t) {
								if (t==null) {
									return;
								}
								
								try {
									if (t.getInt("code") == 200) {
										holder.up.setText(String.valueOf(bean.getZcnum() + 1));
										bean.setZcnum(bean.getZcnum() + 1);
									} else {
										ToastUtil.showShort(getContext(), t.getString("Message"));
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
			} else {
				// Already voted: selected icon and no listener, which also clears a listener left
				// on a recycled row.
				holder.up.setCompoundDrawablePadding(DensityUtil
						.dip2px(2));
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_up_selected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.up.setCompoundDrawables(drawable, null, null, null);
				holder.up.setOnClickListener(null);
			}
		}

		// Fields are filled by xUtils injection from the row view in the constructor.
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
			@ViewInject(R.id.reply)
			View reply;

			public CommentViewHolder(View view) {
				x.view().inject(this,view);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // A cancelled login returns here without sending.
		 if (resultCode == Activity.RESULT_CANCELED) {
             return;
         }

         if (requestCode == 10004) {
        	sendComment();
         } 
	}
}
