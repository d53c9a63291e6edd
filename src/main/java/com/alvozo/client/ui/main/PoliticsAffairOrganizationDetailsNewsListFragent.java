/*
 * Shows a pull-to-refresh list of articles for one organization, loaded page by page through
 * PoliticsAffairHttpDao with the id taken from the fragment arguments. Every request shares one
 * callback, which either replaces or extends the list depending on the mIsRefresh flag set just
 * before the request, then redraws the adapter. The adapter picks one of two row layouts by
 * whether an item has a picture, and greys out titles whose ids are in the "clicked_items" ACache.
 * Tapping a row opens a web, video, gallery or article screen, records the click in that cache and
 * redraws so the title turns grey.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.http.bean.OrganizationDetailsBean;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PoliticsAffairOrganizationDetailsNewsListFragent extends BaseListFragment{
    /**
     * Organization id read from the "id" argument; it is sent with every list request and
     * forwarded to detail screens as cate_id.
     */
    private String  mCid;
    private PoliticsAffairHttpDao mPoliticsAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    private List<OrganizationDetailsBean>  mList = new ArrayList<>();
    /**
     * Tells onSuccess whether the response replaces mList or is appended to it. Because all
     * requests share mCallback, each request path sets this flag right before calling the DAO.
     */
    private boolean mIsRefresh = true;
    private String mName;
    private String mLogo;
    /**
     * Shared by the refresh, load-more and initial requests.
     */
    private HttpCallback mCallback = new HttpCallback<List<OrganizationDetailsBean>>() {
        @Override
        public void onSuccess(List<OrganizationDetailsBean> organizationDetailsBeans) {

            if (organizationDetailsBeans == null) return;
            // On refresh the field takes the returned list object itself, so later load-more pages
            // are appended into that same list. A null response returns early and leaves both the
            // list and the adapter untouched.
            if (mIsRefresh) mList = organizationDetailsBeans;
            else mList.addAll(organizationDetailsBeans);
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFinished() {
            // Stops the pull animation and hides the progress dialog once the request has
            // finished.
            mPullRefreshListView.onRefreshComplete();
            mProgressDialog.dismiss();
        }
    };


    private BaseAdapter mAdapter = new BaseAdapter() {

        private static final int TYPE_TEXT = 0;
        private static final int TYPE_ONE_PIC = 1;



        @Override
        public int getItemViewType(int position) {
            // A null or empty picture URL gives a text row, and anything else gives a picture row.
            // These two values must stay within the count of 2 returned by getViewTypeCount, so
            // that ListView only recycles a row into a position of the same type.
            return TextUtils.isEmpty(getItem(position).getAr_pic()) ? TYPE_TEXT : TYPE_ONE_PIC;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public OrganizationDetailsBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are told apart by position rather than id; the click handler indexes mList by
            // position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);

            // Views are inflated only when there is nothing to recycle. A recycled view already
            // has the right type, so the holder cast from its tag below matches the layout.
            if (convertView == null) {
                if (type == TYPE_ONE_PIC) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_organization_detailslist_item, null);
                    convertView.setTag(new OnePicViewHolder(convertView));
                } else if (type == TYPE_TEXT) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainpager_list_text_item, null);
                    convertView.setTag(new TextViewHolder(convertView));
                }
            }

            OrganizationDetailsBean newsBean = getItem(position);

            if (type == TYPE_ONE_PIC) {

                OnePicViewHolder viewHolder = (OnePicViewHolder) convertView.getTag();

                x.image().bind(viewHolder.image, newsBean.getAr_pic(), MyApplication.sW120_H80_ImageOptions);
                viewHolder.title.setText(newsBean.getAr_title());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // ar_time holds seconds since the epoch as a string, so it is scaled to
                // milliseconds, for example "1500000000" becomes 1500000000000. A non-numeric
                // value makes parseLong throw. The result is formatted in the device's default
                // time zone.
                long now = Long.parseLong(newsBean.getAr_time()) * 1000;
                String timeText = format.format(new Date(now));
                viewHolder.time.setText(timeText);
                viewHolder.comment.setText(Utils.formatCommentCount(newsBean.getAr_volume()));
                setTitleCache(viewHolder.title,newsBean.getAr_id());

            } else if (type == TYPE_TEXT) {

                TextViewHolder viewHolder = (TextViewHolder) convertView.getTag();

                viewHolder.title.setText(newsBean.getAr_title());

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                long now = Long.parseLong(newsBean.getAr_time()) * 1000;
                String timeText = format.format(new Date(now));
                viewHolder.time.setText(timeText);
                viewHolder.comment_count.setText(Utils.formatCommentCount(newsBean.getAr_volume()));
                // The text-row layout also has logo and name views. This list hides them and shows
                // only the comment count.
                viewHolder.comment_count.setVisibility(View.VISIBLE);
                viewHolder.logo.setVisibility(View.GONE);
                viewHolder.name.setVisibility(View.GONE);
                setTitleCache(viewHolder.title,newsBean.getAr_id());

            }

            return convertView;
        }
        // Sets the title grey (#999999) if the article id is a key in the "clicked_items" cache,
        // and sets the normal text color otherwise. Both branches are needed because a recycled
        // row keeps whatever color it had last.
        private void setTitleCache(TextView textView,String ar_id) {
            if (textView == null) return;
            ACache aCache = ACache.get(getContext(), "clicked_items");
            String content = aCache.getAsString(ar_id);
            if (content != null) {
                textView.setTextColor(Color.parseColor("#999999"));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text));
            }
        }

        // Its fields are filled by xUtils annotation injection when the constructor runs, matching
        // each field to the view with the given id.
        class OnePicViewHolder {
            @ViewInject(R.id.image)
            ImageView image;
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.comment)
            TextView comment;
            @ViewInject(R.id.news_source)
            TextView news_source;
            @ViewInject(R.id.summary)
            TextView summary;

            public OnePicViewHolder(View view) {
                x.view().inject(this, view);
            }

        }

        // Holds the views of the text-only row layout, injected the same way as OnePicViewHolder.
        class TextViewHolder {
            @ViewInject(R.id.logo)
            RoundImageView logo;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.comment_count)
            TextView comment_count;

            public TextViewHolder(View view) {
                x.view().inject(this, view);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politics_affair_organization_detailslist;
    }

    @Override
    protected int getPullToRefreshListId() {
        return R.id.pull_refresh_list;
    }

    @Override
    protected void onViewInited(View rootView) {
        super.onViewInited(rootView);

        Bundle bundle = getArguments();
        // The name and logo are only passed on to detail screens, as "ly" and "userpic".
        mCid = bundle.getString("id");
        mName = bundle.getString("name");
        mLogo = bundle.getString("logo");

        mPullRefreshListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Shows the current date and time, abbreviated, as the "last updated" text in the
                // pull-down header.
                String label = DateUtils.formatDateTime(MyApplication.getAppContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mIsRefresh = true;
                // The cursor "0" asks for the first page, and the response replaces the whole
                // list.
                mPoliticsAffairHttpDao.getOrganizationDetailsList(mCid,"0", mCallback);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 上拉加载更多
                if (mAdapter.getCount() == 0) {
                    mIsRefresh = true;
                    mPoliticsAffairHttpDao.getOrganizationDetailsList(mCid,"0", mCallback);
                } else {
                    mIsRefresh = false;
                    // The ar_id of the last loaded item is the cursor for the next page. For
                    // example, with 20 items loaded the request sends the id of item 19, and the
                    // response is appended.
                    OrganizationDetailsBean organizationDetailsBean = (OrganizationDetailsBean) mAdapter.getItem(mAdapter.getCount() - 1);
                    mPoliticsAffairHttpDao.getOrganizationDetailsList(mCid,organizationDetailsBean.getAr_id(), mCallback);
                }

            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrganizationDetailsBean dataBean = mList.get(position);

                // The checks run in order. An external link (ar_wl) opens the web view first.
                // Otherwise ar_type "4" opens the video screen, "5" opens the gallery, and
                // anything else opens the article screen.
                if (!TextUtils.isEmpty(dataBean.getAr_wl())) {

                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title",dataBean.getAr_title());
                    intent.putExtra("url", dataBean.getAr_wl());
                    startActivity(intent);

                } else {

                    if(dataBean.getAr_type().equals("4")){
                        Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                        intent.putExtra("id", dataBean.getAr_id());
                        intent.putExtra("type", dataBean.getAr_type());
                        intent.putExtra("title", dataBean.getAr_title());
                        intent.putExtra("cate_id", mCid);
                        intent.putExtra("userpic",mLogo);
                        intent.putExtra("ly",mName);
                        intent.putExtra("pic",dataBean.getAr_pic());
                        intent.putExtra("time",dataBean.getAr_time());
                        intent.putExtra("is_politics_affair",true);
                        startActivity(intent);
                    } else if(dataBean.getAr_type().equals("5")){
                        Intent intent = new Intent(getActivity(), NewsDetailsGalleryActivity.class);
                        intent.putExtra("id", dataBean.getAr_id());
                        intent.putExtra("type", dataBean.getAr_type());
                        intent.putExtra("title", dataBean.getAr_title());
                        intent.putExtra("cate_id", mCid);
                        intent.putExtra("userpic",mLogo);
                        intent.putExtra("ly",mName);
                        intent.putExtra("pic",dataBean.getAr_pic());
                        intent.putExtra("is_politics_affair",true);
                        startActivity(intent);

                    }else {
                        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                        intent.putExtra("id", dataBean.getAr_id());
                        // The article screen gets type "1" when there is no picture and "2" when
                        // there is one, matching the row type chosen by the adapter.
                        intent.putExtra("type", TextUtils.isEmpty(dataBean.getAr_pic()) ? "1" : "2");
                        intent.putExtra("title", dataBean.getAr_title());
                        intent.putExtra("cate_id", mCid);
                        intent.putExtra("userpic", mLogo);
                        intent.putExtra("ly", mName);
                        intent.putExtra("pic",dataBean.getAr_pic());
                        intent.putExtra("is_politics_affair", true);
                        startActivity(intent);
                    }

                }

                //这个列表被点击后 添加缓存
                ACache aCache = ACache.get(getContext(), "clicked_items");
                // The whole item is stored as JSON under its id, but setTitleCache only checks
                // whether the key is present.
                aCache.put(dataBean.getAr_id(), JSON.toJSONString(dataBean));
                // Redraws the list at once so the tapped title shows in grey when the user
                // returns.
                mAdapter.notifyDataSetChanged();


            }
        });

        // Starts the first load as soon as the view is set up.
        refresh();

    }

    @Override
    public void refresh() {

        // Resets the flag so the first page replaces whatever the list held before.
        mIsRefresh = true;
        mPoliticsAffairHttpDao.getOrganizationDetailsList(mCid,"0", mCallback);
    }
}
