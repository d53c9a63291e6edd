/*
 * Shows every topic category as a tab, each backed by a HuatiListFragment built from the category
 * list that HuatiHttpDao.getCate returns. When the screen is launched with the "select" extra
 * equal to "1", that flag is copied into each fragment's arguments. This is how AddHuatiActivity
 * uses the screen to pick a topic.
 */
package com.alvozo.client.ui.huati;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HuatiCateActivity extends BaseActivity {

    /**
     * Only the back button has a case; the right button is bound but does nothing here.
     */
    @Event({R.id.back, R.id.right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @ViewInject(R.id.tablayout)
    TabLayout mTabLayout;

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huati);
        x.view().inject(this);
        mTitle.setText("全部话题");
        // Tabs and pages are built only after the categories load; a null result leaves the pager
        // empty.
        HuatiHttpDao.getInstance().getCate(new HttpCallback<HudongCateBean>() {
            @Override
            public void onSuccess(final HudongCateBean result) {
                if (result == null) return;
                final List<BaseFragment> fragments = new ArrayList();
                for (int i = 0; i < result.getData().size(); i++) {
                    HudongCateBean.Bean b = result.getData().get(i);
                    BaseFragment f = new HuatiListFragment();
                    Bundle bundle = new Bundle();
                    // Each fragment receives its category id. The select flag is added only when
                    // the extra equals "1"; a missing extra throws inside the try and leaves the
                    // flag out.
                    bundle.putString("id", b.getId());
                    try {
                        String select = getIntent().getStringExtra("select");
                        if (select.equals("1")) {
                            bundle.putString("select", "1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    f.setArguments(bundle);
                    fragments.add(f);
                }
                // Keeps up to three pages on each side of the current one alive, so nearby tabs
                // are not rebuilt on every switch.
                mViewPager.setOffscreenPageLimit(3);
                // The adapter returns the prebuilt fragments, and page titles follow the same
                // category order, so tab i shows category i.
                mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return result.getData().size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return result.getData().get(position).getTitle();
                    }
                });
                // Creates one tab per adapter page, titled by getPageTitle.
                mTabLayout.setupWithViewPager(mViewPager);
            }
        });
    }
}
