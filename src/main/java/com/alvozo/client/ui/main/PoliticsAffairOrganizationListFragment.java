/*
 * Shows a two-pane list: categories on the left and, on the right, the organizations of the
 * checked category, each with a subscribe toggle. Categories and per-category organization lists
 * are first read from the local database cache, then replaced by network results, which are also
 * written back to the cache. Selecting a category does not load data directly. Redrawing the
 * checked category row posts a delayed MSG_REFRESH to the handler, which calls refreshData.
 * Subscribe taps also go through the handler, and a successful add or delete schedules the same
 * refresh.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.OrganizationCategoryDbDao;
import com.alvozo.client.database.OrganizationListDbDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.OrganizationCategoryBean;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PoliticsAffairOrganizationListFragment extends BaseListFragment {

    /**
     * Message codes for mHandler. Any message whose what is not MSG_REFRESH is handled as a
     * subscribe toggle.
     */
    private static final int MSG_SUBSCRIBE = 100;
    private static final int MSG_REFRESH = 101;
    /**
     * Left-hand category list. The right-hand organization list is mPullRefreshListView, which the
     * base class binds through getPullToRefreshListId.
     */
    private PullToRefreshListView mListView1;
    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    /**
     * Both lists are swapped wholesale by reassignment. The adapters read these fields on every
     * call, so reassigning and then calling notifyDataSetChanged is enough to redraw.
     */
    private List<OrganizationCategoryBean> mOrganizationCategoryList = new ArrayList<>();
    private List<OrganizationBean> mOrganizationList = new ArrayList<>();
    private SubscribeHttpDao mSubscribeHttpDao = SubscribeHttpDao.getInstance();

    @Override
    protected void onViewInited(View rootView) {
        super.onViewInited(rootView);
        // Cached categories are shown at once; the network response below replaces them when it
        // arrives.
        mOrganizationCategoryList = OrganizationCategoryDbDao.getInstance().queryAll();//加载缓存数据
        mPoliticsAffairHttpDao.getOrganizationCategroy(new HttpCallback<List<OrganizationCategoryBean>>() {
            @Override
            public void onSuccess(List<OrganizationCategoryBean> organizationCategoryBeen) {
                // A null result leaves the cache and the displayed categories unchanged.
                if (organizationCategoryBeen == null)
                    return;
                // Delete, insert, then query again, so the shown list is exactly what the database
                // now holds rather than the raw response.
                OrganizationCategoryDbDao.getInstance().deleteAll();//更新缓存的分类数据
                OrganizationCategoryDbDao.getInstance().insert(organizationCategoryBeen);
                mOrganizationCategoryList = OrganizationCategoryDbDao.getInstance().queryAll();
                mOrganizationCategoryAdapter.notifyDataSetChanged();
            }
        });
        mListView1 = (PullToRefreshListView) rootView.findViewById(R.id.list1);
        mListView1.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView1.setAdapter(mOrganizationCategoryAdapter);
        // Single-choice mode is what makes getCheckedItemPosition meaningful; refreshData and the
        // category getView both depend on it.
        mListView1.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);//单选
        mListView1.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only redraws the rows. Drawing the newly checked row posts MSG_REFRESH, and that
                // is what loads the organizations for the new category.
                mOrganizationCategoryAdapter.notifyDataSetChanged();
            }
        });
        mListView1.getRefreshableView().setItemChecked(0, true);//设置默认选中第一项
        // Pulling in either direction ends in refresh(), which only stops the indicator; data is
        // loaded through refreshData instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//初始化刷新加载
        mPullRefreshListView.setAdapter(mOrganizationAdapter);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PoliticsAffairOrganizationDetailsActivity.class);
                // The item is taken from parent.getItemAtPosition rather than by indexing the
                // list, so header rows added by the list view are accounted for.
                OrganizationBean oruganizationBean = (OrganizationBean) parent.getItemAtPosition(position);
                intent.putExtra("id", oruganizationBean.getDwid());
                intent.putExtra("logo", oruganizationBean.getDwlogo());
                intent.putExtra("name", oruganizationBean.getDwname());
                intent.putExtra("sub", oruganizationBean.getDwsub());
                startActivity(intent);

            }
        });
    }

    @Override
    protected int getPullToRefreshListId() {
        // Tells the base class which view in the layout becomes mPullRefreshListView.
        return R.id.list2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politics_affair_organizationlist;
    }

    public void refreshData() {
        // The cached list for the checked category is shown first, then the refresh indicator runs
        // until the request finishes.
        int index = mListView1.getRefreshableView().getCheckedItemPosition();//获取选中的item的index
        OrganizationCategoryBean bean = (OrganizationCategoryBean) mOrganizationCategoryAdapter.getItem(index);
        final int categoryId = bean.getJgid();//获取分类id
        //刷新政务列表
        mOrganizationList = OrganizationListDbDao.getInstance().queryAll(categoryId + "");
        mOrganizationAdapter.notifyDataSetChanged();
        mPullRefreshListView.setRefreshing();
        mPoliticsAffairHttpDao.getOrganizationList(categoryId + "", new HttpCallback<List<OrganizationBean>>() {
            @Override
            public void onSuccess(List<OrganizationBean> oruganizationBeen) {
                if (oruganizationBeen == null)
                    return;
                //校验分类
                int index1 = mListView1.getRefreshableView().getCheckedItemPosition();//获取选中的item的index
                OrganizationCategoryBean b = (OrganizationCategoryBean) mOrganizationCategoryAdapter.getItem(index1);
                if (b.getJgid() != categoryId)
                    return;
                mOrganizationList = oruganizationBeen;
                Collections.sort(mOrganizationList, new Comparator<OrganizationBean>() {//根据排序从大到小创建政务列表数组
                    @Override
                    public int compare(OrganizationBean lhs, OrganizationBean rhs) {
                        // Orders by sort, highest first. For lhs sort 2 and rhs sort 5 this
                        // returns -2+5=3, a positive value, so rhs comes first.
                        return -lhs.getSort() + rhs.getSort();
                    }
                });
                mOrganizationAdapter.notifyDataSetChanged();
                // The cache for this category id is replaced only after a response that still
                // matches the checked category.
                OrganizationListDbDao.getInstance().delete(categoryId + "");//更新指定分类的缓存政务列表
                OrganizationListDbDao.getInstance().insert(oruganizationBeen, categoryId + "");
            }

            @Override
            public void onFinished() {
                // Closes the progress dialog if the base class created one, and ends the indicator
                // started by setRefreshing in refreshData.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void refresh() {
        // Pull gestures fetch nothing; this only stops the pull animation.
        mPullRefreshListView.onRefreshComplete();
    }


    /**
     * Each sender removes pending messages of the same kind and then posts with a 100 ms delay. A
     * burst of triggers, such as several getView calls for the checked row, therefore leads to a
     * single handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH){//更新数据
                refreshData();
            }
            else {//订阅
                // The clicked subscribe TextView, whose tag holds the organization id set in its
                // click listener.
                TextView su = (TextView) msg.obj;
                if (su == null)
                    return;
                String organizationId = (String) su.getTag();
                // The selected state mirrors the subscription state set in getView, so a selected
                // button means the organization is subscribed and the tap unsubscribes.
                if (su.isSelected()) {//取消订阅
                    delSubscribe(organizationId, su);
                } else {
                    addSubscribe(organizationId, su);
                }
            }
        }
    };


    /**
     * Organization rows for the right-hand list, read from mOrganizationList on every call.
     */
    private BaseAdapter mOrganizationAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mOrganizationList.size();
        }

        @Override
        public OrganizationBean getItem(int position) {
            return mOrganizationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All ids are 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_organizationlist_item, null);
            }
            // The holder is cached in the row's tag so that recycled rows skip view injection.
            OrganizationViewHolder vh = (OrganizationViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new OrganizationViewHolder(convertView);
                convertView.setTag(vh);
            }
            final OrganizationBean bean = getItem(position);

            x.image().bind(vh.logo, bean.getDwlogo(), MyApplication.sW48_H48_ImageOptions);
            vh.name.setText(bean.getDwname());
            vh.info.setText("订阅量:" + bean.getDwsub());
            // Selected means subscribed: the button then shows the unsubscribe label and a tap
            // will unsubscribe.
            if (AccountUtils.isSubscribed(bean.getDwid(), true)) {
                vh.subscribe.setSelected(true);
                vh.subscribe.setText("退订");
            } else {
                vh.subscribe.setSelected(false);
                vh.subscribe.setText("订阅");
            }
            vh.subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping a pending MSG_SUBSCRIBE means that several taps within 100 ms act
                    // only on the last one.
                    mHandler.removeMessages(MSG_SUBSCRIBE);
                    // The id is set at click time because a recycled row may have shown a
                    // different organization earlier.
                    v.setTag(bean.getDwid());//设置当前view关联的政务ID
                    Message msg = Message.obtain();
                    msg.what = MSG_SUBSCRIBE;
                    msg.obj = v;
                    mHandler.sendMessageDelayed(msg, 100);
                }
            });
            return convertView;
        }
    };

    protected void addSubscribe(String organizationId, final TextView su) {
        // Without an account the login screen is opened with request code 10002, and the
        // subscription is not retried here.
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(), "请先登录!");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10002);
            return;
        }
        mSubscribeHttpDao.addSubscribe(organizationId, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null)
                    return;
                try {
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "订阅成功");
                    }
                    // The local subscription list is reloaded whatever the code. After that the
                    // button is marked subscribed and a list refresh is scheduled, so isSubscribed
                    // in getView sees the new state.
                    AccountUtils.getSubscribeList();//无论是否输入订阅,都取得最新订阅列表
                    if (su == null)
                        return;
                    su.setSelected(true);//设置订阅按钮状态为已订阅,即为退订
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg,100);//发送更新消息
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true);
    }

    protected void delSubscribe(String organizationId, final TextView su) {
        // Same login guard as addSubscribe, using request code 10003.
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(getContext(), "请先登录!");
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10003);
            return;
        }
        // Unsubscribing needs the subscription's own id from the local list. If none is found, the
        // button is reset to unsubscribed without a network call.
        String subscribeId = AccountUtils.getSubscribeId(organizationId, true);
        if (subscribeId == null) {
            su.setSelected(false);//设置订阅按钮状态为未订阅,即为订阅
            return;
        }
        mSubscribeHttpDao.delSubscribe(subscribeId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "取消订阅成功");
                    }
                    // Reloads the local subscription list before the button and list are updated,
                    // mirroring addSubscribe.
                    AccountUtils.getSubscribeList();
                    if (su == null)
                        return;
                    su.setSelected(false);//设置订阅按钮状态为未订阅,即为订阅
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg,100);//发送更新消息
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    static class OrganizationViewHolder {
        @ViewInject(R.id.logo)
        RoundImageView logo;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.info)
        TextView info;
        @ViewInject(R.id.subscribe)
        TextView subscribe;

        OrganizationViewHolder(View rootView) {
            x.view().inject(this, rootView);
        }
    }


    /**
     * Category rows are built in code rather than inflated. Each is a LinearLayout holding one
     * centered TextView 50 dp tall; on a screen with density 2.0, for example, that is 100 px.
     */
    private BaseAdapter mOrganizationCategoryAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mOrganizationCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrganizationCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new LinearLayout(getContext());
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
                ((LinearLayout) convertView).addView(tv);
            }
            // A recycled row already contains its TextView as child 0, so it is reused rather than
            // added again.
            TextView tv = (TextView) ((LinearLayout) convertView).getChildAt(0);
            OrganizationCategoryBean bean = (OrganizationCategoryBean) getItem(position);
            tv.setText(bean.getJgname());
            // Drawing the checked row is what triggers loading its organizations. Any redraw of
            // that row, including the one after the categories arrive from the network, posts a
            // MSG_REFRESH, and the removal of pending messages keeps this to one refreshData per
            // burst.
            int index = mListView1.getRefreshableView().getCheckedItemPosition();//获取选中的项目
            if (position == index) {
                tv.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));//设置被选中的项目的颜色
                tv.setTextColor(Color.WHITE);
                mHandler.removeMessages(MSG_REFRESH);
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH;
                mHandler.sendMessageDelayed(msg,100);//发送更新消息
            } else {
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }
    };
}
