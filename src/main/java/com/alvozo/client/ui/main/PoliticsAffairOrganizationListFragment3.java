/*
 * Shows organization categories as a stack of collapsible grids, one per category, each filled
 * with that category's organizations fetched from the server. Categories are first drawn from the
 * local database cache. refreshData() then downloads them, replaces the cache and rebuilds every
 * block, and setupGridLayout() builds one block and asks refreshData(id, grid) for its
 * organizations. Subscribe taps go through mHandler, which holds them for 100 ms and then calls
 * addSubscribe() or delSubscribe(); a response to either schedules a full category reload through
 * the same handler. mOrganizationMap keeps the latest sorted organization list per category id and
 * is read again when a logo is clicked.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.OrganizationCategoryDbDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.OrganizationCategoryBean;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.view.ExpendGridLayout;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PoliticsAffairOrganizationListFragment3 extends BaseFragment {
    /**
     * Pull-to-refresh container, filled by the xUtils injection in onViewInited, so it is null
     * before that call.
     */
    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;

    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    private List<OrganizationCategoryBean> mOrganizationCategoryList = new ArrayList<>();
    /**
     * Latest sorted organization list per category id; each fetch replaces the entry for its id.
     */
    private Map<Integer, List<OrganizationBean>> mOrganizationMap = new HashMap<>();
    private SubscribeHttpDao mSubscribeHttpDao = SubscribeHttpDao.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politics_affair_organizationlist3;
    }

    /**
     * Parent of the per-category blocks; cleared and refilled each time the category list is
     * rebuilt.
     */
    private ViewGroup mContentLayout;

    @Override
    protected void onViewInited(View view) {
        mContentLayout = view.findViewById(R.id.content);
        x.view().inject(this, view);
        // The cached categories let the page draw before any network answer; an empty table yields
        // no blocks until refreshData() succeeds.
        mOrganizationCategoryList = OrganizationCategoryDbDao.getInstance().queryAll();
        // Starts the category download; if its answer comes later, the blocks built below from the
        // cache are replaced by the rebuild in its callback.
        refreshData();
        mContentLayout.removeAllViews();
        for (OrganizationCategoryBean cb : mOrganizationCategoryList) {
            setupGridLayout(mContentLayout, cb);
        }
        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(getContext()));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(getContext()));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                refreshData();
                // Completion is reported as soon as refreshData() returns, whether or not its
                // callback has run yet.
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
            }
        });
        // Fires onRefreshBegin, so on first display the categories are requested here as well as
        // by the call above.
        mSmoothRefreshLayout.autoRefresh();
    }

    /**
     * Inflates one category block (title, grid, expand toggle), appends it to the container and
     * requests its organizations, which are added to the grid by the response handler of
     * refreshData(id, grid). The parameter hides the field of the same name; callers in this class
     * pass that field.
     */
    private void setupGridLayout(ViewGroup mContentLayout, OrganizationCategoryBean cb) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_organizationlist3_grid, null);
        layout.setSelected(true);
        TextView category = layout.findViewById(R.id.category);
        ExpendGridLayout gridLayout = layout.findViewById(R.id.gridview);
        category.setText(cb.getJgname());
        mContentLayout.addView(layout);
        refreshData(cb.getJgid(), gridLayout);
        final ImageView icon = layout.findViewById(R.id.icon);
        final TextView more = layout.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid's current state is read on each click, so the label and arrow icon are
                // switched in the same branch as the grid.
                if (gridLayout.isCollapse()) {
                    gridLayout.setCollapse(false, true);
                    more.setText("点击收起列表");
                    icon.setImageResource(R.drawable.ic_jg_up);
                } else {
                    gridLayout.setCollapse(true, true);
                    more.setText("点击查看更多");
                    icon.setImageResource(R.drawable.ic_jg_down);
                }
            }
        });
    }

    /**
     * Downloads the organizations of category id, sorts them, stores them in mOrganizationMap and
     * appends one 110 dp row per organization to gridLayout. Rows are appended without clearing
     * the grid, so it expects a freshly inflated grid, as setupGridLayout() passes.
     */
    public void refreshData(final int id, final ExpendGridLayout gridLayout) {
        mPoliticsAffairHttpDao.getOrganizationList(id + "", new HttpCallback<List<OrganizationBean>>() {
            @Override
            public void onSuccess(List<OrganizationBean> result) {
                // A detached fragment has no context, which row inflation and the click handlers
                // need, so the result is dropped.
                if (result == null || getContext() == null) {
                    return;
                }
                Collections.sort(result, new Comparator<OrganizationBean>() {
                    @Override
                    public int compare(OrganizationBean o1, OrganizationBean o2) {
                        // Orders by sort descending: for sorts 3 and 7, compare(3, 7) gives -3 + 7
                        // = 4, which is positive, so 7 comes first.
                        return -o1.getSort() + o2.getSort();
                    }
                });
                mOrganizationMap.put(id, result);
                for (int i = 0; i < result.size(); i++) {
                    final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_organizationlist2_scroll_item, null);
                    OrganizationViewHolder holder = new OrganizationViewHolder(view);
                    final OrganizationBean bean = mOrganizationMap.get(id).get(i);
                    x.image().bind(holder.logo, bean.getDwlogo(), MyApplication.sRoundImageOptions);
                    holder.name.setText(bean.getDwname());
                    // The button's selected state means subscribed; handleMessage reads it later
                    // to choose between unsubscribe and subscribe.
                    if (AccountUtils.isSubscribed(bean.getDwid(), true)) {
                        holder.subscribe.setSelected(true);
                        holder.subscribe.setText("已订阅");
                    } else {
                        holder.subscribe.setSelected(false);
                        holder.subscribe.setText("订阅");
                    }
                    holder.subscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Dropping the pending message means taps less than 100 ms apart end
                            // in a single request for the last tapped button. The organization id
                            // travels in the view tag, which handleMessage casts to String.
                            mHandler.removeMessages(MSG_SUBSCRIBE);
                            v.setTag(bean.getDwid());
                            Message msg = Message.obtain();
                            msg.what = MSG_SUBSCRIBE;
                            msg.obj = v;
                            mHandler.sendMessageDelayed(msg, 100);
                        }
                    });
                    // Only the position is captured; the logo handler looks the bean up in
                    // mOrganizationMap at click time, so a later fetch for this category changes
                    // which bean it opens.
                    final int index = i;
                    holder.logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PoliticsAffairOrganizationDetailsActivity.class);
                            OrganizationBean organizationBean = mOrganizationMap.get(id).get(index);
                            intent.putExtra("id", organizationBean.getDwid());
                            intent.putExtra("logo", organizationBean.getDwlogo());
                            intent.putExtra("name", organizationBean.getDwname());
                            intent.putExtra("sub", organizationBean.getDwsub());
                            startActivity(intent);
                        }
                    });
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(110));
                    gridLayout.addView(view, params);
                }
            }

            @Override
            public void onFinished() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Message codes for mHandler: MSG_SUBSCRIBE carries the tapped button in obj, MSG_REFRESH
     * carries nothing.
     */
    private static final int MSG_SUBSCRIBE = 100;
    private static final int MSG_REFRESH = 101;
    // Debounces subscribe clicks and reloads the categories after a subscription change.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                refreshData();
                return;
            }
            // Any code other than MSG_REFRESH is handled as a subscribe tap; the button's selected
            // state picks unsubscribe or subscribe.
            final TextView subscribe = (TextView) msg.obj;
            if (subscribe == null) {
                return;
            }
            String id = (String) subscribe.getTag();
            if (subscribe.isSelected()) {
                delSubscribe(id, subscribe);
            } else {
                addSubscribe(id, subscribe);
            }
        }
    };

    /**
     * Downloads the category list, replaces the whole database table with it and reads it back,
     * then rebuilds every category block, which starts one organization request per category. A
     * null result leaves both cache and screen as they were.
     */
    private void refreshData() {
        mPoliticsAffairHttpDao.getOrganizationCategroy(new HttpCallback<List<OrganizationCategoryBean>>() {
            @Override
            public void onSuccess(List<OrganizationCategoryBean> result) {
                if (result == null) {
                    return;
                }
                OrganizationCategoryDbDao.getInstance().deleteAll();
                OrganizationCategoryDbDao.getInstance().insert(result);
                mOrganizationCategoryList = OrganizationCategoryDbDao.getInstance().queryAll();
                // The database is updated even when the fragment is detached; only the view
                // rebuild is skipped.
                if (getContext() == null) {
                    return;
                }
                mContentLayout.removeAllViews();
                for (OrganizationCategoryBean cb : mOrganizationCategoryList) {
                    setupGridLayout(mContentLayout, cb);
                }
            }
        });
    }

    /**
     * Empty; reloads here come from the pull-to-refresh listener and from MSG_REFRESH.
     */
    @Override
    public void refresh() {
    }

    /**
     * Views of one organization row, bound by xUtils annotation injection in the constructor.
     */
    static class OrganizationViewHolder {
        @ViewInject(R.id.logo)
        ImageView logo;
        @ViewInject(R.id.subscribe)
        TextView subscribe;
        @ViewInject(R.id.name)
        TextView name;

        OrganizationViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Unsubscribes from organization id. Without an account it opens the login screen with request
     * code 10003; without a stored subscription record it only resets the button locally. On a
     * response it reloads the account's subscription list, marks the button unsubscribed and
     * schedules a full reload 100 ms later, replacing any reload already pending.
     */
    protected void delSubscribe(final String id, final TextView subscribe) {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(), "请先登录!");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 10003);
            return;
        }
        String subscribeId = AccountUtils.getSubscribeId(id, true);
        if (subscribeId == null) {
            subscribe.setSelected(false);
            subscribe.setText("订阅");
            return;
        }
        mSubscribeHttpDao.delSubscribe(subscribeId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    return;
                }
                try {
                    String code = result.getString("code");
                    // A code other than "0" only skips the toast; the list reload and button
                    // update still run. A response without code throws in getString, is caught,
                    // and leaves the button unchanged.
                    if (code.equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "取消订阅成功");
                    }
                    AccountUtils.getSubscribeList();
                    if (subscribe == null) {
                        return;
                    }
                    subscribe.setSelected(false);
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Subscribes the current account, by its ptuid, to organization id, following the same steps
     * as delSubscribe but with login request code 10002 and the button marked subscribed. The
     * button text is not changed here; the new label comes from the rebuild started by
     * MSG_REFRESH.
     */
    protected void addSubscribe(final String id, final TextView subscribe) {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(), "请先登录!");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 10002);
            return;
        }
        mSubscribeHttpDao.addSubscribe(id, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    return;
                }
                try {
                    String code = result.getString("code");
                    if (code.equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "订阅成功");
                    }
                    AccountUtils.getSubscribeList();
                    if (subscribe == null) {
                        return;
                    }
                    subscribe.setSelected(true);
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }
}
