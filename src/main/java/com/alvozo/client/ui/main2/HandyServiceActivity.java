/*
 * Shows a two-pane screen: a left menu of category names and a right list where each row is one
 * category with its entries in a grid, and keeps the two in step. onCreate sets up the header
 * views and the search entry, initView wires both lists to adapters over the shared menuList and
 * homeList, and loadData fills those lists from a network callback and then notifies both
 * adapters. showTitle maps each menu position to the home-list row it scrolls to. currentItem
 * holds the selected category and is updated both by menu taps and by user scrolling of the home
 * list.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.HandyServiceHttpDao;
import com.alvozo.client.net.http.bean.HandyserviceDataBean;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class HandyServiceActivity extends AppCompatActivity {
    private ListView lv_menu;
    private TextView tv_title;
    private ListView lv_home;
    private HandyServiceMenuAdapter menuAdapter;
    private HandyServiceHomeAdapter homeAdapter;
    /**
     * menuList and homeList are handed to the adapters by reference in initView, so loadData fills
     * these same instances and the adapters see the new rows after notifyDataSetChanged.
     */
    private List<String> menuList = new ArrayList<>();
    /**
     * Null until the first successful load, then holds one entry per category where entry i equals
     * i, because each category takes exactly one home-list row.
     */
    private List<Integer> showTitle;
    private List<HandyserviceDataBean.HandyserviceBean> homeList = new ArrayList<>();
    /**
     * Index of the category last highlighted; starts at 0, matching the menu adapter's initial
     * selection.
     */
    private int currentItem;
    Typeface tf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handy_service);
        // Loaded before initView so the adapters are built with this typeface rather than null.
        tf = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        TextView text1 = findViewById(R.id.text1);
        TextView text2 = findViewById(R.id.text2);
        ImageView back = findViewById(R.id.back);
        text1.setTypeface(tf);
        text2.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout search_framene = findViewById(R.id.search_framene);
        search_framene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HandyServiceActivity.this, SearchActivity2.class);
                startActivity(intent);
            }
        });
        // initView must run before loadData, because the callback writes to tv_title and notifies
        // adapters that initView creates.
        initView();
        loadData();
    }
    private void loadData() {
        HandyServiceHttpDao.getInstance().getHandyservicelist(new HttpCallback<HandyserviceDataBean>() {
            @Override
            public void onSuccess(HandyserviceDataBean handyserviceDataBean) {
                // A null or empty response returns early, leaving both lists empty and showTitle
                // null.
                if (handyserviceDataBean == null || handyserviceDataBean.getData().isEmpty()) {
                    return;
                }
                // The header starts on the first category, matching the menu's initial selection
                // at index 0.
                tv_title.setText(handyserviceDataBean.getData().get(0).getName());
                showTitle = new ArrayList<>();
                // Rows are appended to whatever the lists already hold; for three categories,
                // menuList gets three names, homeList three beans and showTitle gets 0, 1, 2.
                for (int i = 0; i < handyserviceDataBean.getData().size(); i++) {
                    HandyserviceDataBean.HandyserviceBean bean = handyserviceDataBean.getData().get(i);
                    menuList.add(bean.getName());
                    showTitle.add(i);
                    homeList.add(bean);
                }
                menuAdapter.notifyDataSetChanged();
                homeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {

        lv_menu = findViewById(R.id.lv_menu);
        tv_title = findViewById(R.id.tv_titile);
        lv_home = findViewById(R.id.lv_home);
        menuAdapter = new HandyServiceMenuAdapter(this, menuList,tf);
        lv_menu.setAdapter(menuAdapter);
        homeAdapter = new HandyServiceHomeAdapter(this, homeList,tf);
        lv_home.setAdapter(homeAdapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentItem = position;
                menuAdapter.setSelectItem(position);
                // Invalidating makes the menu rebind every row, since the highlight and the
                // neighbours' backgrounds all depend on the new selectItem.
                menuAdapter.notifyDataSetInvalidated();
                tv_title.setText(menuList.get(position));
                // Jumps the home list to the tapped category's row; tapping position 3 reads
                // showTitle.get(3), which is 3, so row 3 becomes the first visible.
                lv_home.setSelection(showTitle.get(position));
            }
        });

        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last state reported by onScrollStateChanged; starts at 0, the same value as
            // SCROLL_STATE_IDLE.
            private int scrollState;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll calls that arrive while no scroll is in progress, such as after
                // setSelection from a menu tap, leave the selection alone.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }

                // Finds which category starts at the top visible row; indexOf gives -1 when no
                // entry matches, and that case leaves the selection unchanged.
                int currentIndex =  showTitle.indexOf(firstVisibleItem);
                if (currentItem != currentIndex) {
                    if (currentIndex >= 0) {
                        currentItem = currentIndex;
                        tv_title.setText(menuList.get(currentItem));
                        menuAdapter.setSelectItem(currentItem);
                        menuAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        });
    }
}
