/*
 * Shows organization categories as stacked rows, each a horizontally scrolling list of
 * organizations with a subscribe toggle. When the view is ready, categories cached in the local
 * database are drawn at once; the server's category list then replaces the database contents and
 * the rows are rebuilt. Each row fetches its own organizations by category id, sorts them, stores
 * them in mOrganizationMap and installs an adapter that reads from that map. Subscribe taps are
 * debounced through mHandler into addSubscribe or delSubscribe, and a successful change schedules
 * a full category refresh that redraws every row.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PoliticsAffairOrganizationListFragment2 extends BaseFragment {

    /**
     * Message codes for mHandler: MSG_SUBSCRIBE carries the tapped subscribe view in obj, and
     * MSG_REFRESH carries nothing and triggers a category reload.
     */
    private static final int MSG_SUBSCRIBE = 100;
    private static final int MSG_REFRESH = 101;
    private PoliticsAffairHttpDao mPoliticsAffairHttpDao;
    private ViewGroup mContentLayout;
    /**
     * Replaced wholesale by a database query, both at view setup and after each server refresh, so
     * it always mirrors what was last stored.
     */
    private List<OrganizationCategoryBean> mOrganizationCategoryList = new ArrayList<>();
    /**
     * Maps a category id to its sorted organizations; an entry is always put before the adapter
     * for that id is set, because the adapter reads its list from here.
     */
    private Map<Integer, List<OrganizationBean>> mOrganizationMap = new HashMap<>();
    private SubscribeHttpDao mSubscribeHttpDao;
    /**
     * Created without an explicit looper, so it dispatches on the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the fragment is no longer attached, since both branches touch
            // views or start requests tied to the context.
            if (getContext() == null) return;
            if (msg.what == MSG_REFRESH) {
                refreshData();
            } else {
                TextView mSubscribe = (TextView) msg.obj;
                if (mSubscribe == null) return;
                // 订阅
                String dwid = (String) mSubscribe.getTag();
                // The view's selected state stands for "currently subscribed", so a selected view
                // is unsubscribed and an unselected one is subscribed.
                if (mSubscribe.isSelected()) {
                    delSubscribe(dwid, mSubscribe);
                } else {
                    addSubscribe(dwid, mSubscribe);
                }
            }
        }
    };
    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;


    public PoliticsAffairOrganizationListFragment2() {
        // Required empty public constructor
        mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
        mSubscribeHttpDao = SubscribeHttpDao.getInstance();
    }


    @Override
    protected void onViewInited(View view) {
        // Injection fills mSmoothRefreshLayout, which is used further down.
        mContentLayout = view.findViewById(R.id.content);
        x.view().inject(this, view);
        mOrganizationCategoryList = OrganizationCategoryDbDao.getInstance().queryAll();
        // The request is asynchronous, so the rows below are first built from the cached list,
        // then rebuilt when the server answers.
        refreshData();
        mContentLayout.removeAllViews();
        for (OrganizationCategoryBean organizationCategoryBean : mOrganizationCategoryList) {
            setupScrollLayout(mContentLayout, organizationCategoryBean);
        }
        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(getContext()));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(getContext()));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                refreshData();
                // Completes the refresh indicator straight after the request is issued, without
                // waiting for the network result.
                mSmoothRefreshLayout.refreshComplete(true);

            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {

            }
        });
        mSmoothRefreshLayout.autoRefresh();
    }

    private void setupScrollLayout(ViewGroup parent, OrganizationCategoryBean organizationCategoryBean) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // when it is added to parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_organizationlist2_scroll, null);
        TextView category = view.findViewById(R.id.category);
        View pre = view.findViewById(R.id.pre);
        View next = view.findViewById(R.id.next);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        category.setText(organizationCategoryBean.getJgname());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        parent.addView(view);
        // Each row starts its own request, so a rebuild with N categories issues N organization
        // requests.
        refreshData(organizationCategoryBean.getJgid(), recyclerView);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pre and next buttons move the row by 78dp left or right, converted to pixels
                // for the screen density.
                recyclerView.scrollBy(JCUtils.dip2px(getContext(), -(78 - 0)), 0);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollBy(JCUtils.dip2px(getContext(), (78 - 0)), 0);
            }
        });
    }

    public void refreshData(final int id, final RecyclerView recyclerView) {
        mPoliticsAffairHttpDao.getOrganizationList(id + "", new HttpCallback<List<OrganizationBean>>() {
            @Override
            public void onSuccess(List<OrganizationBean> organizationBeans) {
                // On a null result the row keeps whatever adapter it had, or none.
                if (organizationBeans == null) return;
                Collections.sort(organizationBeans, new Comparator<OrganizationBean>() {
                    @Override
                    public int compare(OrganizationBean o1, OrganizationBean o2) {
                        // Orders by sort value from highest to lowest: for sorts 3 and 5,
                        // compare(3, 5) gives -3 + 5 = 2, so the organization with 5 comes first.
                        return -o1.getSort()+o2.getSort();
                    }
                });
                // Stored before the adapter is created, because the adapter's getItemCount and
                // onBindViewHolder look the list up by id.
                mOrganizationMap.put(id, organizationBeans);
                recyclerView.setAdapter(new OrganizationAdapter(id));
            }

            @Override
            public void onFinished() {
                // mProgressDialog comes from BaseFragment and is dismissed when any row's request
                // finishes, successful or not.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    private void refreshData() {
        mPoliticsAffairHttpDao.getOrganizationCategroy(new HttpCallback<List<OrganizationCategoryBean>>() {
            @Override
            public void onSuccess(List<OrganizationCategoryBean> organizationCategoryBeans) {
                if (organizationCategoryBeans == null) return;
                // The server list fully replaces the stored categories, so categories dropped on
                // the server also disappear locally.
                OrganizationCategoryDbDao.getInstance().deleteAll();
                OrganizationCategoryDbDao.getInstance().insert(organizationCategoryBeans);
                // 从数据库取数据
                mOrganizationCategoryList = OrganizationCategoryDbDao.getInstance().queryAll();
                // The database is updated even when the fragment is detached; only the view
                // rebuild is skipped.
                if (getContext() == null) return;
                mContentLayout.removeAllViews();
                for (OrganizationCategoryBean organizationCategoryBean : mOrganizationCategoryList) {
                    setupScrollLayout(mContentLayout, organizationCategoryBean);
                }
            }
        });
    }

    /**
     * Fields are filled by xUtils injection from the item view in the constructor.
     */
    static class OrganizationViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.logo)
        ImageView logo;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.subscribe)
        TextView subscribe;

        OrganizationViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Bound to one category id and holds no list of its own; every call fetches the current map
     * entry for that id.
     */
    class OrganizationAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {

        private int id;

        public OrganizationAdapter(int id) {
            this.id = id;
        }

        @Override
        public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_organizationlist2_scroll_item, parent, false);
            OrganizationViewHolder viewHolder = new OrganizationViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OrganizationViewHolder holder, final int position) {
            // position is captured as final for the logo listener below.
            final OrganizationBean bean = mOrganizationMap.get(id).get(position);
            x.image().bind(holder.logo, bean.getDwlogo(), MyApplication.sRoundImageOptions);
            holder.name.setText(bean.getDwname());
            // The selected state set here is what mHandler later reads to choose between
            // subscribing and unsubscribing.
            if (AccountUtils.isSubscribed(bean.getDwid(), true)) {
                holder.subscribe.setSelected(true);
                holder.subscribe.setText("已订阅");
            } else {
                holder.subscribe.setSelected(false);
                holder.subscribe.setText("订阅");
            }
            holder.subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing any pending MSG_SUBSCRIBE before posting a new one means taps less
                    // than 100 ms apart collapse into the last one.
                    mHandler.removeMessages(MSG_SUBSCRIBE);
                    v.setTag(bean.getDwid());
                    Message message = Message.obtain();
                    message.what = MSG_SUBSCRIBE;
                    message.obj = v;
                    mHandler.sendMessageDelayed(message, 100);
                }
            });
            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), PoliticsAffairOrganizationDetailsActivity.class);
                    // The bean is looked up again at click time from the current map entry and the
                    // bound position, rather than reusing the bean bound above.
                    OrganizationBean organizationBean = mOrganizationMap.get(id).get(position);
                    intent.putExtra("id", organizationBean.getDwid());
                    intent.putExtra("logo", organizationBean.getDwlogo());
                    intent.putExtra("name", organizationBean.getDwname());
                    intent.putExtra("sub", organizationBean.getDwsub());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOrganizationMap.get(id).size();
        }
    }

    /**
     * Without a logged-in account it shows a toast and opens login with request code 10003;
     * addSubscribe uses 10002 for the same case.
     */
    protected void delSubscribe(String dwid, final TextView mSubscribe) {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(), "请先登录!");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10003);
            return;
        }
        String dyid = AccountUtils.getSubscribeId(dwid, true);
        // With no stored subscription id there is nothing to delete on the server, so only the
        // view is reset to the unsubscribed state.
        if (dyid == null) {
            mSubscribe.setSelected(false);
            mSubscribe.setText("订阅");
            return;
        }
        mSubscribeHttpDao.delSubscribe(dyid, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) return;
                try {
                    // The toast is shown only for code "0", but the subscription list reload, the
                    // deselection and the scheduled refresh below run for any non-null reply.
                    if (jsonObject.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "取消订阅成功");
                    }
                    AccountUtils.getSubscribeList();
                    if (mSubscribe == null) return;
                    mSubscribe.setSelected(false);
                    // The refresh is debounced like the taps: only the last MSG_REFRESH within 100
                    // ms reaches refreshData, which rebuilds all rows and re-reads subscription
                    // states.
                    mHandler.removeMessages(MSG_REFRESH);
                    Message message = Message.obtain();
                    message.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(message, 100);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);

    }

    protected void addSubscribe(String dwid, final TextView mSubscribe) {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(), "请先登录!");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10002);
            return;
        }
        // The subscription is created for the logged-in account's ptuid, which the check above
        // guarantees is present.
        mSubscribeHttpDao.addSubscribe(dwid, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) return;
                try {
                    if (jsonObject.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "订阅成功");
                    }
                    AccountUtils.getSubscribeList();
                    if (mSubscribe == null) return;
                    // Selecting the view makes the next tap on it unsubscribe, even before the
                    // scheduled refresh redraws the row.
                    mSubscribe.setSelected(true);
                    mHandler.removeMessages(MSG_REFRESH);
                    Message message = Message.obtain();
                    message.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(message, 100);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politics_affair_organizationlist2;
    }

    @Override
    public void refresh() {

    }
}
