/*
 * Lists the comments of one activity item and lets the user post, delete their own, like them and
 * open their replies. onViewInited reads the activity id from the arguments, wires the adapter and
 * pull-to-refresh, and loads the first page. Every list request then goes through
 * mCommentCallback, which replaces or extends mCommentList depending on mIsRefresh, set just
 * before each request. Posting needs a login: without one the login screen is started, and
 * sendComment runs again from onActivityResult. A compose panel replaces the share bar while
 * typing and is closed by back, cancel, a touch scroll or a successful post.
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

public class ActivesCommentsFragment extends BaseListFragment {

    /**
     * The compose panel and the share bar are swapped by showComposeLayout and hideComposeLayout,
     * so while one is visible the other is gone.
     */
    @ViewInject(R.id.compose_layout)
    View mComposeLayout;
    @ViewInject(R.id.share_layout)
    View mShareLayout;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.send)
    TextView mSend;

    /**
     * Activity id from the fragment arguments, 0 if the key is absent. It is used by every list
     * request, the post body and the reply screen.
     */
    private int mAid;

    ActivesHttpDao mDao = ActivesHttpDao.getInstance();
    /**
     * Backing data for mAdapter, which reads this field on every call, so assigning a new list in
     * the callback is enough for the adapter to see it.
     */
    private List<CommentBean> mCommentList = new ArrayList<CommentBean>();

    /**
     * Chooses replace (true) or append (false) in mCommentCallback. It is shared by all requests,
     * so it must be set right before each one, and a later request overrides the value for an
     * earlier pending one.
     */
    private boolean mIsRefresh;

    /**
     * Shared by the initial load, pull down, pull up and the reload after posting.
     */
    private HttpCallback mCommentCallback = new HttpCallback<CommentListBean>() {

        @Override
        public void onSuccess(CommentListBean result) {

            if(result==null) return;
            // On a refresh the page replaces the list; when paging it is appended after the
            // current last comment.
            if (mIsRefresh) {
                mCommentList = result.getList();
            } else {
                mCommentList.addAll(result.getList());
            }
            mAdapter.notifyDataSetChanged();
            ((ListView)mPullRefreshListView.getRefreshableView()).scrollBy(0, 1);
        }

        @Override
        public void onFinished() {
            // The refresh indicator is stopped here rather than in onSuccess, which returns early
            // on a null result.
            mPullRefreshListView.onRefreshComplete();
        }
    };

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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates and injects a holder only for new rows; recycled rows reuse the holder kept
            // in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyApplication.getAppContext())
                        .inflate(R.layout.comment_item, null);
                convertView.setTag(new CommentViewHolder(convertView));
            }
            final CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
            final CommentBean bean = (CommentBean) getItem(position);

            x.image().bind(holder.avatar, bean.getPhoto(), MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
            holder.name.setText(bean.getNickname());
            //敏感词替换
            holder.name.setText(SensitiveUtils.replaceBadwords(holder.name));
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            // saytime is seconds since the epoch as text, turned into milliseconds: "90" becomes
            // 90000. A non-numeric value makes parseLong throw.
            long lt = (Long.parseLong(bean.getSaytime())) * 1000;
            String time = sdf.format(new Date(lt));
            holder.time.setText(time);
            holder.comment_content.setText(bean.getSaytext());
            // Both helpers set visibility, icon and listener in every branch, since a recycled row
            // still carries the previous comment's state.
            setDelButton(holder, bean, position);
            setUpButton(holder, bean);

            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setText(bean.getCount() + "回复");
            holder.reply.requestFocus();
            holder.reply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The reply screen gets the activity id and the comment id as "plid".
                    Intent intent = new Intent(getActivity(), CommentReplyActivity.class);
                    intent.putExtra("aid",mAid);
                    intent.putExtra("plid",bean.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        // The delete control appears only when a logged-in account's ptuid equals the comment's
        // userid; other rows hide it. After the server call succeeds, the comment object is
        // removed from the list and the rows are redrawn.
        private void setDelButton(final CommentViewHolder holder, final CommentBean bean, final int position) {
            if (AccountUtils.getAccount() != null
                    && AccountUtils.getAccount().getPtuid().equals(bean.getUserid())) {
                holder.del.setVisibility(View.VISIBLE);
                holder.del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ActivesHttpDao.getInstance().delComment(bean.getId() + "",
                                new HttpCallback<String>() {

                                    @Override
                                    public void onSuccess(String obj) {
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

        // Liked state is kept in the app-wide MyApplication.sCommentUpSet of comment ids. Ids in
        // the set get the selected icon and no listener; others get a clickable plain icon.
        private void setUpButton(final CommentViewHolder holder, final CommentBean bean) {
            holder.up.setText("" + bean.getZcnum());
            if (!MyApplication.sCommentUpSet.contains(bean.getId())) {

                //点赞按钮
                holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
                Drawable up = getResources().getDrawable(R.drawable.ic_up);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                holder.up.setCompoundDrawables(up, null, null, null);
                holder.up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // The icon is switched, the listener removed and the id recorded before
                        // the request. The row therefore counts as liked at once and cannot be
                        // tapped again, even if the request then fails.
                        holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
                        Drawable up_selected = getResources().getDrawable(
                                R.drawable.ic_up_selected);
                        up_selected.setBounds(0, 0, up_selected.getMinimumWidth(),
                                up_selected.getMinimumHeight());
                        holder.up.setCompoundDrawables(up_selected, null, null, null);
                        holder.up.setOnClickListener(null);
                        Utils.animationUp(v);
                        MyApplication.sCommentUpSet.add(bean.getId());

                        ActivesHttpDao.getInstance().commentUp(bean.getId() + "",
                                new HttpCallback<JSONObject>() {

                                    @Override
                                    public void onSuccess(JSONObject obj) {
                                        if(obj==null)
                                            return;
                                        try {
                                            int code = obj.getInt("code");
                                            // Only code 200 adds one to the count; for example 4
                                            // becomes 5 in both the label and the bean, so a
                                            // rebind shows it. Any other code shows the server's
                                            // "Message" as a toast.
                                            if (code == 200) {
                                                holder.up.setText(""
                                                        + (bean.getZcnum() + 1));
                                                bean.setZcnum(bean.getZcnum() + 1);
                                            } else {
                                                ToastUtil.showShort(getContext(),obj.getString("Message"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
            } else {
                //如果添加了代表点过赞了，显示已经点过赞图片
                //点赞按钮
                holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
                Drawable up = getResources().getDrawable(R.drawable.ic_up_selected);
                up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                holder.up.setCompoundDrawables(up, null, null, null);
                // Clears any listener left from an unliked comment that used this recycled row.
                holder.up.setOnClickListener(null);
            }
        }

        // Holds one row's views, injected once when the row is inflated.
        class CommentViewHolder {

            @ViewInject(R.id.avatar)
            RoundImageView avatar;//头像
            @ViewInject(R.id.name)
            TextView name;//昵称
            @ViewInject(R.id.time)
            TextView time;//评论时间
            @ViewInject(R.id.comment_del)
            TextView del;//删除
            @ViewInject(R.id.comment_content)
            TextView comment_content;//内容
            @ViewInject(R.id.up)
            TextView up;//赞
            @ViewInject(R.id.reply)
            TextView reply;//回复

            public CommentViewHolder(View view) {
                x.view().inject(this, view);
            }

        }
    };

    /**
     * While the compose panel is open, back closes it and returns true so the press is consumed;
     * otherwise the base fragment decides.
     */
    @Override
    public boolean onBackPressed() {
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Handles clicks for the views registered in the annotation. Either comment trigger opens the
     * composer, cancel closes it and resets the input, and send posts; other ids fall through with
     * no action.
     */
    @Event(value = {2131361960, 2131362617, 2131362591, 2131362602, 2131361918})
    private void onClick(View v){
        switch (v.getId()) {
        case R.id.show_comment:
        case R.id.compose_comment:
            showComposeLayout();
            break;
        case R.id.cancel:
            onBackPressed();
            // Re-enables the input and button, which sendComment disables while a post is pending.
            mText.setText("");
            mText.setEnabled(true);
            mSend.setEnabled(true);
            break;
        case R.id.send:
            sendComment();
            break;
        }

    }


    /**
     * Without a logged-in account, a toast is shown and the login screen is started with request
     * code 10004. onActivityResult then calls this method again, so the typed text is posted after
     * login. An empty input stops here before any request.
     */
    private void sendComment() {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(),"请先登录!");
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivityForResult(intent,10004);
            return;
        }

        RequestParams entity = new RequestParams("http://news.example/api/Activity/comadd/");
        entity.setMethod(HttpMethod.POST);
        entity.addBodyParameter("username", AccountUtils.getAccount().getUsername());
        entity.addBodyParameter("pubid", "0");
        entity.addBodyParameter("aid",mAid+"");
        entity.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());
        if(TextUtils.isEmpty(mText.getText())){
            ToastUtil.showShort(getContext(),"请先输入内容!");
            return;
        }
        // The posted text is the input after SensitiveUtils replaces bad words, not the raw input.
        entity.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));

        mDao.addComment(entity,new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject obj) {
                // Any non-null response clears the input and shows the server's "Message",
                // silently skipped if absent. It then closes the panel and reloads the first page
                // with mIsRefresh set, so the new comment appears with the rest.
                if(obj==null) return;
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                try {
                    ToastUtil.showShort(ZApplication.getAppContext(),obj.getString("Message"));
                }catch (Exception e){}
                hideComposeLayout();
                mIsRefresh = true;
                mDao.getActiveCommentList(mAid, 0 ,mCommentCallback);

            }

            @Override
            public void onFinished() {
                // Re-enables the input and button when the request's finish hook runs, undoing the
                // disabling below.
                mText.setEnabled(true);
                mSend.setEnabled(true);
            }
        });

        // Runs right after the post is queued. The keyboard is toggled away, and the input and
        // button stay disabled until the finish hook, so the same text cannot be sent twice
        // meanwhile.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mText.setEnabled(false);
        mSend.setEnabled(false);
    }


    /**
     * Focus moves to the input before the forced keyboard show so the keyboard targets it.
     */
    private void showComposeLayout() {
        mComposeLayout.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.GONE);

        mText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mText, InputMethodManager.SHOW_FORCED);

    }

    /**
     * Hides the keyboard through the input's window token, then swaps the panel back to the share
     * bar and drops focus.
     */
    private void hideComposeLayout() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
        mComposeLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.VISIBLE);
        mText.clearFocus();
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        x.view().inject(this,view);
        view.findViewById(R.id.show_comment).setVisibility(View.GONE);
        view.findViewById(R.id.favourite).setVisibility(View.GONE);
        view.findViewById(R.id.share).setVisibility(View.GONE);


        Bundle arguments = getArguments();
        // Without arguments there is no activity id, so the host activity is finished.
        if(arguments==null) {
            getActivity().finish();
            return;
        }
        mAid = arguments.getInt("aid");

        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down stamps the last-updated label with the current date and time and
                // reloads the first page, replacing the list.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;
                mDao.getActiveCommentList(mAid,0,mCommentCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up pages by the id of the last loaded comment: with last id 57 the next
                // page is requested with 57 and appended. With an empty list last_id stays 0, the
                // first-page request, so mIsRefresh makes it replace.
                int last_id = 0;
                if(mCommentList.size()>0){
                    last_id = mCommentList.get(mCommentList.size() - 1).getId();
                }
                mIsRefresh = last_id==0;
                mDao.getActiveCommentList(mAid,last_id,mCommentCallback);
            }
        });
        // Initial load of the first page, replacing the empty list.
        mIsRefresh = true;
        mDao.getActiveCommentList(mAid,0,mCommentCallback);

        mPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a touch scroll while composing closes the panel and keyboard.
                if (mComposeLayout.getVisibility() == View.VISIBLE
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideComposeLayout();
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_actives_comment;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login does nothing. Request code 10004 matches the login started by
        // sendComment, which is retried now that an account may exist.
        if(resultCode == Activity.RESULT_CANCELED) return;
        if(requestCode == 10004){
            sendComment();
        }
    }



}
