package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.MainPagerFragment;
import com.alvozo.client.ui.main.MainPagerListFragment;
import com.alvozo.client.ui.main2.Main2Fragment;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.ui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the home page and the news, local-news and live-room pages in one container,
 * switched by show and hide from the bottom bar or by the home page's modules.
 */
public class Main1Activity extends BaseActivity {

    public static Main1Activity sMain1Activity;

    @ViewInject(R.id.main1_bottombar)
    LinearLayout mBottomBar;
    private List<Fragment> mTabs = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_main1);
        x.view().inject(this);
        sMain1Activity = this;

        Main2Fragment home = new Main2Fragment();
        home.setArguments(new Bundle());
        // The local news is the area category "19" list, for the saved area or the default one.
        Bundle loc = new Bundle();
        loc.putString("cate_id", "19");
        String areaId = SPUtils.getPre("area").getString("areaid", "");
        loc.putString("area_id", TextUtils.isEmpty(areaId) ? "2" : areaId);
        MainPagerListFragment locNews = new MainPagerListFragment();
        locNews.setArguments(loc);
        mTabs.add(home);
        mTabs.add(new MainPagerFragment());
        mTabs.add(locNews);
        mTabs.add(new LiveRoomFragment());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : mTabs) {
            transaction.add(R.id.content_view, tab);
        }
        transaction.commit();
        showTab(0);
    }

    @Event({R.id.main1_home, R.id.main1_news, R.id.main1_locnews, R.id.main1_liveroom})
    private void onClick(View v) {
        showTab(mBottomBar.indexOfChild(v));
    }

    public void showNewsFragment() {
        showTab(1);
    }

    public void showLocNewsFragment() {
        showTab(2);
    }

    public void showLiveroomFragment() {
        showTab(3);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            mBottomBar.getChildAt(i).setSelected(i == index);
            if (i == index) {
                transaction.show(mTabs.get(i));
            } else {
                transaction.hide(mTabs.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * The pages start the county list through this activity, so its result is passed on to them,
     * and the local news page reloads with the picked area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment tab : mTabs) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            ((MainPagerListFragment) mTabs.get(2)).reload("19", SPUtils.getPre("area").getString("areaid", ""));
        }
    }

    @Override
    protected void onDestroy() {
        if (sMain1Activity == this) {
            sMain1Activity = null;
        }
        super.onDestroy();
    }
}
