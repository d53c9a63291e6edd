/*
 * Lists the topics for the "id" argument in a paged list with pull-to-refresh. The refresh
 * listener sets the page and mode and requests topics, and mCallback replaces or appends rows to
 * match. When the "select" argument is "1", tapping a topic sends its id and title back to the
 * host activity as a result and closes it. Otherwise the tap opens HuatiListActivity for that
 * topic.
 */
package com.alvozo.client.ui.huati;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HuatiListFragment extends BaseFragment {

    private String mId;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Binds the topic picture and "#title#". The row at position 0 gets the first label, and every
     * other row gets the second.
     */
    private BaseQuickAdapter mAdapter = new BaseQuickAdapter<HudongCateBean.Bean, BaseViewHolder>(R.layout.fragment_huatilist_item, new ArrayList<HudongCateBean.Bean>()) {
        @Override
        protected void convert(BaseViewHolder helper, HudongCateBean.Bean item) {
            ImageView image = helper.getView(R.id.image);
            TextView title = helper.getView(R.id.title);
            TextView info = helper.getView(R.id.info);
            x.image().bind(image, item.getPic(), MyApplication.sW60_H60_Circle_ImageOptions);
            title.setText("#" + item.getTitle() + "#");
            if (helper.getPosition() == 0) {
                info.setText("#新话题");
            } else {
                info.setText("#已有话题");
            }
            // A new listener is set on each bind, so it refers to the item this row currently
            // shows. The "id" and "title" keys are the ones HuatiListActivity reads in onCreate.
            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picker mode: hands the topic back with RESULT_OK and finishes the host
                    // activity.
                    if (mSelected) {
                        Intent intent = new Intent();
                        intent.putExtra("id", item.getId());
                        intent.putExtra("title", item.getTitle());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity(), HuatiListActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                }
            });
        }
    };

    @ViewInject(R.id.refreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    private boolean mIsRefresh = true;
    private int mPage;
    /**
     * True only when the "select" argument equals "1". It decides whether a tap returns a result
     * or opens the topic screen.
     */
    private boolean mSelected = false;

    /**
     * Uses mIsRefresh, which onRefreshBegin set before the request, to replace rows on a refresh
     * and append them on a load-more; a null response is ignored.
     */
    private HttpCallback mCallback = new HttpCallback<HudongCateBean>() {

        @Override
        public void onSuccess(HudongCateBean response) {
            if (response == null) {
                return;
            }

            if (mIsRefresh) {
                mAdapter.setNewData(response.getData());
            } else {
                mAdapter.addData(response.getData());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_huatilist;
    }

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this, view);
        mId = getArguments().getString("id");
        // When "select" is absent, getString returns null and equals throws. The catch leaves
        // mSelected false, so the fragment browses instead of picking.
        try {
            mSelected = getArguments().getString("select").equals("1");
        } catch (Exception e) {

        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(getContext()));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(getContext()));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // The first auto refresh requests page 1, each load-more adds one, and each
                // pull-down resets to 1.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    mPage = 1;
                } else {
                    mPage++;
                }
                HuatiHttpDao.getInstance().getList(mPage + "", mId, mCallback);
                // Stops the indicator as soon as the request is sent, without waiting for
                // mCallback.
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {

            }
        });
        // The first load runs as a refresh, so page 1 is requested when the view is ready.
        mSmoothRefreshLayout.autoRefresh();
    }
}
