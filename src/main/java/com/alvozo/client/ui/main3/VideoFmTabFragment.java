/*
 * Builds a two-tab pager, one page for TV and one for radio, with a ViewPager and a TabLayout tied
 * to it. onViewInited fills the parallel title and fragment lists, then initdata passes them to
 * the adapter and wires the tabs, so index i in mTitles must match index i in mFragments.
 */
package com.alvozo.client.ui.main3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TabFragmentAdapter;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoFmTabFragment extends BaseFragment {
    private View mRoot;
    private TabFragmentAdapter mAdapter;
    public ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private List<TitleBeanExt> mTitles = new ArrayList<TitleBeanExt>();
    private TabLayout tablayout;
    Typeface tf;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main3_fragment_videofm_tab;
    }

    @Override
    protected void onViewInited(View root) {
        mRoot = root;
        tablayout = mRoot.findViewById(R.id.tablayout);
        // The tab indicator spans the tab's content rather than the full tab width.
        tablayout.setTabIndicatorFullWidth(false);
        tf= Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");

        mViewPager = mRoot.findViewById(R.id.viewPager);

        TitleBeanExt tv3 = new TitleBeanExt();
        TitleBeanExt fm3 = new TitleBeanExt();
        tv3.setTitle("看电视");
        fm3.setTitle("听广播");
        mTitles.add(tv3);
        mTitles.add(fm3);
        mFragments.add(new TV3Fragment());
        mFragments.add(new Fm3Fragment());

        initdata();
    }

    @Override
    public void refresh() {
        super.refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initdata() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new TabFragmentAdapter(mFragments, mTitles, this.getChildFragmentManager(), mViewPager);
        // A limit of 2 keeps both pages alive, so the TV page and its player are not destroyed
        // when switching to radio.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        for (int i = 0; i < mTitles.size(); i++) {
            TitleBeanExt bean = mTitles.get(i);
            // The same index i picks both the title and the fragment, which relies on the two
            // lists being added in the same order.
            mAdapter.setTitleAndFragment(bean.getTitle(), mFragments.get(i), i);
        }

        // Tab labels come from the adapter, so this must run after the titles are set.
        tablayout.setupWithViewPager(mViewPager);
    }
}
