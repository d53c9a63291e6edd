/*
 * Lists unit groups from the department list request, sorted by priority, with a category header
 * shown at the start of each priority run. Choosing a row either returns the group's title and id
 * to the caller when the "select" extra is true, or opens ProblemListActivity for that group. The
 * table lives in a static field that the initial load and pull-to-refresh both replace before
 * notifying the adapter.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.asklib.net.http.bean.UnitTableBean;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class DepartmentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the adapter and click handler. Each response replaces it, and it must be sorted by
     * priority for the header logic in getView.
     */
    public static List<UnitTableBean.Bean> sUnitTable = new ArrayList<UnitTableBean.Bean>();
    /**
     * getItem and getItemId return placeholders. The click handler reads sUnitTable by position
     * instead.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return sUnitTable.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wlwz_activity_unitlist_item, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.name.setText(sUnitTable.get(position).getGroup_name());

            // Priorities 1, 2 and 3 map to their own category labels. Any other value shows the
            // catch-all label.
            int type = sUnitTable.get(position).getPriority();

            if (type == 1) {
                viewHolder.category.setText("县区");
            } else if (type == 2) {
                viewHolder.category.setText("政府部门");
            } else if (type == 3) {
                viewHolder.category.setText("公共服务行业");
            } else {
                viewHolder.category.setText("其他");
            }

            // A header shows only when the priority differs from the previous row's. With sorted
            // priorities 1, 1, 2, rows 0 and 2 show it and row 1 hides it.
            if(position == 0){
                viewHolder.category.setVisibility(View.VISIBLE);
            }else {
                if(sUnitTable.get(position - 1).getPriority() == sUnitTable.get(position).getPriority()){
                    viewHolder.category.setVisibility(View.GONE);
                }else {
                    viewHolder.category.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView category;
            TextView name;
        }
    };
    protected SmoothRefreshLayout mPullRefreshListView;
    protected ListView mListView;
    private boolean mSelect;
    /**
     * Read from the "index" extra. getUnitTable uses 1 or 2 to scroll the list once the first
     * response arrives.
     */
    protected int mScrollGroupIndex;

    @Override
    public void onClick(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the request before setContentView. Its callback uses mPullRefreshListView and
        // mListView, which are assigned later in this method.
        getUnitTable();

        setContentView(R.layout.wlwz_activity_unitlist);

        mSelect = getIntent().getBooleanExtra("select", false);
        mScrollGroupIndex = getIntent().getIntExtra("index", 0);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择单位");
        findViewById(R.id.back).setOnClickListener(this);
        mPullRefreshListView = (SmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout);
        mListView = (ListView) findViewById(R.id.listview);
        // Only pull-down refresh is used. Load-more is disabled although a footer is set.
        mPullRefreshListView.setDisableLoadMore(true);
        mPullRefreshListView.setHeaderView(new ClassicHeader<>(this));
        mPullRefreshListView.setFooterView(new ClassicFooter<>(this));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("title", sUnitTable.get(position).getGroup_name());
                    intent.putExtra("id", sUnitTable.get(position).getUnit_group_id());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(DepartmentListActivity.this, ProblemListActivity.class);
                    intent.putExtra("title", sUnitTable.get(position).getGroup_name());
                    intent.putExtra("id", sUnitTable.get(position).getUnit_group_id());
                    startActivity(intent);
                }
            }
        });

        mPullRefreshListView.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                final ProblemHttpDao httpDao = ProblemHttpDao.getInstance();

                httpDao.getDepartmentList(new HttpCallback<UnitTableBean>() {
                    @Override
                    public void onSuccess(UnitTableBean unitTableBean) {
                        // Ending the refresh as successful or failed is what lets the header
                        // collapse.
                        super.onSuccess(unitTableBean);

                        // A null response keeps the old table and ends the refresh as unsuccessful.
                        if (unitTableBean == null) {
                            mPullRefreshListView.refreshComplete(false);
                            return;
                        }

                        // Replaces the static table with the new list and sorts it before
                        // notifying, so the header runs in getView stay correct.
                        sUnitTable = unitTableBean.getData();
                        sortUnitTable(sUnitTable);


                        mAdapter.notifyDataSetChanged();

                        mPullRefreshListView.refreshComplete(true);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        mPullRefreshListView.refreshComplete(false);
                    }
                });

            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {

            }
        });
    }

    public void getUnitTable() {
            final ProblemHttpDao httpDao = ProblemHttpDao.getInstance();

        httpDao.getDepartmentList(new HttpCallback<UnitTableBean>() {
            @Override
            public void onSuccess(UnitTableBean unitTableBean) {
                super.onSuccess(unitTableBean);

                // A null response leaves the table unchanged and skips the scroll.
                if (unitTableBean == null)
                    return;

                sUnitTable = unitTableBean.getData();
                sortUnitTable(sUnitTable);

                mAdapter.notifyDataSetChanged();

                mPullRefreshListView.refreshComplete(true);

                // Index 1 scrolls to position 19 and index 2 to position 71. Any other value
                // leaves the list at the top.
                if(mScrollGroupIndex == 1){
                    mListView.smoothScrollToPosition(20 - 1);
                }else if(mScrollGroupIndex == 2){
                    mListView.smoothScrollToPosition(72 - 1);
                }
            }
        });
    }

    /**
     * Sorts in place by ascending priority, e.g. 3, 1, 2 becomes 1, 2, 3. Collections.sort is
     * stable, so rows with equal priority keep the server's order.
     */
    public static void sortUnitTable(List<UnitTableBean.Bean> list){
        Collections.sort(list,new Comparator<UnitTableBean.Bean>() {
            @Override
            public int compare(UnitTableBean.Bean left, UnitTableBean.Bean right) {
                return left.getPriority() - right.getPriority();
            }
        });
    }
}
