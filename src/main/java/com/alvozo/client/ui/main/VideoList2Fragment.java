/*
 * Shows one category's videos as a two-column grid with pull-down refresh and load-more. The grid
 * is filled only from the VideoDbDao cache for the category: the network callback writes new rows
 * there and then reloads the grid from it. The mIsRefresh flag, set before each request, tells the
 * shared callback what to do with the rows. For the first page, with cursor "0", it replaces the
 * category cache; for the next page, requested after the last item's id, it appends to it. Tapping
 * an item opens either a video details screen or a web page.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.alvozo.client.R;
import com.alvozo.client.database.VideoDbDao;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoList2Fragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecycleView;
    /**
     * Created in the constructor; its convert step reads mRelativeImageOptions at bind time, and
     * that field is set in onViewInited before the adapter is attached.
     */
    private BaseQuickAdapter mGridAdapter;
    private VideoHttpDao mHttpDao;
    private String mCateId;
    private String mCateName;
    /**
     * One callback shared by all list requests; what it does depends on the value of mIsRefresh
     * when the response arrives.
     */
    private HttpCallback mHttpCallback;

    /**
     * True for a first-page load that replaces the cache, false for a load-more that adds to it.
     */
    private boolean mIsRefresh;

    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videolist2;
    }

    public VideoList2Fragment() {
        mHttpDao = VideoHttpDao.getInstance();
        mGridAdapter = new BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.activity_news_details_gallery_relative_item) {
            @Override
            protected void convert(BaseViewHolder helper, VideoBean item) {
                helper.setText(R.id.name, item.getAr_title());
                x.image().bind((ImageView) helper.getView(R.id.image), item.getAr_pic(), mRelativeImageOptions);
            }
        };

        mHttpCallback = new HttpCallback<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> items) {
                if (items == null) {
                    return;
                }

                // Clearing before inserting makes a refresh replace the category's rows instead of
                // mixing old and new ones.
                if (mIsRefresh)
                    VideoDbDao.getInstance().delete(mCateId);

                // If nothing was inserted on load-more, the grid keeps its current data.
                if (VideoDbDao.getInstance().insert(items, mCateId) <= 0 && !mIsRefresh)
                    return;

                // Reloads the whole category from the cache instead of appending items, so the
                // grid matches what is stored; a refresh that returns an empty list has just
                // cleared the cache and skips the guard above, so the grid becomes empty.
                List<VideoBean> gotItems = VideoDbDao.getInstance().queryAll(mCateId);
                mGridAdapter.setNewData(gotItems);
            }

            @Override
            public void onFinished() {
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        };
    }

    ImageOptions mRelativeImageOptions;

    @Override
    protected void onViewInited(View view) {
        // Injection must run first because it fills mRecycleView and mSmoothRefreshLayout, which
        // are used below.
        x.view().inject(this, view);

        // Images are cropped to the screen width minus 30 dp by 180 dp, with 5 dp rounded corners.
        mRelativeImageOptions = new ImageOptions.Builder()
                .setSize(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30), DensityUtil.dip2px(180))
                .setCrop(true).setRadius(DensityUtil.dip2px(5)).build();

        // The fragment must be created with arguments; a missing bundle makes the getString calls
        // throw.
        Bundle bundle = getArguments();
        mCateId = bundle.getString("cate_id");
        mCateName = bundle.getString("cate_name");
        // Cached rows are shown before the network request, so the grid is not empty while the
        // request runs.
        mGridAdapter.setNewData(VideoDbDao.getInstance().queryAll(mCateId));

        mIsRefresh = true;
        mHttpDao.getList(mCateId, "0", mHttpCallback);

        mRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecycleView.setAdapter(mGridAdapter);
        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBean item = (VideoBean) adapter.getItem(position);

                // TextUtils.isEmpty treats null and empty alike, so items without a link go to the
                // details screen and items with a link open it in WebViewActivity.
                if (TextUtils.isEmpty(item.getAr_wl())) {
                    Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                    intent.putExtra("id", item.getAr_id());
                    intent.putExtra("type", item.getAr_type());
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("cate_id", item.getAr_cateid());
                    intent.putExtra("userpic", item.getAr_userpic());
                    intent.putExtra("ly", item.getAr_ly());
                    intent.putExtra("pic", item.getAr_pic());
                    intent.putExtra("movie_url", item.getAr_movieurl());
                    intent.putExtra("share_url", item.getShareurl());
                    intent.putExtra("time", item.getAr_time());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("url", item.getAr_wl());
                    startActivity(intent);
                }
            }
        });

        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(getActivity()));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(getActivity()));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // isRefresh is true for a pull-down and false for a load-more, and the callback
                // reads this flag when the response arrives.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    mHttpDao.getList(mCateId, "0", mHttpCallback);
                } else {
                    // The last item's id is the cursor for the next page; with an empty grid this
                    // lookup gives null and the else branch below runs.
                    VideoBean item = (VideoBean) mGridAdapter.getItem(mGridAdapter.getItemCount() - 1);
                    if (item != null) {
                        mHttpDao.getList(mCateId, item.getAr_id(), mHttpCallback);
                    } else {
                        // nothing loaded yet: load the first page instead
                        mIsRefresh = true;
                        mHttpDao.getList(mCateId, "0", mHttpCallback);
                    }
                }

                // Marks the refresh as done as soon as the request is sent; the grid itself
                // changes later, when the callback runs.
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {

            }
        });

        mSmoothRefreshLayout.autoRefresh();
    }

    @Override
    public void refresh() {
        mIsRefresh = true;
        mHttpDao.getList(mCateId, "0", mHttpCallback);
    }
}
