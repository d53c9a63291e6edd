/*
 * Shows a pull-to-refresh news list for category "14" with two header views stacked above it.
 * onViewInited inflates both headers from one layout and starts the header request. It then loads
 * cached rows for the category into the adapter and calls refresh(). Every list fetch reports to
 * mHttpCallback, which reads the shared mIsRefresh flag to decide whether the response replaces
 * the cached category rows or is added to them. The adapter is then reloaded from the database,
 * not from the response. mAffairsHttpCallback fills the headers from the letter and mayor groups
 * and wires taps to the collection and video detail screens.
 */
package com.alvozo.client.ui.main3;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.database.MainPagerNewsDbDao;
import com.alvozo.client.net.dao.LocationHttpDao;
import com.alvozo.client.net.dao.PoliticsLibHttpDao;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.net.http.bean3.PoliticsLibRelativeVideo3Bean;
import com.alvozo.client.ui.adapter.MainPagerListAdapter;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main1.ShipinjiActivity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class AffairsListFragment extends BaseFragment {
    private View mRoot;
    /**
     * Category key used both for the MainPagerNewsDbDao cache and for every getLocNews request.
     */
    private String mCateId = "14";
    private MainPagerListAdapter mAdapter;
    private List<MainPagerNewsBean> mDataList;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Set just before each list request and read when a response arrives, so it reflects the most
     * recently started request.
     */
    private boolean mIsRefresh;
    private ListView mListView;
    private LocationHttpDao mLocationHttpDao=LocationHttpDao.getInstance();
    private PoliticsLibHttpDao mPoliticsHttpDao=PoliticsLibHttpDao.getInstance();
    /**
     * mTopicLayout receives the letter group and mTopicLayout2 the mayor group.
     */
    private  ViewGroup mTopicLayout,mTopicLayout2;

    @Override
    protected int getLayoutId() {
        return R.layout.mian3_activity_affairs;
    }

    @Override
    protected void onViewInited(View rootView) {
        mRoot = rootView;

        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.affairs_pull_refresh_list);
        // Both headers inflate the same layout with no parent; the list view becomes their parent
        // through addHeaderView.
        mTopicLayout=(ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.mian3_activity_affairs_top,null);
        mTopicLayout2=(ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.mian3_activity_affairs_top,null);

        mListView=mPullRefreshListView.getRefreshableView();
        // Headers are added before setAdapter; on platform versions before KitKat, ListView
        // refuses addHeaderView once an adapter is set.
        mListView.addHeaderView(mTopicLayout);
        mListView.addHeaderView(mTopicLayout2);
        // Runs asynchronously; the headers stay as inflated until mAffairsHttpCallback fills them.
        mPoliticsHttpDao.getAffairsVideolist(mAffairsHttpCallback);


        // Cached rows are shown at once, before any network result arrives.
        mDataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);

        mAdapter = new MainPagerListAdapter(getActivity(), mPullRefreshListView.getRefreshableView(), mDataList, mCateId);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // BOTH lets pull-down reload from the start and pull-up load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time, abbreviated, as the pull header's last-updated
                // label.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                Log.v("111111111111111","执行下拉");
                // A pull-down always restarts from "0" and marks the result as a replacement for
                // the cache.
                mIsRefresh = true;

                mLocationHttpDao.getLocNews(mCateId, "0", "", mHttpCallback);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.v("111111111111111","执行上拉");
                // mAdapter is the unwrapped adapter, so getCount counts data rows only, not the
                // two headers. With rows present, the last row's ar_id is sent so the page
                // continues after it; for example, a last ar_id of "1234" gives getLocNews("14",
                // "1234", "", mHttpCallback). An empty list falls back to a fresh load.
                if (mAdapter.getCount() > 0) {
                    mIsRefresh = false;
                    mLocationHttpDao.getLocNews(mCateId,  ((MainPagerNewsBean) mAdapter.getItem(mAdapter.getCount() - 1)).getAr_id(), "", mHttpCallback);
                } else {
                    mIsRefresh = true;
                    mLocationHttpDao.getLocNews(mCateId, "0", "", mHttpCallback);
                }


            }
        });
        //下拉进去就可以自动刷新
        refresh();

    }

    @Override
    public void refresh() {
        // Same request as a pull-down, but without updating the last-updated label; onViewInited
        // calls it once for the first load.
        mIsRefresh = true;
        mLocationHttpDao.getLocNews(mCateId, "0", "", mHttpCallback);
    }

    /**
     * Shared by refresh, pull-down and pull-up requests; mIsRefresh tells it which one the
     * response belongs to.
     */
    private HttpCallback<List<MainPagerNewsBean>> mHttpCallback = new HttpCallback<List<MainPagerNewsBean>>() {
        @Override
        public void onSuccess(List<MainPagerNewsBean> result) {
            // A null result leaves the list and cache untouched; onFinished still ends the refresh
            // indicator.
            if (result == null) {
                return;
            }
            mPullRefreshListView.onRefreshComplete();
            // Replacement: the category's cached rows are deleted first, so the cache and the list
            // hold only this response.
            if (mIsRefresh) {
                //加载最新数据，将老数据清除

                MainPagerNewsDbDao.getInstance().delete(mCateId);

                MainPagerNewsDbDao.getInstance().insert(result, mCateId);

                // The adapter shows whatever queryAll returns for the category, not the raw
                // response list.
                List<MainPagerNewsBean> dataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(dataList);
            } else {
                // Load-more: the page is added to the cache without deleting, then the whole
                // category is re-queried.
                long rowId = MainPagerNewsDbDao.getInstance().insert(result, mCateId);
                // A row id of zero or less is treated as nothing stored, and the adapter is left
                // as it was.
                if (rowId <= 0) {
                    return;
                }
                List<MainPagerNewsBean> dataList = MainPagerNewsDbDao.getInstance().queryAll(mCateId);
                mAdapter.setData(dataList);
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Failures are only logged, and only when there is a message; the list keeps its
            // current rows.
            if (!TextUtils.isEmpty(ex.getMessage())) {
                LogUtil.e(ex.getMessage());
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Ends the pull indicator on every outcome, including the null-result return in
            // onSuccess.
            mPullRefreshListView.onRefreshComplete();
            // mProgressDialog comes from BaseFragment and is dismissed after each list request.
            mProgressDialog.dismiss();
        }
    };

    /**
     * Fills the two headers; letter and mayor are handled independently, so either header can be
     * filled while the other is skipped.
     */
    private HttpCallback<PoliticsLibRelativeVideo3Bean> mAffairsHttpCallback = new HttpCallback<PoliticsLibRelativeVideo3Bean>() {

        @Override
        public void onSuccess(PoliticsLibRelativeVideo3Bean result) {
            if (result == null) {
                return;
            }
            // When letter is null, this header's top_linearlayout is not made visible here and its
            // views stay as inflated.
            if(result.getLetter()!=null){
                // Lookups are scoped to mTopicLayout because both headers inflate the same layout
                // and share view ids.
                LinearLayout toppic=mTopicLayout.findViewById(R.id.top_linearlayout);
                ImageView shizhangpic=mTopicLayout.findViewById(R.id.shizhangimage);
                TextView shizhangname=mTopicLayout.findViewById(R.id.leader_name);
                TextView shizhangzhiwei=mTopicLayout.findViewById(R.id.leader_smart);
                LinearLayout viedolinearlayout=mTopicLayout.findViewById(R.id.viedolinearlayout);
                TextView viedozhiwuname=mTopicLayout.findViewById(R.id.zhiwuname);
                TextView viedotitle1=mTopicLayout.findViewById(R.id.title1);
                TextView viedoname1=mTopicLayout.findViewById(R.id.name1);
                ImageView viedopic1=mTopicLayout.findViewById(R.id.pic1);
                TextView viedotitle2=mTopicLayout.findViewById(R.id.title2);
                TextView viedoname2=mTopicLayout.findViewById(R.id.name2);
                ImageView viedopic2=mTopicLayout.findViewById(R.id.pic2);
                RelativeLayout video1=mTopicLayout.findViewById(R.id.videoLayout1);
                RelativeLayout video2=mTopicLayout.findViewById(R.id.videoLayout2);


                toppic.setVisibility(View.VISIBLE);
                // Photo is center-cropped, then given rounded corners of 30 pixels, since Glide's
                // RoundedCorners takes pixels.
                Glide.with(mRoot).load(result.getLetter().getZk_photo())
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(30)))
                        .into(shizhangpic);
                shizhangname.setText(result.getLetter().getZk_name());
                shizhangzhiwei.setText(result.getLetter().getZk_job());

                // Tapping the collection row opens ShipinjiActivity with id "38"; the mayor header
                // uses "39".
                viedolinearlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ShipinjiActivity.class);
                        intent.putExtra("id","38");

                        startActivity(intent);
                    }
                });

                viedozhiwuname.setText("书记视频集");
                // Fills slot 1 only when the list has an entry at index 0 and it is not null.
                if(result.getLetter().getList().size()>0 && result.getLetter().getList().get(0)!=null){

                    // Declared final so the click listener below can capture this entry.
                    final PoliticsLibRelativeVideo3Bean.Bean  bean = result.getLetter().getList().get(0);
                    viedotitle1.setText(bean.getAr_title());
                    viedoname1.setText(bean.getCName());
                    Glide.with(mRoot).load(bean.getAr_pic())
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)))
                            .into(viedopic1);
                    video1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Extras carry the entry's fields; "time" goes as a long, the rest as
                            // strings.
                            Intent intent = new Intent(mRoot.getContext(), VideoDetails2Activity.class);
                            intent.putExtra("id", bean.getAr_id());
                            intent.putExtra("type", bean.getAr_type());
                            intent.putExtra("title", bean.getAr_title());
                            intent.putExtra("cate_id", bean.getAr_cateid());
                            intent.putExtra("userpic", bean.getAr_userpic());
                            intent.putExtra("ly", bean.getAr_ly());
                            intent.putExtra("pic", bean.getAr_pic());
                            intent.putExtra("time", bean.getAr_time());

                            startActivity(intent);
                        }
                    });
                }
                // Slot 2 needs at least two entries. With a one-entry list, only slot 1 is filled,
                // and slot 2 keeps its inflated content with no click listener.
                if(result.getLetter().getList().size()>1 && result.getLetter().getList().get(1)!=null){

                    final PoliticsLibRelativeVideo3Bean.Bean  bean2 = result.getLetter().getList().get(1);
                    viedotitle2.setText(bean2.getAr_title());
                    viedoname2.setText(bean2.getCName());
                    Glide.with(mRoot).load(bean2.getAr_pic())
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)))
                            .into(viedopic2);
                    video2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mRoot.getContext(), VideoDetails2Activity.class);
                            intent.putExtra("id", bean2.getAr_id());
                            intent.putExtra("type", bean2.getAr_type());
                            intent.putExtra("title", bean2.getAr_title());
                            intent.putExtra("cate_id", bean2.getAr_cateid());
                            intent.putExtra("userpic", bean2.getAr_userpic());
                            intent.putExtra("ly", bean2.getAr_ly());
                            intent.putExtra("pic", bean2.getAr_pic());
                            intent.putExtra("time", bean2.getAr_time());

                            startActivity(intent);
                        }
                    });
                }

                }

            // Same steps as the letter block, applied to mTopicLayout2. Visibility is switched on
            // top_linearlayout2 instead of top_linearlayout.
            if(result.getMayor()!=null){
                LinearLayout toppic2=mTopicLayout2.findViewById(R.id.top_linearlayout2);
                ImageView shizhangpic=mTopicLayout2.findViewById(R.id.shizhangimage);
                TextView shizhangname=mTopicLayout2.findViewById(R.id.leader_name);
                TextView shizhangzhiwei=mTopicLayout2.findViewById(R.id.leader_smart);
                LinearLayout viedolinearlayout=mTopicLayout2.findViewById(R.id.viedolinearlayout);
                TextView viedozhiwuname=mTopicLayout2.findViewById(R.id.zhiwuname);
                TextView viedotitle1=mTopicLayout2.findViewById(R.id.title1);
                TextView viedoname1=mTopicLayout2.findViewById(R.id.name1);
                ImageView viedopic1=mTopicLayout2.findViewById(R.id.pic1);
                TextView viedotitle2=mTopicLayout2.findViewById(R.id.title2);
                TextView viedoname2=mTopicLayout2.findViewById(R.id.name2);
                ImageView viedopic2=mTopicLayout2.findViewById(R.id.pic2);
                RelativeLayout video1=mTopicLayout2.findViewById(R.id.videoLayout1);
                RelativeLayout video2=mTopicLayout2.findViewById(R.id.videoLayout2);


                toppic2.setVisibility(View.VISIBLE);
                Glide.with(mRoot).load(result.getMayor().getZk_photo())
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(30)))
                        .into(shizhangpic);
                shizhangname.setText(result.getMayor().getZk_name());
                shizhangzhiwei.setText(result.getMayor().getZk_job());

                viedolinearlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),ShipinjiActivity.class);
                        intent.putExtra("id","39");

                        startActivity(intent);
                    }
                });
                // Labels this header's collection row, which opens id "39".
                viedozhiwuname.setText("市长视频集");
                // Same index and null checks as the letter block, using the mayor list.
                if(result.getMayor().getList().size()>0 && result.getMayor().getList().get(0)!=null){
                    final PoliticsLibRelativeVideo3Bean.Bean  bean = result.getMayor().getList().get(0);
                    viedotitle1.setText(bean.getAr_title());
                    viedoname1.setText(bean.getCName());
                    Glide.with(mRoot).load(bean.getAr_pic())
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)))
                            .into(viedopic1);
                    video1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mRoot.getContext(), VideoDetails2Activity.class);
                            intent.putExtra("id", bean.getAr_id());
                            intent.putExtra("type", bean.getAr_type());
                            intent.putExtra("title", bean.getAr_title());
                            intent.putExtra("cate_id", bean.getAr_cateid());
                            intent.putExtra("userpic", bean.getAr_userpic());
                            intent.putExtra("ly", bean.getAr_ly());
                            intent.putExtra("pic", bean.getAr_pic());
                            intent.putExtra("time", bean.getAr_time());

                            startActivity(intent);
                        }
                    });
                }
                if(result.getMayor().getList().size()>1 && result.getMayor().getList().get(1)!=null){
                    final PoliticsLibRelativeVideo3Bean.Bean  bean2 = result.getMayor().getList().get(1);
                    viedotitle2.setText(bean2.getAr_title());
                    viedoname2.setText(bean2.getCName());
                    Glide.with(mRoot).load(bean2.getAr_pic())
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)))
                            .into(viedopic2);
                    video2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mRoot.getContext(), VideoDetails2Activity.class);
                            intent.putExtra("id", bean2.getAr_id());
                            intent.putExtra("type", bean2.getAr_type());
                            intent.putExtra("title", bean2.getAr_title());
                            intent.putExtra("cate_id", bean2.getAr_cateid());
                            intent.putExtra("userpic", bean2.getAr_userpic());
                            intent.putExtra("ly", bean2.getAr_ly());
                            intent.putExtra("pic", bean2.getAr_pic());
                            intent.putExtra("time", bean2.getAr_time());

                            startActivity(intent);
                        }
                    });
                }

        }
    }
        // Header failures are only logged, and the headers keep their inflated state.
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (!TextUtils.isEmpty(ex.getMessage())) {
                LogUtil.e(ex.getMessage());
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        // The header request has no pull indicator or dialog of its own to close.
        @Override
        public void onFinished() {
        }

    };
}
