/*
 * Lists short videos in a three-column grid with pull-to-refresh and load-more, and opens
 * ShortVideoActivity when an item is tapped. A refresh replaces mVideoList with the new batch,
 * while load-more uses the last item's ar_id as the cursor and appends. mRefreshCount acts as a
 * generation number, so a load-more reply is dropped if a refresh started after it was sent.
 * mIsLoadingMore blocks a second load-more until the first finishes.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShortVideoListActivity extends BaseShareActivity {

    protected SmoothRefreshLayout mPullRefreshLayout;
    RecyclerView mRecyclerView;
    private Context mContent;
    private boolean mIsRefresh;
    private boolean mIsLoadingMore;
    private int mRefreshCount;
    private List<VideoBean> mVideoList = new ArrayList<>();
    /**
     * Reads mVideoList on every call, so notifyDataSetChanged picks up the list replaced on
     * refresh.
     */
    RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<ShortVideoListActivity.ShortVideoHolder>() {
        @Override
        public ShortVideoListActivity.ShortVideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContent).inflate(R.layout.activity_short_video_list_item, viewGroup, false);
            return new ShortVideoListActivity.ShortVideoHolder(view);
        }

        @Override
        public void onBindViewHolder(ShortVideoListActivity.ShortVideoHolder tiktokHolder, int i) {
            // Any exception while binding is printed, and the item may stay partly filled instead
            // of crashing the list.
            try {
                tiktokHolder.title.setText(mVideoList.get(i).getAr_title());
                Glide.with(mContent)
                        .load(mVideoList.get(i).getAr_pic())
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(30)))//圆角
                        .into(tiktokHolder.title_pic);
                // The tapped index goes out as a decimal string under "position", with the video's
                // ar_id under "id"; ShortVideoActivity parses the string back to an int.
                final int finalI = i;
                tiktokHolder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContent, ShortVideoActivity.class);
                        intent.putExtra("id", mVideoList.get(finalI).getAr_id());
                        intent.putExtra("position", "" + finalI);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return mVideoList.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_list);
        mContent = this;
        mPullRefreshLayout = findViewById(R.id.smoothRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        Typeface tf = Typeface.createFromAsset(mContent.getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        title.setTextColor(getResources().getColor(R.color.text));
        title.setTextSize(20);
        title.setText("驿视频");
        title.setTypeface(tf);
        back.setColorFilter(getResources().getColor(R.color.text));
        // getdata reads mIsRefresh when the request is sent, so with true the first result
        // replaces the list instead of adding to it.
        mIsRefresh = true;
        getdata("0");
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // 10 dp padding on the left, top and right; the bottom stays at 0.
        int padding = DensityUtil.dip2px(10);
        mRecyclerView.setPadding(padding, padding, padding, 0);
        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setFooterView(new ClassicFooter<>(mContent));
        mPullRefreshLayout.setHeaderView(new ClassicHeader<>(mContent));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // isRefresh is true for a header pull and false for a footer pull.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    getdata("0");
                } else {
                    // Load-more needs a cursor, so with an empty list it falls back to a full
                    // refresh. While a load-more is still pending, a further footer pull sends
                    // nothing.
                    if (mVideoList.size() > 0) {
                        if (!mIsLoadingMore) {
                            mIsRefresh = false;
                            getdata(mVideoList.get(mVideoList.size() - 1).getAr_id());
                        }
                    } else {
                        mIsRefresh = true;
                        getdata("0");
                    }
                }
                // The indicator closes right away, without waiting for the network reply.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {

            }
        });
        mPullRefreshLayout.autoRefresh();
    }

    /**
     * Copies mIsRefresh into a local so the callbacks know which kind of request they answer, even
     * if the field changes meanwhile.
     */
    public void getdata(String id) {
        final boolean isRefresh = mIsRefresh;
        if (isRefresh) {
            // A refresh bumps the generation and clears mIsLoadingMore, which makes any pending
            // load-more reply stale.
            mRefreshCount++;
            mIsLoadingMore = false;
        } else {
            mIsLoadingMore = true;
        }
        final int refreshCount = mRefreshCount;
        VideoHttpDao.getInstance().getShortVideoList(id, new HttpCallback<List<VideoBean>>() {
            @Override
            public void onFinished() {
                super.onFinished();
                // Only a load-more from the current generation clears the flag. For example, a
                // load-more sent at count 2 that finishes after a refresh raised the count to 3
                // leaves the flag as the refresh set it.
                if (!isRefresh && refreshCount == mRefreshCount) {
                    mIsLoadingMore = false;
                }
            }

            @Override
            public void onSuccess(List<VideoBean> data) {
                if (data == null)
                    return;
                // For example, a load-more sent at count 2 is followed by a refresh that raises
                // the count to 3. The load-more reply is then ignored, and the refresh reply
                // replaces the list.
                if (!isRefresh && refreshCount != mRefreshCount)
                    return;

                if (isRefresh) {
                    // The reply list itself becomes mVideoList, so later load-more batches are
                    // added to it.
                    mVideoList = data;
                } else {
                    mVideoList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * xUtils fills these fields from the ViewInject ids when the constructor calls inject.
     */
    class ShortVideoHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.title_pic)
        ImageView title_pic;
        @ViewInject(R.id.layout1)
        LinearLayout layout1;

        public ShortVideoHolder(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
