/*
 * Lists the organizations in one group, with the group id read from the fragment arguments as
 * "jgid". refreshData loads the list and swaps it into the adapter. mHandler serves two jobs.
 * MSG_SUBSCRIBE messages from the adapter's toggle add or remove a subscription. MSG_REFRESH
 * messages, posted 100ms after either call succeeds, reload the list so each row's label is
 * redrawn from AccountUtils.isSubscribed. Both subscribe paths first require a signed-in account
 * and otherwise open the login screen.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 政要机构子列表页
 *
 */
public class PoliticsAffairOrganizationFragment4 extends BaseListFragment {

    private PoliticsAffairOrganization4Adapter mAdapter;
    private boolean mIsRefresh;
    /**
     * Replaced wholesale on each successful load rather than cleared and filled.
     */
    public List<OrganizationBean> mDataList = new ArrayList<OrganizationBean>();
    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    public static final int MSG_REFRESH = 101;
    public static final int MSG_SUBSCRIBE = 100;
    public SubscribeHttpDao mSubscribeHttpDao = SubscribeHttpDao.getInstance();
    private String jgid ;


    /**
     * Any message other than MSG_REFRESH is treated as a subscribe toggle whose obj is the
     * TextView. A selected view means the organization is subscribed, so the handler unsubscribes.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_REFRESH){
                refreshData(jgid);
            }else{
                TextView textView = (TextView) msg.obj;
                if(textView==null){
                    return;
                }
                String dwid = (String) textView.getTag();
                if(textView.isSelected()){
                    delSubscribe(dwid,textView);
                }else{
                    addSubscribe(dwid,textView);
                }
            }
        }
    };
    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment4_politicsaffair_organization;
    }

    @Override
    protected void onViewInited(View root) {
        super.onViewInited(root);
        // The arguments must exist and carry "jgid".
        jgid=getArguments().getString("jgid");
        refreshData(jgid);
        mIsRefresh = true;
        mAdapter = new PoliticsAffairOrganization4Adapter(mDataList,getActivity(),mHandler, mPullRefreshListView.getRefreshableView());
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // Only pull-down is enabled, so onPullUpToRefresh below is never reached through pulling.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(jgid);
                // Ends the pull indicator right away instead of waiting for the response.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

        });



    }

    @Override
    public void refresh() {
        // Issues no request; it only clears the flag.
        mIsRefresh = false;

    }
    public void refreshData(String jgid){
        // String concatenation turns a null jgid into the text "null".
        mPoliticsAffairHttpDao.getOrganizationList(""+jgid, new HttpCallback<List<OrganizationBean>>() {
            @Override
            public void onSuccess(List<OrganizationBean> mData) {
                if (mData == null)
                    return;
                // The fragment and the adapter are both pointed at the new list, and the adapter
                // is then redrawn.
                mDataList= mData;
                 mAdapter.setDatas(mDataList);
                 mAdapter.notifyDataSetChanged();



            }

            @Override
            public void onFinished() {

                // The dialog is null-checked before closing.
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                }

            }

        });



    }



    protected void delSubscribe(final String dwid, final TextView subscribe){
        if(AccountUtils.getAccount()==null){
            ToastUtil.showShort(getContext(),"请先登录!");
            // 10003 is the request code for the login started from unsubscribe, and 10002 is the
            // one from subscribe.
            startActivityForResult(new Intent(getActivity(),LoginActivity.class), 10003);
            return;
        }
        // A missing local subscription id means there is nothing to delete on the server, so only
        // the button is reset.
        String id = AccountUtils.getSubscribeId(dwid,true);
        if(id==null){

            subscribe.setSelected(false);
            subscribe.setText("订阅");
            return;
        }
        mSubscribeHttpDao.delSubscribe(id, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result==null){
                    return;
                }
                try {

                    // The toast appears only for code "0". The subscription list reload, deselect
                    // and list refresh below run for any non-null result whose code can be read.
                    if(result.getString("code").equals("0")){//取消订阅

                        ToastUtil.showShort(ZApplication.getAppContext(), "取消订阅成功");
                    }
                    AccountUtils.getSubscribeList();
                    if(subscribe==null){
                        return;
                    }
                    subscribe.setSelected(false);

                    // Pending refreshes are dropped first, so several toggles within 100ms trigger
                    // one reload.
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg,100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },true);
    }

    /**
     * Subscribes the signed-in user's ptuid to the organization dwid.
     */
    protected void addSubscribe(final String dwid , final TextView subscribe){
        if(AccountUtils.getAccount()==null){
            ToastUtil.showShort(getContext(),"请先登录!");
            startActivityForResult(new Intent(getActivity(),LoginActivity.class), 10002);
            return;
        }

        mSubscribeHttpDao.addSubscribe(dwid, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result==null){
                    return;
                }
                try {

                    if(result.getString("code").equals("0")){//订阅
                        ToastUtil.showShort(ZApplication.getAppContext(), "订阅成功");
                    }
                    AccountUtils.getSubscribeList();
                    if(subscribe==null){
                        return;
                    }
                    // Only the selected state changes here. The label text is updated when the
                    // scheduled reload redraws the row.
                    subscribe.setSelected(true);
                    mHandler.removeMessages(MSG_REFRESH);
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    mHandler.sendMessageDelayed(msg,100);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        },true);
    }



}
