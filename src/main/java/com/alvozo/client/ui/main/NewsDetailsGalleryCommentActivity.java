/*
 * Shows a pull-to-refresh list of comments for one article, named by the intent extras "id" and
 * "cate_id", and lets a logged-in user post a comment, delete their own comments and give an "up"
 * to any comment. onCreate injects the views, wires the list and starts the first load. Every load
 * goes through the shared mCommentCallback, which either replaces or appends to mCommentList
 * depending on mIsRefresh; each request path sets that flag just before calling getCommentList,
 * and the anonymous BaseAdapter renders the list. Posting runs through sendComment; without an
 * account it opens the login screen, and onActivityResult retries the send. The compose panel and
 * the share bar swap visibility through showComposeLayout and hideComposeLayout, and back first
 * closes an open compose panel.
 */
package com.alvozo.client.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.CommentHttpDao;
import com.alvozo.client.net.dao.SignHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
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

public class NewsDetailsGalleryCommentActivity extends BaseActivity {

    /**
     * Message codes posted to mHandler; favourite taps post MSG_FAVOURITE with a 100 ms delay.
     */
    private static final int MSG_FAVOURITE = 100;
    private static final int MSG_SUBSCRIBE = 101;
    /**
     * Static, so a single handler is shared by every instance of this activity and is not tied to
     * any one of them.
     */
    private static Handler  mHandler       = new Handler() {
                                               @Override
                                               public void handleMessage(Message msg) {
                                                   switch (msg.what) {
                                                   case MSG_FAVOURITE:
                                                       break;
                                                   case MSG_SUBSCRIBE:
                                                       break;
                                                   }
                                               }
                                           };

    /**
     * The compose panel and the share bar are shown one at a time; showComposeLayout and
     * hideComposeLayout always set both together.
     */
    @ViewInject(R.id.compose_layout)
    View                    mComposeLayout;
    @ViewInject(R.id.share_layout)
    View                    mShareLayout;
    @ViewInject(R.id.favourite)
    ImageView               mFavourite;

    @ViewInject(R.id.text)
    EditText                mText;

    @ViewInject(R.id.send)
    TextView                mSend;

    @Event(R.id.back)
    private void onBack(View v) {
        onBackPressed();
    }

    @Event({ R.id.compose_comment, R.id.favourite, R.id.send, R.id.cancel, R.id.get_comment })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.compose_comment:
            showComposeLayout();
            break;
        case R.id.favourite:
            // Any pending message is removed before a new one is posted 100 ms later, so taps
            // closer together than 100 ms collapse into a single MSG_FAVOURITE.
            mHandler.removeMessages(MSG_FAVOURITE);
            mHandler.sendEmptyMessageDelayed(MSG_FAVOURITE, 100);
            break;
        case R.id.send:
            sendComment();
            break;
        // onBackPressed closes the compose panel if it is open (and otherwise leaves the
        // activity); the draft is then cleared and the input and send button re-enabled, since
        // sendComment disables them while a post is in flight.
        case R.id.cancel:
            onBackPressed();
            mText.setText("");
            mText.setEnabled(true);
            mSend.setEnabled(true);
            break;
        case R.id.get_comment:
            break;
        }
    }

    /**
     * Checks login first, then builds the POST parameters (article id, category id, username, user
     * id, and state "1" only for politics-affair content), then rejects empty text. Text goes
     * through SensitiveUtils.replaceBadwords before sending. Once the request is dispatched the
     * keyboard is toggled away and the input and send button are disabled, so a second tap cannot
     * send a duplicate until the callback re-enables them.
     */
    private void sendComment() {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(NewsDetailsGalleryCommentActivity.this, "请先登录!");
            // Request code 10004 is matched in onActivityResult, which calls sendComment again
            // unless login was cancelled; the typed text is still in mText, so it is sent after
            // logging in.
            startActivityForResult(new Intent(this, LoginActivity.class), 10004);
            return;
        }
        RequestParams params = new RequestParams("http://comments.example/Api/Pl/add");
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("id", mArId);
        params.addBodyParameter("username", AccountUtils.getAccount().getUsername());
        params.addBodyParameter("classid", mCateId);
        params.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());
        if (mIsPoliticsAffair) {
            params.addBodyParameter("state", "1");
        }

        // Both early returns come before the keyboard toggle and the disabling of the controls, so
        // the user can keep typing after either toast.
        if (TextUtils.isEmpty(mText.getText())) {
            ToastUtil.showShort(NewsDetailsGalleryCommentActivity.this, "请先输入内容!");
            return;
        }
        params.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));
        mCommentHttpDao.addComment(params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // On a null response the draft is kept and the compose panel stays open.
                if (jsonObject == null) {
                    return;
                }
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);

                // If the response has no "Message" key, getString throws; the exception is
                // swallowed and no toast appears, but the rest of the success path still runs.
                try {
                    ToastUtil.showShort(ZApplication.getAppContext(), jsonObject.getString("Message"));
                } catch (Exception e) {
                }
                hideComposeLayout();

                // Reloads the first page ("0") with mIsRefresh set, so mCommentCallback replaces
                // the list and the new comment shows up instead of being appended after older
                // pages.
                mIsRefresh = true;
                mCommentHttpDao.getCommentList(mArId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
                // 评论加积分
                SignHttpDao.getInstance().addCommentScore();
                // The "add score" banner is hidden immediately after a successful post; on the
                // next onCreate, setAddCommentScore decides again from the stored day.
                findViewById(R.id.add_comment_score).setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                mText.setEnabled(true);
                mSend.setEnabled(true);
            }
        });

        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, with HIDE_NOT_ALWAYS as the hide
        // flag.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Disabled until onSuccess or onFinished of the add callback sets both back to enabled.
        mText.setEnabled(false);
        mSend.setEnabled(false);
    }

    /**
     * Swaps the share bar for the compose panel, focuses the text field and forces the keyboard
     * open with SHOW_FORCED.
     */
    private void showComposeLayout() {
        mComposeLayout.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.GONE);
        mText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mText,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * Reverses showComposeLayout: it hides the keyboard using the text field's window token,
     * restores the share bar and moves focus from the text field to the list, so the field does
     * not keep focus while hidden.
     */
    private void hideComposeLayout() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mText.getWindowToken(), 0);
        mComposeLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.VISIBLE);
        mText.clearFocus();
        ((View) mPullToRefreshListView).requestFocus();
    }

    @ViewInject(R.id.pull_refresh_list)
    PullToRefreshListView             mPullToRefreshListView;
    /**
     * Shared DAO singleton used for listing, adding, deleting and up-voting comments.
     */
    private CommentHttpDao            mCommentHttpDao = CommentHttpDao.getInstance();
    /**
     * Backing list read by the adapter on every call; a refresh swaps the whole reference, and
     * that works because the adapter always reads this field rather than keeping its own copy.
     */
    private List<CommentBean>         mCommentList    = new ArrayList<>();
    /**
     * Read by mCommentCallback when a list response arrives: true replaces mCommentList, false
     * appends to it. Every getCommentList call site sets it just before the request.
     */
    private boolean                   mIsRefresh;

    private String                    mCateId;
    private String                    mArId;

    /**
     * Shared by the initial load, pull-down, pull-up and the reload after posting. A null list is
     * ignored. Error, cancel and finish all call onRefreshComplete so the pull-to-refresh
     * indicator never stays spinning; only an error shows a toast.
     */
    private HttpCallback<List<CommentBean>> mCommentCallback = new HttpCallback<List<CommentBean>>() {

                                                @Override
                                                public void onSuccess(List<CommentBean> commentBeen) {
                                                    if (commentBeen == null) {
                                                        return;
                                                    }
                                                    // For example, a pull-up after a page ending at plid
                                                    // 57 sets mIsRefresh false and appends the next
                                                    // page, while pull-down, the initial load and the
                                                    // reload after posting replace the list.
                                                    if (mIsRefresh) {
                                                        mCommentList = commentBeen;
                                                    } else {
                                                        mCommentList.addAll(commentBeen);
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                    mPullToRefreshListView.getRefreshableView().scrollBy(0, 1);
                                                }

                                                @Override
                                                public void onError(Throwable throwable, boolean b) {
                                                    mPullToRefreshListView.onRefreshComplete();
                                                    ToastUtil.showShort(MyApplication.getAppContext(), "加载评论失败");
                                                }

                                                @Override
                                                public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                                                    mPullToRefreshListView.onRefreshComplete();
                                                }

                                                @Override
                                                public void onFinished() {
                                                    mPullToRefreshListView.onRefreshComplete();
                                                }
                                            };

    /**
     * Renders mCommentList as rows. getItemId returns 0 for every row, and a ViewHolder stored in
     * each row's tag avoids repeated view lookups.
     */
    private BaseAdapter               mAdapter        = new BaseAdapter() {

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
                                                          public View getView(int position, View convertView, ViewGroup parent) {
                                                              // A view is inflated only when the list has no
                                                              // recycled one. Because rows are reused, every bind
                                                              // sets each field, including delete visibility, up
                                                              // icon and listener, and header bar, rather than
                                                              // relying on earlier state.
                                                              if (convertView == null) {
                                                                  convertView = LayoutInflater.from(
                                                                          MyApplication.getAppContext()).inflate(
                                                                          R.layout.comment_item_gallery, null);
                                                                  convertView.setTag(new CommentViewHolder(convertView));
                                                              }
                                                              final CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
                                                              CommentBean bean = (CommentBean) getItem(position);
                                                              x.image().bind(holder.avatar, bean.getPhoto(),
                                                                      MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
                                                              holder.name.setText(bean.getNickname());
                                                              // The nickname is set first so that replaceBadwords,
                                                              // which takes the TextView, filters the displayed
                                                              // text, and the result is written back.
                                                              holder.name.setText(SensitiveUtils.replaceBadwords(holder.name));
                                                              SimpleDateFormat formatter = new SimpleDateFormat(
                                                                      "MM-dd HH:mm");
                                                              // saytime holds seconds since the epoch and is
                                                              // multiplied by 1000 for Date's milliseconds, e.g.
                                                              // "1500000000" becomes 1500000000000; a non-numeric
                                                              // value makes Long.parseLong throw.
                                                              long timestamp = Long.parseLong(bean.getSaytime()) * 1000;
                                                              String time = formatter.format(new Date(timestamp));
                                                              holder.time.setText(time);
                                                              holder.comment_content.setText(bean.getSaytext());
                                                              setDelButton(holder, bean, position);
                                                              setUpButton(holder, bean);

                                                              // Reset to hidden on every bind because of
                                                              // recycling; the bar then appears only above row 0
                                                              // (rmly image) and row 4 (zxly image).
                                                              holder.headerBar.setVisibility(View.GONE);
                                                              if (position == 0) {
                                                                  holder.headerBar.setVisibility(View.VISIBLE);
                                                                  holder.headerImage.setImageResource(R.drawable.rmly);
                                                              }
                                                              if (position == 4) {
                                                                  holder.headerBar.setVisibility(View.VISIBLE);
                                                                  holder.headerImage.setImageResource(R.drawable.zxly);
                                                              }
                                                              return convertView;
                                                          }

                                                          // Shows the delete button only when an account is
                                                          // logged in and its ptuid equals the comment's
                                                          // userid. On a successful delete the captured bean
                                                          // is removed with List.remove(Object), which takes
                                                          // out the first element equal to it regardless of
                                                          // position, and the list redraws.
                                                          private void setDelButton(final CommentViewHolder holder,
                                                                                    final CommentBean bean,
                                                                                    final int position) {
                                                              // getAccount is called twice; the null check on the
                                                              // first call guards the getPtuid call on the second.
                                                              if (AccountUtils.getAccount() != null && AccountUtils.getAccount().getPtuid().equals(bean.getUserid())) {
                                                                  holder.del.setVisibility(View.VISIBLE);
                                                                  holder.del.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View v) {
                                                                          CommentHttpDao.getInstance().delComment(
                                                                                  "" + bean.getPlid(),
                                                                                  new HttpCallback<String>() {
                                                                                      @Override
                                                                                      public void onSuccess(String string) {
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

                                                          // Shows the up count from zcnum. A plid already in
                                                          // the app-wide MyApplication.sCommentUpSet gets the
                                                          // selected icon and no click listener. Otherwise the
                                                          // plain icon and a listener are set; the listener
                                                          // switches to the selected icon at once and drops
                                                          // itself to block repeat taps, animates, records the
                                                          // plid and then sends the request. setBounds is
                                                          // needed because setCompoundDrawables draws with the
                                                          // drawable's bounds.
                                                          private void setUpButton(final CommentViewHolder holder,
                                                                                   final CommentBean bean) {
                                                              holder.up.setText("" + bean.getZcnum());
                                                              // The set holds plids for the whole application
                                                              // process, so an up given here keeps showing as
                                                              // selected when the row is rebound or the list is
                                                              // reloaded.
                                                              if (MyApplication.sCommentUpSet.contains(bean.getPlid())) {
                                                                  holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2f));
                                                                  Drawable drawable = getResources().getDrawable(
                                                                          R.drawable.ic_up_selected);
                                                                  drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                                          drawable.getMinimumHeight());
                                                                  holder.up.setCompoundDrawables(drawable, null, null,
                                                                          null);
                                                                  holder.up.setOnClickListener(null);
                                                              } else {
                                                                  holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2f));
                                                                  Drawable drawable = getResources().getDrawable(
                                                                          R.drawable.ic_up);
                                                                  drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                                          drawable.getMinimumHeight());
                                                                  holder.up.setCompoundDrawables(drawable, null, null,
                                                                          null);
                                                                  holder.up.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(final View v) {
                                                                          holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2f));
                                                                          Drawable drawable = getResources().getDrawable(
                                                                                  R.drawable.ic_up_selected);
                                                                          drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                                                  drawable.getMinimumHeight());
                                                                          holder.up.setCompoundDrawables(drawable, null,
                                                                                  null, null);
                                                                          holder.up.setOnClickListener(null);
                                                                          Utils.animationUp(v);
                                                                          MyApplication.sCommentUpSet.add(bean.getPlid());
                                                                          CommentHttpDao.getInstance().getCommentUp(
                                                                                  "" + bean.getPlid(),
                                                                                  new HttpCallback<JSONObject>() {
                                                                                      @Override
                                                                                      public void onSuccess(JSONObject jsonObject) {
                                                                                          if (jsonObject == null) {
                                                                                              return;
                                                                                          }
                                                                                          try {
                                                                                              // If "code" is missing, getInt throws, and the count
                                                                                              // is not incremented. Otherwise both the label and
                                                                                              // the bean go up by one, e.g. 12 becomes 13, so a
                                                                                              // later rebind shows the new value.
                                                                                              jsonObject.getInt("code");
                                                                                              holder.up.setText(""
                                                                                                      + (bean.getZcnum() + 1));
                                                                                              bean.setZcnum(bean.getZcnum() + 1);
                                                                                          } catch (Exception e) {
                                                                                              e.printStackTrace();
                                                                                          }
                                                                                      }
                                                                                  });
                                                                      }
                                                                  });
                                                              }
                                                          }

                                                          // Row view references filled by x.view().inject from
                                                          // the @ViewInject ids when the holder is
                                                          // constructed.
                                                          class CommentViewHolder {
                                                              @ViewInject(R.id.avatar)
                                                              RoundImageView avatar;
                                                              @ViewInject(R.id.name)
                                                              TextView       name;
                                                              @ViewInject(R.id.time)
                                                              TextView       time;
                                                              @ViewInject(R.id.comment_content)
                                                              TextView       comment_content;
                                                              @ViewInject(R.id.up)
                                                              TextView       up;
                                                              @ViewInject(R.id.comment_del)
                                                              TextView       del;
                                                              @ViewInject(R.id.header_bar)
                                                              View           headerBar;
                                                              @ViewInject(R.id.header_image)
                                                              ImageView      headerImage;

                                                              public CommentViewHolder(View view) {
                                                                  x.view().inject(this, view);
                                                              }
                                                          }
                                                      };

    /**
     * Read from the "is_politics_affair" extra (default false). It is passed to every
     * getCommentList call and adds state "1" when posting.
     */
    private boolean                   mIsPoliticsAffair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN makes the window pan rather than resize when the keyboard appears, which
        // keeps the compose input visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_news_details_gallery_comment);
        // Injection must follow setContentView so the @ViewInject ids resolve in the inflated
        // layout, and it must precede any use of the injected fields below.
        x.view().inject(this);

        // Runs after injection because it looks up the add_comment_score view.
        setAddCommentScore();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // Article and category ids are passed to every list and post request.
        mCateId = intent.getStringExtra("cate_id");
        mArId = intent.getStringExtra("id");
        mIsPoliticsAffair = intent.getBooleanExtra("is_politics_affair", false);

        ((ViewGroup) findViewById(R.id.show_comment).getParent()).setVisibility(View.GONE);
        findViewById(R.id.favourite).setVisibility(View.GONE);
        findViewById(R.id.share).setVisibility(View.GONE);
        findViewById(R.id.more).setVisibility(View.GONE);

        // BOTH enables pull-down to reload the first page and pull-up to load the next page;
        // scrolling stays allowed while a refresh runs, and the "暂无数据" text shows whenever the
        // adapter is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setAdapter(mAdapter);
        TextView tv = new TextView(this);
        tv.setText("暂无数据");
        tv.setGravity(Gravity.CENTER);
        mPullToRefreshListView.setEmptyView(tv);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Records when the last pull-down happened, with date and time in abbreviated
                // form, as the label of the pull-down header.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;
                mCommentHttpDao.getCommentList(mArId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The paging cursor is the plid of the last loaded comment, e.g. last plid 57
                // requests "57" and appends. With an empty list the cursor stays 0, which is
                // treated as a refresh, so the first page replaces the list.
                int plid = 0;
                if (mCommentList.size() > 0) {
                    plid = mCommentList.get(mCommentList.size() - 1).getPlid();
                }
                mIsRefresh = plid == 0 ? true : false;
                mCommentHttpDao.getCommentList(mArId, mCateId, "" + plid, mCommentCallback, mIsPoliticsAffair);
            }
        });

        // Initial load of the first page, using the same replace path as pull-down.
        mIsRefresh = true;
        mCommentHttpDao.getCommentList(mArId, mCateId, "0", mCommentCallback, mIsPoliticsAffair);
        // Closes the compose panel as soon as the user starts dragging the list, but only while
        // the panel is open.
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mComposeLayout.getVisibility() == View.VISIBLE && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideComposeLayout();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Shows the "add score" banner unless the "day" value in the "comment_add_score" preferences
     * equals today's two-digit day of the month. Only the day is compared, e.g. a stored "05"
     * hides the banner on the 5th of any month.
     */
    private void setAddCommentScore() {
        String day = SPUtils.getPre("comment_add_score").getString("day", "");
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        Date currentTime = new Date();
        String dateString = formatter.format(currentTime);
        if (dateString.equals(day)) {
            findViewById(R.id.add_comment_score).setVisibility(View.GONE);
        } else {
            findViewById(R.id.add_comment_score).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first closes an open compose panel and only leaves the activity when the panel is
     * already hidden.
     */
    @Override
    public void onBackPressed() {
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A cancelled result does nothing. Request 10004 (the login started by sendComment) calls
     * sendComment again, which re-checks the account before posting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
        case 10004:
            sendComment();
            break;
        }
    }
}
