/*
 * Shows one kind of live stream as a paged pull-to-refresh list loaded through CloudDirectShowDao,
 * with text-and-image or video chosen by the "type" argument. refresh and pull-down reset the page
 * offset to 1 and replace the rows. Pull-up appends the page at the current offset while that
 * offset is below the max page. Each successful response replaces mDirectShowList, so the offset,
 * max page and base URL used by later pulls and clicks come from the latest response. Tapping a
 * row opens WebViewActivity on the base URL plus the row's id.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.CloudDirectShowDao;
import com.alvozo.client.net.http.bean.CloudDirectShowListBean;
import com.alvozo.client.net.http.bean.DirectShowBean;
import com.alvozo.client.net.http.bean.DirectShowListItemBean;
import com.alvozo.client.ui.adapter.CloudDirectShowAdapter;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 云直播
 */
public class CloudDirectShowFragment extends BaseListFragment {

    // 图文直播
    public static final int TYPE_TEXT_IMAGE = 0;
    // 视频直播
    public static final int TYPE_VIDEO = 1;

    private CloudDirectShowDao mDao = CloudDirectShowDao.getInstance();
    private CloudDirectShowAdapter mAdapter;
    /**
     * Paging state and base URL from the latest response; it must be non-null before refresh runs,
     * which onViewInited ensures by creating it first.
     */
    private CloudDirectShowListBean mDirectShowList;
    private boolean mIsRefresh;
    /**
     * One of TYPE_TEXT_IMAGE or TYPE_VIDEO; it is sent with every request and also passed to the
     * adapter.
     */
    private int mType;

    @Override
    public void refresh() {
        mIsRefresh = true;
        mDirectShowList.setOffset(1);
        mDao.getDirectShow(1, mType, mHttpCallback);
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);

        // A missing arguments bundle throws here and is only logged, leaving mType at 0, which is
        // TYPE_TEXT_IMAGE; a bundle without the key also yields 0.
        try {
            mType = getArguments().getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDirectShowList = new CloudDirectShowListBean();
        mDirectShowList.setOffset(1);

        initList(new ArrayList<DirectShowListItemBean>());
        refresh();
    }

    private void initList(List<DirectShowListItemBean> list) {
        mAdapter = new CloudDirectShowAdapter(getContext(), list);
        mAdapter.setType(mType);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ZApplication.getAppContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                mIsRefresh = true;
                mDirectShowList.setOffset(1);
                mDao.getDirectShow(mDirectShowList.getOffset(), mType, mHttpCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty list falls back to a full reload of page 1.
                if (mAdapter.getCount() == 0) {
                    // 列表为空
                    mIsRefresh = true;
                    mDirectShowList.setOffset(1);
                    mDao.getDirectShow(mDirectShowList.getOffset(), mType, mHttpCallback);
                } else {
                    // The offset is not advanced here, so the request uses whatever offset the
                    // last response carried. With offset 2 and maxpage 3, page 2 is fetched and
                    // appended. With offset 3 and maxpage 3, nothing is fetched and only the
                    // indicator is stopped, since no callback would stop it.
                    if (mDirectShowList.getOffset() < mDirectShowList.getMaxpage()) {
                        mIsRefresh = false;
                        mDao.getDirectShow(mDirectShowList.getOffset(), mType, mHttpCallback);
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            }
        });

        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views are counted in position, so they are subtracted; with one header, a
                // tap at position 1 reads item 0.
                final int adjustPosition = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
                DirectShowListItemBean item = mAdapter.getItem(adjustPosition);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", item.getTitle());
                // The link is the latest response's base URL with the row's zb_id appended;
                // pic_url passes the row's photo along.
                intent.putExtra("url", mDirectShowList.getUrl() + item.getZb_id());
                intent.putExtra("pic_url", item.getPhoto());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_directshow;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    /**
     * Success here means code 0; any other code shows the server message and keeps the old paging
     * state.
     */
    private HttpCallback<DirectShowBean> mHttpCallback = new HttpCallback<DirectShowBean>() {
        @Override
        public void onSuccess(DirectShowBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 0) {
                ToastUtil.showShort(getContext(), bean.getMessage());
                return;
            }

            // Replacing the whole bean is how the offset and max page for the next pull-up get
            // updated.
            mDirectShowList = bean.getData();
            if (mIsRefresh) {
                mAdapter.setData(bean.getData().getRows());
            } else {
                mAdapter.addAll(bean.getData().getRows());
            }
        }

        @Override
        public void onFinished() {
            // Ends the pull indicator for every request started in this fragment.
            mPullRefreshListView.onRefreshComplete();
        }
    };
}
