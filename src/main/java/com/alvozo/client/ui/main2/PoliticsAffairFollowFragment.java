/*
 * Shows a pull-to-refresh list of news from the organizations the signed-in user follows. One
 * shared HttpCallback receives every page, and mIsRefresh, set just before each request, tells it
 * whether to replace the adapter data or append to it. Pull-down and refresh() reload from cursor
 * "0". Pull-up sends the last loaded item's ar_id as the cursor for the next page. A tap opens a
 * web, video, gallery or article screen depending on the item's fields, then records the item in
 * the "clicked_items" cache.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.http.bean.PoliticsAffairNewsBean;
import com.alvozo.client.ui.adapter.PoliticsAffairNewsAdapter;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * 时政要闻子列表页
 *
 */
public class PoliticsAffairFollowFragment extends BaseListFragment {

    /**
     * Static, so it is shared by all instances and rebuilt each time a view is set up.
     */
    public static ImageOptions mLargeOptions;

    private PoliticsAffairNewsAdapter mPoliticsAffairNewsAdapter;


    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();

    /**
     * Read only by mHttpListener. If two requests overlap, the value set last decides for both
     * responses.
     */
    private boolean mIsRefresh = true;
    /**
     * Stays empty when no account is signed in, and that empty id is still sent with each request.
     */
    private String user_id="";


    private HttpCallback<List<PoliticsAffairNewsBean>> mHttpListener = new HttpCallback<List<PoliticsAffairNewsBean>>() {
        public void onSuccess(List<PoliticsAffairNewsBean> mData){
            // A null page leaves the current list untouched, but onFinished still runs the cleanup
            // below.
            if (mData == null)
                return;
            if(mIsRefresh){
                mPoliticsAffairNewsAdapter.setData(mData);
            }else{
                mPoliticsAffairNewsAdapter.addAll(mData);
            }
        }

        // Ends the pull indicator and closes the progress dialog once a request finishes.
        public void onFinished() {
            super.onFinished();
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        };
    };

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politics_affair_follow;
    }

    @Override
    protected void onViewInited(View root) {
        super.onViewInited(root);


        Resources r = getActivity().getResources();

        // Target width is the screen width less 20dp, and the size is doubled for decoding. For
        // example, a 1080px screen at density 3 gives 1080 - 60 = 1020 by 627, so images are
        // requested at 2040 by 1254.
        int width = r.getDisplayMetrics().widthPixels - DensityUtil.dip2px(20);
        int height = DensityUtil.dip2px(209);

        mLargeOptions = new ImageOptions.Builder()
                //是否忽略GIF格式的图片
                .setIgnoreGif(false)
                .setSize(width * 2, height * 2)
                .setCrop(true)
                        //设置加载过程中的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                        //设置加载失败后的图片
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(20))
                .build();

        // The adapter starts empty; the first response fills it through setData.
        List<PoliticsAffairNewsBean> list = new ArrayList<PoliticsAffairNewsBean>();
        mPoliticsAffairNewsAdapter = new PoliticsAffairNewsAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), list);
        mPullRefreshListView.setAdapter(mPoliticsAffairNewsAdapter);
        mIsRefresh = true;
        if(AccountUtils.getAccount()!=null){
            user_id=AccountUtils.getAccount().getPtuid();
        }
          // The first page always uses cursor "0", which is the same request that pull-down sends.
          mPoliticsAffairHttpDao.getfollowNews("0",user_id,mHttpListener);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;

                mPoliticsAffairHttpDao.getfollowNews("0",user_id,mHttpListener);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages by the last item's ar_id, so that item must be a PoliticsAffairNewsBean.
                // For example, if the last loaded id is 1234, the request sends "1234" and the
                // response is appended. With nothing loaded, this falls back to a first-page load.
                if (mPoliticsAffairNewsAdapter.getCount() > 0 ){
                    mIsRefresh = false;
                    mPoliticsAffairHttpDao.getfollowNews("" + ((PoliticsAffairNewsBean) mPoliticsAffairNewsAdapter.getItem(mPoliticsAffairNewsAdapter.getCount() - 1)).getAr_id(), user_id, mHttpListener);
                }else{
                    mIsRefresh = true;
                    mPoliticsAffairHttpDao.getfollowNews("0",user_id, mHttpListener);
                }
            }
        });

        // 点击事件
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position counts header views, so they are subtracted to get the
                // adapter index.
                int itemPosition = position - ((ListView)mPullRefreshListView.getRefreshableView()).getHeaderViewsCount();
                PoliticsAffairNewsBean item;
                item = (PoliticsAffairNewsBean) mPoliticsAffairNewsAdapter.getItem(itemPosition);
                // A non-empty ar_wl takes priority, and the item opens in a web view whatever its
                // type.
                if (!TextUtils.isEmpty(item.getAr_wl())) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("url", item.getAr_wl());
                    startActivity(intent);
                }else{
                    // ar_type must be non-null here, because equals is called on it. "4" opens the
                    // video screen and "5" opens the gallery.
                    if (item.getAr_type().equals("4")) {
                        Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                        intent.putExtra("id", item.getAr_id());
                        intent.putExtra("type", item.getAr_type());
                        intent.putExtra("title", item.getAr_title());
                        intent.putExtra("cate_id", item.getXwcid());
                        intent.putExtra("userpic", item.getDwlogo());
                        intent.putExtra("ly", item.getDwname());
                        intent.putExtra("pic", item.getAr_pic());
                        intent.putExtra("time", item.getAr_time());
                        intent.putExtra("is_politics_affair", true);
                        startActivity(intent);
                    }
                    else if (item.getAr_type().equals("5")) {
                        Intent intent = new Intent(getActivity(), NewsDetailsGalleryActivity.class);
                        intent.putExtra("id", item.getAr_id());
                        intent.putExtra("type", item.getAr_type());
                        intent.putExtra("title", item.getAr_title());
                        intent.putExtra("cate_id", item.getXwcid());
                        intent.putExtra("userpic", item.getDwlogo());
                        intent.putExtra("ly", item.getDwname());
                        intent.putExtra("pic", item.getAr_pic());
                        intent.putExtra("is_politics_affair", true);
                        startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                        intent.putExtra("id", item.getAr_id());
                        // For the article screen, the type sent is derived from the picture: "1"
                        // when ar_pic is empty and "2" otherwise.
                        intent.putExtra("type", TextUtils.isEmpty(item.getAr_pic()) ? "1" : "2");
                        intent.putExtra("title", item.getAr_title());
                        intent.putExtra("cate_id", item.getXwcid());
                        intent.putExtra("userpic", item.getDwlogo());
                        intent.putExtra("ly", item.getDwname());
                        intent.putExtra("pic", item.getAr_pic());
                        intent.putExtra("is_politics_affair", true);
                        startActivity(intent);
                    }
                }
                // Stores the item as JSON under its ar_id, then redraws the list so rows can
                // reflect the cache.
                ACache.get(getContext(), "clicked_items").put(item.getAr_id(), JSON.toJSONString(item));
                mPoliticsAffairNewsAdapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * Same as a pull-down, without updating the last-updated label.
     */
    @Override
    public void refresh() {
        mIsRefresh = true;
          mPoliticsAffairHttpDao.getfollowNews("0",user_id,mHttpListener);


    }


}
