/*
 * Lists the shared unit table AccountUtils.sUnitTable, grouped by priority. A category label
 * appears on the first row of each group. Tapping a row opens WlwzUnitEditActivity with the row
 * position as "unit_index", so list positions must match indices in that same static table.
 * Pulling down reloads the table from the server, sorts it by priority and redraws the list.
 * load() does nothing, because the adapter reads the static table on every call.
 */
package com.alvozo.asklib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.UnitTableBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.z.ui.BaseActivity;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class WlwzUnitListActivity extends BaseActivity implements View.OnClickListener {
    protected SmoothRefreshLayout mPullRefreshListView;
    protected ListView mListView;

    /**
     * Only the back view registers this listener, so every click here goes back.
     */
    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    /**
     * Reads AccountUtils.sUnitTable directly on each call rather than keeping its own copy.
     * Replacing the static list changes what is shown at the next redraw.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A table that has not loaded yet gives an empty list instead of a crash.
            return AccountUtils.sUnitTable == null ? 0 : AccountUtils.sUnitTable.size();
        }

        // The adapter's item and id are never used. The click handler works from the position
        // alone.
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
            ViewHolder holder;
            // Reuses a recycled row and its ViewHolder, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wlwz_activity_unitlist_item, null);
                holder = new ViewHolder();
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.name = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.name.setText(AccountUtils.sUnitTable.get(position).getGroup_name());
            // Priorities 1, 2 and 3 each get their own label. Any other value gets the fallback
            // label.
            int category = AccountUtils.sUnitTable.get(position).getPriority();
            if(category == 1)
                holder.category.setText("县区");
            else if(category == 2)
                holder.category.setText("政府部门");
            else if(category == 3)
                holder.category.setText("公共服务行业");
            else
            	holder.category.setText("其他");
            // The label shows only where the priority differs from the row above. This depends on
            // the table being sorted by priority. For example, priorities 1, 1, 2 show labels on
            // rows 0 and 2 only.
            if(position == 0)
                holder.category.setVisibility(View.VISIBLE);
            else if(AccountUtils.sUnitTable.get(position - 1).getPriority() == AccountUtils.sUnitTable.get(position).getPriority())
                holder.category.setVisibility(View.GONE);
            else
                holder.category.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView category;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_unitlist);
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择单位");
        findViewById(R.id.back).setOnClickListener(this);
        mPullRefreshListView = (SmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout);
        mListView = (ListView) findViewById(R.id.listview);
        // Load-more is turned off, so only pull-down refresh is available.
        mPullRefreshListView.setDisableLoadMore(true);
        mPullRefreshListView.setHeaderView(new ClassicHeader<>(this));
        mPullRefreshListView.setFooterView(new ClassicFooter<>(this));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WlwzUnitListActivity.this, WlwzUnitEditActivity.class);
                // The position is an index into AccountUtils.sUnitTable, and the edit screen reads
                // the same list at that index.
                intent.putExtra("unit_index", position);
                startActivity(intent);
            }
        });
        mPullRefreshListView.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefreshBegin(boolean isRefresh) {
                HttpDao.upDateUnitTable(new BaseHttpCallback<UnitTableBean>() {
                            @Override
                            public void onSuccess(UnitTableBean bean) {
                                super.onSuccess(bean);
                                // A null reply ends the refresh as failed and keeps the old table.
                                if (bean == null) {
                                    mPullRefreshListView.refreshComplete(false);
                                    return;
                                }
                                AccountUtils.sUnitTable = bean.getData();
                                // The table must be sorted before notifyDataSetChanged, or the
                                // group labels come out in the wrong places.
                                AccountUtils.sortUnitTable(AccountUtils.sUnitTable);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.refreshComplete(true);
                            }
                        });
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
            }

        });
    }

    @Override
    protected void load() {
    }
}
