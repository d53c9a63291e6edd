/*
 * Shows a ranked list fetched through LiveHttpDao.getZhuboBang for the room id passed in the "id"
 * extra. Two tabs switch the type sent with the request between "week" and "all". A tab tap stores
 * the type and starts a refresh. The refresh listener then resets or advances the page and
 * requests it, and the callback replaces or extends mListBang, which the adapter reads on every
 * call. Responses for a type that is no longer selected, or for a page past the server's last
 * page, are dropped.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

public class ZhubobangActivity extends BaseActivity {
    @ViewInject(R.id.list_zhoubang)
    ListView mListZhoubang;
    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;

    /**
     * Rows shown by mAdapter. The callback replaces this reference with the server's list for page
     * 1, which works because the adapter reads the field on every call rather than keeping its own
     * copy.
     */
    private List<LiveRoomZhuboBangBean.Bean> mListBang = new ArrayList<>();
    /**
     * 1-based page number sent with each request; set back to 1 on a header refresh and raised by
     * one on each load-more.
     */
    private int mBangPage = 1;
    /**
     * Ranking type sent to the server, either "week" or "all", set only by the tab handler.
     */
    private String mType = "week";
    /**
     * Room id read once in onCreate and sent unchanged with every ranking request.
     */
    private String mId;


    @Event(R.id.back)
    private void onBack(View v) {
        finish();
    }

    /**
     * Both tabs are cleared first and then only the tapped one is selected, so a single tab's
     * first child shows as selected at a time.
     */
    @Event({R.id.tab_zhoubang, R.id.tab_zongbang})
    private void onClick(View v) {
        ((FrameLayout) findViewById(R.id.tab_zhoubang)).getChildAt(0).setSelected(false);
        ((FrameLayout) findViewById(R.id.tab_zongbang)).getChildAt(0).setSelected(false);
        switch (v.getId()) {
            case R.id.tab_zhoubang:
                ((FrameLayout) findViewById(R.id.tab_zhoubang)).getChildAt(0).setSelected(true);
                ((FrameLayout) findViewById(R.id.tab_zongbang)).getChildAt(0).setSelected(false);
                mType = "week";
                mSmoothRefreshLayout.autoRefresh();
                break;
            case R.id.tab_zongbang:
                ((FrameLayout) findViewById(R.id.tab_zhoubang)).getChildAt(0).setSelected(false);
                ((FrameLayout) findViewById(R.id.tab_zongbang)).getChildAt(0).setSelected(true);
                mType = "all";
                mSmoothRefreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhubobang);
        x.view().inject(this);
        mId = getIntent().getStringExtra("id");
        setupList1();
        // Calling the tab handler directly with the week tab sets the starting selection and type.
        onClick(findViewById(R.id.tab_zhoubang));
    }

    private void setupList1() {
        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(ZhubobangActivity.this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(ZhubobangActivity.this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                mSmoothRefreshLayout.refreshComplete(true);
                // isRefresh is true for a header refresh, including autoRefresh, and false for
                // load-more. Clearing the rows at once keeps the old type's rows from showing
                // while the request is pending.
                if (isRefresh) {
                    mBangPage = 1;
                    mListBang.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mBangPage++;
                }
                // Capturing the type lets the callback detect a tab switch made while this request
                // was in flight and ignore the stale response.
                final String requestType = mType;
                LiveHttpDao.getInstance().getZhuboBang(mId, mType, mBangPage + "",
                        new HttpCallback<LiveRoomZhuboBangBean>() {
                            @Override
                            public void onSuccess(LiveRoomZhuboBangBean liveRoomMain) {
                                if (liveRoomMain == null || !requestType.equals(mType)) {
                                    return;
                                }

                                // For example, a load-more that asks for page 3 when allpage is 2
                                // leaves the list as it is.
                                if (liveRoomMain.getPage() > liveRoomMain.getAllpage()) {
                                    return;
                                }

                                // Page 1 replaces the rows; each later page is appended in the
                                // order its response arrives.
                                if (liveRoomMain.getPage() == 1) {
                                    mListBang = liveRoomMain.getList();
                                } else {
                                    mListBang.addAll(liveRoomMain.getList());
                                }

                                mAdapter.notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {

            }
        });

        mListZhoubang.setAdapter(mAdapter);
        mSmoothRefreshLayout.autoRefresh();
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mListBang.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_zhubobang_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Every branch sets both the medal visibility and the rank colour, because recycled
            // rows keep whatever the previous row set. Without the else branch, a reused top-three
            // row would keep its medal further down the list.
            if (position == 0) {
                holder.imageHead.setVisibility(View.VISIBLE);
                holder.imageHead.setImageDrawable(getResources().getDrawable(R.drawable.rank_head1));
                holder.rankTxt.setTextColor(getResources().getColor(R.color.orange));
            } else if (position == 1) {
                holder.imageHead.setVisibility(View.VISIBLE);
                holder.imageHead.setImageDrawable(getResources().getDrawable(R.drawable.rank_head2));
                holder.rankTxt.setTextColor(getResources().getColor(R.color.blue));
            } else if (position == 2) {
                holder.imageHead.setVisibility(View.VISIBLE);
                holder.imageHead.setImageDrawable(getResources().getDrawable(R.drawable.rank_head3));
                holder.rankTxt.setTextColor(getResources().getColor(R.color.purple));
            } else {
                // INVISIBLE rather than GONE keeps the medal's space, so rank numbers stay aligned
                // with the top three.
                holder.imageHead.setVisibility(View.INVISIBLE);
                holder.rankTxt.setTextColor(getResources().getColor(R.color.darker_gray));
            }
            // Rank is the 1-based position, so position 0 shows "1".
            holder.rankTxt.setText((position + 1) + "");
            holder.count.setText(mListBang.get(position).getTotal_money());
            holder.name.setText(mListBang.get(position).getNickname());
            x.image().bind(holder.image, mListBang.get(position).getAvatar(), MyApplication.sW60_H60_Circle_ImageOptions);
            return convertView;
        }
    };

    /**
     * Holds one row's views, bound by xUtils injection from the inflated row and kept as the row's
     * tag so recycled rows skip the lookups.
     */
    static class ViewHolder {

        @ViewInject(R.id.rank_txt)
        TextView rankTxt;
        @ViewInject(R.id.rank_up_down)
        ImageView rankUpDwon;
        @ViewInject(R.id.newWord)
        TextView newWord;
        @ViewInject(R.id.rank_up_down_txt)
        TextView rankUpdownTxt;
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.count)
        TextView count;
        @ViewInject(R.id.imageHead)
        ImageView imageHead;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }

        /**
         * Shows the newWord label and hides the rank-change arrow and text, or the reverse;
         * INVISIBLE keeps the hidden views' space in the row.
         */
        public void showNewWord(boolean show) {
            if (show) {
                newWord.setVisibility(View.VISIBLE);
                rankUpDwon.setVisibility(View.INVISIBLE);
                rankUpdownTxt.setVisibility(View.INVISIBLE);
            } else {
                newWord.setVisibility(View.INVISIBLE);
                rankUpDwon.setVisibility(View.VISIBLE);
                rankUpdownTxt.setVisibility(View.VISIBLE);
            }
        }
    }
}
