/*
 * Shows a grid of service entries, each opening its link in WebViewActivity, above an
 * advertisement image. The ad is first drawn from the copy saved in preferences. Ad position "402"
 * is then requested, and the response overwrites the saved copy and, if not expired, replaces the
 * image and its click target. refresh() downloads the service list, replaces mData and notifies
 * the adapter; onResume() calls setRefresh().
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.AdHttpDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.net.http.bean.PoliticsAffairServiceBean;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PoliticsAffairServiceFragment extends BaseFragment {
    @ViewInject(R.id.gridview)
    private GridView mGridView;
    @ViewInject(R.id.ad_image)
    ImageView mAdImage;
    private AdHttpDao mDao = AdHttpDao.getInstance();

    private List<PoliticsAffairServiceBean> mData = new ArrayList<>();
    private PoliticsAffairHttpDao mPoliticeAffairHttpDao = PoliticsAffairHttpDao.getInstance();
    /**
     * Reads the mData field on every call, so it follows the list that refresh() swaps in; every
     * item id is 0.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps its ViewHolder in the tag, so injection runs once per inflated
            // view.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_politics_affair_service_griditem, null);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            x.image().bind(holder.image, mData.get(i).getLogo(), MyApplication.sImageOptions);
            holder.text.setText(mData.get(i).getName());
            return view;
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politics_affair_service;
    }

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this, view);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mData directly, the same list the adapter drew from.
                PoliticsAffairServiceBean bean = mData.get(i);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", bean.getName());
                intent.putExtra("url", bean.getLink());
                startActivity(intent);
            }
        });
        // The cached ad is shown only when it has an image and its end_time, in seconds, times
        // 1000 is not earlier than the current time in milliseconds; for example, end_time 1000 is
        // compared as 1,000,000 ms.
        final AdBean bean = mDao.getAd(SPUtils.getPre("politics_affair_service_ad"));
        if (!TextUtils.isEmpty(bean.getAd_code()) && bean.getEnd_time() * 1000L >= System.currentTimeMillis()) {
            x.image().bind(mAdImage, bean.getAd_code(), MyApplication.sImageOptions);
            mAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", bean.getAd_name());
                    intent.putExtra("url", bean.getAd_link());
                    startActivity(intent);
                }
            });
        }
        mDao.getAd("402", new HttpCallback<AdBean>() {
            @Override
            public void onSuccess(final AdBean result) {
                if (result == null) {
                    return;
                }
                // The fresh ad is saved before the expiry check, so an expired ad still replaces
                // the cached one and is rejected again on the next start. Unlike the cached path,
                // an empty ad_code is not checked here.
                mDao.saveAd(SPUtils.getPre("politics_affair_service_ad"), result);
                if (result.getEnd_time() * 1000L < System.currentTimeMillis()) {
                    return;
                }
                x.image().bind(mAdImage, result.getAd_code(), MyApplication.sImageOptions);
                mAdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("title", result.getAd_name());
                        intent.putExtra("url", result.getAd_link());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setRefresh();
    }

    /**
     * Shows the progress dialog if one exists and downloads the service list; a null result keeps
     * the current list on screen.
     */
    @Override
    public void refresh() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        mPoliticeAffairHttpDao.getService(new HttpCallback<List<PoliticsAffairServiceBean>>() {
            @Override
            public void onSuccess(List<PoliticsAffairServiceBean> result) {
                if (result == null) {
                    return;
                }
                mData = result;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Views of one grid cell, injected by xUtils; the adapter keeps an instance in each cell's
     * tag.
     */
    class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.text)
        TextView text;

        ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
