/*
 * Shows the live rooms of one category, given by the cid extra, in a two-column grid with
 * pull-down refresh and pull-up paging. The refresh listener resets or advances the page counter
 * and requests that page. Its callback then either replaces mList with page 1 or appends later
 * pages, and notifies mAdapter. mAdapter reads mList for every bind and count, and uses
 * LiveRoomFragment's item holder and item layout. The header wave runs only while the activity is
 * resumed.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ksy.statlibrary.util.ContextUtil;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomListBean;
import com.alvozo.client.ui.main.SearchActivity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.WaveView;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveRoomListActivity extends BaseActivity {

    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.wave)
    WaveView mWave;
    /**
     * Category id sent with every page request; set once from the intent.
     */
    private String mCid;
    /**
     * Highest page accepted so far. Only an accepted response moves it up for good.
     */
    private int mPage=1;
    private List<LiveroomListBean.Bean> mList=new ArrayList<>();
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecycleView;

    @Event({R.id.back, R.id.search, 2131362352})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(ContextUtil.getContext(), SearchActivity.class);
                intent.putExtra("type", "live");
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color only takes effect once translucent status is cleared and system bar
        // backgrounds are drawn. The layout flags let the content extend under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //根据上面设置是否对状态栏单独设置颜色
            window.setStatusBarColor(Color.parseColor("#E11100"));
        }
        setContentView(R.layout.activity_liveroomlist);
        x.view().inject(this);
        mCid = getIntent().getStringExtra("cid");
        mTitle.setText(getIntent().getStringExtra("title"));

        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                if (isRefresh) {
                    mPage = 1;
                    // Cleared and notified at once, so the grid empties before page 1 arrives.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPage++;
                }
                LiveHttpDao.getInstance().getLiveroomList(mCid, mPage + "", new HttpCallback<LiveroomListBean>() {
                    @Override
                    public void onSuccess(LiveroomListBean bean) {
                        if (bean == null) return;
                        // A page past allpage changes nothing.
                        if (bean.getPage() > bean.getAllpage()) return;
                        // Drops a later page that is not past the current one. With mPage at 2, a
                        // second response for page 2 is ignored. Page 1 is never dropped by this
                        // check.
                        if (bean.getPage() > 1 && bean.getPage() <= mPage) return;
                        mPage = bean.getPage();
                        if (bean.getPage() == 1) {
                            // Page 1 replaces the list reference; the adapter reads the field, so
                            // it sees the new list.
                            mList = bean.getList();
                        } else {
                            mList.addAll(bean.getList());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                if (!isRefresh) {
                    // Undoes the increment right after sending, so mPage stays at the last
                    // accepted page until a response sets it. Starting from 1, a load-more sends
                    // page 2 and returns mPage to 1; a page-2 response then sets it to 2 and
                    // appends.
                    mPage--;
                }
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {

            }
        });
        // mAdapter is built by a field initializer before onCreate runs, so the listener's notify
        // calls work even before the adapter is attached below.
        mSmoothRefreshLayout.autoRefresh();


        // Two columns, matching the half-screen item width computed in onCreateViewHolder.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mWave is injected in onCreate, which runs before onResume.
        mWave.startMove();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWave.stopMove();
    }
    /**
     * Replaced by each onCreateViewHolder with the computed item size.
     */
    ImageOptions sRoundImageOptions = new ImageOptions.Builder().setSize(100, 100).setCrop(true).setRadius(DensityUtil.dip2px(5)).build();
    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<LiveRoomFragment.TVHolder>() {
        @Override
        public LiveRoomFragment.TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.fragment_liveroom_scroll_item, parent, false);
            LiveRoomFragment.TVHolder holder = new LiveRoomFragment.TVHolder(view);
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(15)) / 2;
            layoutParams.height = layoutParams.width * 9 / 16;
            holder.image.setLayoutParams(layoutParams);
            sRoundImageOptions = new ImageOptions.Builder().setSize(layoutParams.width, layoutParams.height).setCrop(true).setRadius(DensityUtil.dip2px(5)).build();
            return holder;
        }

        @Override
        public void onBindViewHolder(LiveRoomFragment.TVHolder holder, final int position) {
            holder.name.setText(mList.get(position).getTitle());
            x.image().bind(holder.image, mList.get(position).getTwo_img(), sRoundImageOptions);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ContextUtil.getContext(), LiveActivity.class);
                    // Reads mList at click time, so it uses whichever list the field holds then.
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    };
}
