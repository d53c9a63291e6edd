/*
 * Lists the anchors the signed-in user follows in a two-column grid with pull-to-refresh and
 * load-more. The refresh listener sends one page request per pull, and the answer's own page
 * number decides whether its items replace the list, extend it or are dropped. mPage and mList are
 * the state shared by the listener, the answer callback and the adapter; rows reuse
 * LiveRoomFragment's TVHolder and the live room item layout.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveroomListBean;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The signed-in user's followed anchors, page by page; a tap opens the anchor's ZhuboInfoActivity.
 */
public class MyFollowZhuboActivity extends BaseActivity {
    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private List<LiveroomListBean.Bean> mList = new ArrayList<>();
    /**
     * Page of the last accepted answer, counted from 1; it is raised for a load-more request only
     * while that request is sent.
     */
    private int mPage = 1;

    @Event(R.id.back)
    private void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfollowzhubo);
        x.view().inject(this);

        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Ends the pull animation at once, before any answer comes back.
                mSmoothRefreshLayout.refreshComplete(true);
                if (isRefresh) {
                    mPage = 1;
                    mList.clear();
                    // A refresh empties the grid straight away; a page 1 answer clears it again
                    // before adding, so items are not doubled.
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPage++;
                }
                // Callers open this screen only when signed in.
                LiveHttpDao.getInstance().getZhuboFollow(AccountUtils.getAccount().getPtuid(), mPage + "",
                        new HttpCallback<LiveroomListBean>() {
                            @Override
                            public void onSuccess(LiveroomListBean bean) {
                                // Drops an answer whose page is above its own allpage.
                                if (bean == null || bean.getPage() > bean.getAllpage()) return;
                                // Drops a page already accepted: with mPage at 2, an answer for
                                // page 3 is kept and sets mPage to 3, and a repeat of page 3 then
                                // meets 3 <= 3 and is dropped. Page 1 passes this check, so a
                                // refresh can restart the list.
                                if (bean.getPage() > 1 && bean.getPage() <= mPage) return;
                                mPage = bean.getPage();
                                if (bean.getPage() == 1) mList.clear();
                                mList.addAll(bean.getList());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                if (!isRefresh) {
                    // Takes back the raise once the request is sent; when the answer arrives after
                    // this, mPage moves forward only through bean.getPage(), so a failed load-more
                    // leaves it at the last page shown.
                    mPage--;
                }
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mAdapter);
        mSmoothRefreshLayout.autoRefresh();
    }

    /**
     * A field initializer, so it is set when the object is built, before onCreate hands it to the
     * RecyclerView and the listener.
     */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<LiveRoomFragment.TVHolder>() {
        @Override
        public LiveRoomFragment.TVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LiveRoomFragment.TVHolder(LayoutInflater.from(MyFollowZhuboActivity.this)
                    .inflate(R.layout.fragment_liveroom_scroll_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LiveRoomFragment.TVHolder holder, int position) {
            final LiveroomListBean.Bean item = mList.get(position);
            holder.name.setText(item.getTitle());
            x.image().bind(holder.image, item.getTwo_img(), MyApplication.sImageOptions);
            // Set on every bind, replacing the listener of a recycled row, so a tap opens the
            // anchor bound to that row now.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyFollowZhuboActivity.this, ZhuboInfoActivity.class);
                    intent.putExtra("id", item.getId());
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
