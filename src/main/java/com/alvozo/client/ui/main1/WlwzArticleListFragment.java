package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.asklib.net.http.bean.ArticleBean;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Article list for one cate_id. Pull-down reloads from page 0, pull-up appends the next page, and
 * titles of opened articles are shown grey.
 */
public class WlwzArticleListFragment extends BaseListFragment{


    @Event({R.id.back})
    private void onBack(View v) {
        getActivity().finish();
    }

    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.image)
    ImageView mImage;

    private String mCateId;
    private BaseAdapter mAdapter;

    private int mPage;
    private List<ArticleBean.Article> mList = new ArrayList<>();
    ImageOptions sW20_H20_Circle_ImageOptions;
    private boolean mIsRefresh;

    private HttpCallback mHttpCallback = new HttpCallback<ArticleBean>() {
        @Override
        public void onSuccess(final ArticleBean result) {
            if (result == null)
                return;
            // The server message is toasted on every response, successful ones included.
            ToastUtil.showShort(
                    ZApplication.getAppContext(),
                    result.getMsg());
            // On a non-200 code the current list stays as it is, the spinner is stopped and a
            // pull-up page is stepped back so that it is requested again.
            if (result.getCode() != 200) {
                if (!mIsRefresh)
                    mPage--;
                mPullRefreshListView.onRefreshComplete();
                return;
            }
            if (mIsRefresh) {
                // Replacing the reference is enough, because both adapters read the mList field on
                // every call rather than holding a copy.
                mList = result.getData().getArticle_list();
            } else {
                mList.addAll(result.getData().getArticle_list());
            }

            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();
            // The banner image and its click target are rebound on every successful page, so they
            // always follow the latest response.
            x.image().bind(mImage, result.getData().getTop_pic().getImages());
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", result.getData().getTop_pic().getLink_url());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (!isOnCallback && !mIsRefresh)
                mPage--;
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFinished() {
            mPullRefreshListView.onRefreshComplete();
        }
    };
    private BaseAdapter mAdapter2 = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ArticleBean.Article getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // With two view types the ListView only passes back a recycled row of the same type, so
        // getView can reuse convertView without checking which layout it holds.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        // Type 1 applies only when the photo path ends in lowercase .jpg, .png or .jpeg. For
        // example, "a.JPG" or an empty path gives the text-only type 0.
        @Override
        public int getItemViewType(int position) {
            if(!TextUtils.isEmpty(getItem(position).getPhoto()) && (getItem(position).getPhoto().endsWith(".jpg")
                    ||getItem(position).getPhoto().endsWith(".png")||getItem(position).getPhoto().endsWith(".jpeg"))){
                return 1;
            }else{
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if(getItemViewType(position) == 0)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_text_item, null);
                else
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_one_pic_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            ArticleBean.Article data = getItem(position);
            // Only the picture layout holds R.id.pic, so it is looked up for type 1 alone.
            if(getItemViewType(position) == 1) {
                ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
                x.image().bind(pic, data.getPhoto());
            }
            title.setText(data.getTitle());
            name.setText(data.getFrom());
            time.setText(getTimeString(data.getCreate_time()));
            x.image().bind(
                    logo,
                    "",
                    sW20_H20_Circle_ImageOptions);

            // Read state lives in the "problem_items" cache keyed by article id. The item click
            // listener below writes it.
            Boolean isRead = (Boolean) ACache.get(getActivity(), "problem_items").getAsObject(data.getArticle_id());
            // Both branches set the colour, because a recycled row keeps whatever colour it was
            // last given.
            if(isRead != null && isRead){
                title.setTextColor(Color.parseColor("#999999"));
            }else{
                title.setTextColor(getResources().getColor(R.color.text));
            }
            return convertView;
        }
    };
    private BaseAdapter mAdapter1 = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ArticleBean.Article getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_wlwz_article_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            ArticleBean.Article data = getItem(position);
            title.setText(data.getTitle());
            time.setText(getTimeString(data.getCreate_time()));

            Boolean isRead = (Boolean) ACache.get(getActivity(), "problem_items").getAsObject(data.getArticle_id());
            if(isRead != null && isRead){
                title.setTextColor(Color.parseColor("#999999"));
            }else{
                title.setTextColor(getResources().getColor(R.color.text));
            }
            return convertView;
        }
    };

    /**
     * Starts again from page 0, and the list is replaced when the reply arrives.
     */
    @Override
    public void refresh() {
        mIsRefresh = true;
        mPage = 0;
        ProblemHttpDao.getInstance().wlwzArticleList(mCateId, mPage + "", mHttpCallback);
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);
        // Injection has to come before mTitle, mImage or any click handler is used.
        x.view().inject(this, view);
        // Options for the 20dp circular logo, which shows the same drawable while loading and on
        // failure.
        sW20_H20_Circle_ImageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setSize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawable(getResources().getDrawable(R.drawable.index_logo))
                .setFailureDrawable(getResources().getDrawable(R.drawable.index_logo))
                .build();
        // The cate_id argument must be present, since equals on null throws. An unrecognised id
        // keeps the title that the layout already has.
        mCateId = getArguments().getString("cate_id");
        if(mCateId.equals("1")){
            mTitle.setText("政务要闻");
        }else if(mCateId.equals("3")){
            mTitle.setText("公示公告");
        }else if(mCateId.equals("18")){
            mTitle.setText("行风热线");
        }else if(mCateId.equals("19")){
            mTitle.setText("记者追踪");
        }else if(mCateId.equals("20")){
            mTitle.setText("市长热线");
        }else if(mCateId.equals("21")){
            mTitle.setText("落实访谈任务");
        }else if(mCateId.equals("22")){
            mTitle.setText("公告通报");
        }
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                mPage = 0;
                ProblemHttpDao.getInstance().wlwzArticleList(mCateId, mPage + "", mHttpCallback);
                mIsRefresh = true;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the following page, and its rows are appended to the current
                // list.
                mPage++;
                ProblemHttpDao.getInstance().wlwzArticleList(mCateId, mPage + "", mHttpCallback);
                mIsRefresh = false;
            }
        });
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 可上拉、下拉刷新
        // Categories "1" and "19" use the two-type list with thumbnail, source and logo, and every
        // other category shows only title and time. The choice has to be made before setAdapter
        // below.
        if(mCateId.equals("1") || mCateId.equals("19")){
            mAdapter = mAdapter2;
        }else{
            mAdapter = mAdapter1;
        }
        mPullRefreshListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleBean.Article data = mList.get(position);
                Intent intent = new Intent(ZApplication.getAppContext(), WlwzArticleActivity.class);
                intent.putExtra("article_id", data.getArticle_id());
                intent.putExtra("title", data.getTitle());
                startActivity(intent);
                // Marking the article read and then notifying greys its title at once, without
                // waiting for a reload.
                ACache.get(getActivity(), "problem_items").put(data.getArticle_id(), true);
                mAdapter.notifyDataSetChanged();
            }
        });

        // mIsRefresh is still false on this first load, so the first page is appended to the empty
        // list instead of replacing it.
        mPage = 0;
        ProblemHttpDao.getInstance().wlwzArticleList(mCateId, mPage + "", mHttpCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_problemlist;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }


    private SimpleDateFormat SDF = new SimpleDateFormat("yy-MM-dd HH:mm");
    private Date DATE = new Date();

    /**
     * time is in seconds, and multiplying it as a long gives milliseconds: 90 becomes 90000. DATE
     * and SDF are reused on each call, and the pattern formats in the default locale and time
     * zone.
     */
    private String getTimeString(long time){
        DATE.setTime(time*1000);
        return SDF.format(DATE);
    }
}
