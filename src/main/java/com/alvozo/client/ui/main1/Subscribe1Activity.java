/*
 * Shows a subscription list inside a SmoothRefreshLayout with a classic header and footer. The
 * refresh listener reports completion as soon as a refresh or load-more begins, and autoRefresh
 * triggers it once when the screen opens. The adapter reports ten rows and gives each inflated row
 * a ViewHolder whose fields xUtils injects from that row's view.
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
import com.alvozo.z.ui.BaseActivity;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Subscribe1Activity extends BaseActivity {
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    @ViewInject(R.id.listview)
    ListView mListView;

    @ViewInject(R.id.title)
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list1);
        x.view().inject(this);

        mTitle.setText("我的订阅");

        mListView.setAdapter(mAdapter);

        // With load-more enabled, a pull-up at the bottom also reaches onRefreshBegin, with
        // isRefresh false.
        mPullRefreshLayout.setDisableLoadMore(false);
        mPullRefreshLayout.setHeaderView(new ClassicHeader<SmoothRefreshLayout>(this));
        mPullRefreshLayout.setFooterView(new ClassicFooter<SmoothRefreshLayout>(this));

        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Ends the header or footer animation at once and marks the attempt as successful.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccess) {

            }
        });

        // Starts a refresh from code when the screen opens, so the header animation runs once.
        mPullRefreshLayout.autoRefresh();
    }

    @Event(R.id.back)
    private void onBack(View view) {
        finish();
    }

    /**
     * The row count is fixed at 10 and does not depend on any data.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 10;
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
            // The holder is created and tagged only when a row is first inflated, so recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_list1_subscribe_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            ViewHolder holder = (ViewHolder)convertView.getTag();

            return convertView;
        }
    };

    /**
     * xUtils fills these fields from the root view passed in, matching each field to its annotated
     * id.
     */
    static class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.info)
        TextView info;
        @ViewInject(R.id.count)
        TextView count;

        public ViewHolder(View root) {
            x.view().inject(this, root);
        }
    }
}
