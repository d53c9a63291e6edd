/*
 * Shows a paged sponsors ranking for one anchor in a pull-to-refresh list, switching between a
 * weekly and a total board. A tab tap sets mType and starts a refresh. The refresh listener clears
 * the list and asks for page 1, while load-more asks for the next page. The response callback
 * appends rows and records the page actually received. mList is shared by that callback and the
 * adapter, which numbers rows by position.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveRoomZhuboBangBean;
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
 * Sponsors ranking of the anchor in the "id" extra (shown with the "avatar" and "name" extras), by week or in total.
 */
public class ZanzhubangActivity extends BaseActivity {
    @ViewInject(R.id.list_zhoubang)
    ListView mListView;
    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.tab_zhoubang)
    TextView mTabWeek;
    @ViewInject(R.id.tab_zongbang)
    TextView mTabAll;

    private List<LiveRoomZhuboBangBean.Bean> mList = new ArrayList<>();
    /**
     * Last page taken into mList; it only moves forward when a response arrives, not when a
     * request is sent.
     */
    private int mPage = 1;
    /**
     * Board sent with each request, "week" or "all"; the onTab call at the end of onCreate makes
     * "week" the first board loaded.
     */
    private String mType = "week";
    private String mId;

    @Event(R.id.back)
    private void onBack(View v) {
        finish();
    }

    @Event({R.id.tab_zhoubang, R.id.tab_zongbang})
    private void onTab(View v) {
        // Comparing the view to the injected tab fields decides the board; any view other than the
        // week tab counts as the total tab.
        mType = v == mTabWeek ? "week" : "all";
        mTabWeek.setTextColor(getResources().getColor(v == mTabWeek ? R.color.orange : R.color.text));
        mTabAll.setTextColor(getResources().getColor(v == mTabAll ? R.color.orange : R.color.text));
        mSmoothRefreshLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zanzhubang);
        x.view().inject(this);
        mId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.zhubo_name)).setText(getIntent().getStringExtra("name"));
        x.image().bind((ImageView) findViewById(R.id.zhubo_avatar), getIntent().getStringExtra("avatar"),
                MyApplication.sW60_H60_Circle_ImageOptions);

        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // The header or footer is closed at once; rows appear later, whenever the response
                // arrives.
                mSmoothRefreshLayout.refreshComplete(true);
                if (isRefresh) {
                    mPage = 1;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Load-more raises the page only long enough to build the request string. For
                    // example, from 2 the request asks for "3", and the decrement below sets mPage
                    // back to 2.
                    mPage++;
                }
                LiveHttpDao.getInstance().getZanZhuBang(mId, mType, mPage + "", new HttpCallback<LiveRoomZhuboBangBean>() {
                    @Override
                    public void onSuccess(LiveRoomZhuboBangBean bean) {
                        // A page number past allpage means there are no more rows, so nothing
                        // changes.
                        if (bean == null || bean.getPage() > bean.getAllpage()) return;
                        // Drops a repeated or stale later page: with mPage at 3, a second answer
                        // for page 3 or one for page 2 is ignored, while page 4 is taken. Page 1
                        // always passes and clears the list first, so a refresh replaces the old
                        // rows.
                        if (bean.getPage() > 1 && bean.getPage() <= mPage) return;
                        mPage = bean.getPage();
                        if (bean.getPage() == 1) mList.clear();
                        mList.addAll(bean.getList());
                        mAdapter.notifyDataSetChanged();
                    }
                });
                if (!isRefresh) {
                    mPage--;
                }
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {
            }
        });
        mListView.setAdapter(mAdapter);
        onTab(mTabWeek);
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ZanzhubangActivity.this).inflate(R.layout.activity_zhubobang_item, parent, false);
                convertView.setTag(new ZhubobangActivity.ViewHolder(convertView));
            }
            ZhubobangActivity.ViewHolder holder = (ZhubobangActivity.ViewHolder) convertView.getTag();
            LiveRoomZhuboBangBean.Bean item = mList.get(position);
            // The rank shown is the 1-based row position, so the ranking follows the order in
            // which the server returns the rows.
            holder.rankTxt.setText((position + 1) + "");
            holder.name.setText(item.getNickname());
            holder.count.setText(item.getTotal_money());
            x.image().bind(holder.image, item.getAvatar(), MyApplication.sW60_H60_Circle_ImageOptions);
            return convertView;
        }
    };
}
