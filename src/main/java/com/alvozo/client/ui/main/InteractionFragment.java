/*
 * Hosts a ViewPager of tab fragments under a row of tab labels with a sliding indicator bar. A tab
 * click selects its page and snaps the indicator under the clicked label. During a swipe,
 * onPageScrolled moves and resizes the indicator between the two neighbouring labels; when the
 * offset returns to zero it snaps through the same click handler. initData must fill mTabs and
 * mTabNames before onViewInited makes its first onTabClick call.
 */
package com.alvozo.client.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.BaseListFragment;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.ProgressTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InteractionFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.indicator) View mIndicator;
    private PagerAdapter mAdapter;
    private List<BaseFragment> mTabs = new ArrayList<>();
    private ArrayList<ProgressTextView> mTabNames = new ArrayList<>();

    @ViewInject(R.id.viewPager) private ViewPager mViewPager;

    /**
     * Every label is deselected first, so a null view returns with none selected. tab1 maps to
     * page 0 and any other id to page 1. The indicator takes the label's width. Its X is the
     * label's window X minus its parent's window X; for example, a label at 300 inside a parent at
     * 20 gives setX(280).
     */
    @Event({R.id.tab1, R.id.tab2})
    private void onTabClick(View view) {
        for (int i=0; i<mTabNames.size(); i++)
            mTabNames.get(i).setSelected(false);
        if (view == null)
            return;
        view.setSelected(true);
        int position = view.getId() == R.id.tab1 ? 0 : 1;
        mViewPager.setCurrentItem(position, true);
        //indicator
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
        flp.width = view.getWidth();
        mIndicator.setLayoutParams(flp);

        int[] locTextView = {0,0};
        view.getLocationInWindow(locTextView);
        int[] locIndicatorParent = {0,0};
        ((View)mIndicator.getParent()).getLocationInWindow(locIndicatorParent);
        mIndicator.setX(locTextView[0] - locIndicatorParent[0]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interaction;
    }

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this, view);

        initData(view);
        onTabClick(view.findViewById(R.id.tab1));
    }

    private void initData(View view) {
        // Clearing both lists keeps them from growing duplicates if the view is created again.
        mTabs.clear();
        mTabNames.clear();
        Fragment f1 =new InteractionAskPoliticsFragment();
        mTabs.add((BaseFragment) f1);
        mTabNames.add((ProgressTextView) view.findViewById(R.id.tab2));

        // getChildFragmentManager is used because the pages are fragments nested inside this one.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position and width are interpolated linearly by the offset. Take label A at x=0, width
        // 100, and label B at x=120, width 80; at offset 0.5 the indicator sits at 60 (minus the
        // parent's X) and is 90 wide.
        if (positionOffset > 0) {
            int[] locTextView = {0,0};
            mTabNames.get(position).getLocationInWindow(locTextView);
            int[] locTextView_2 = {0, 0};
            mTabNames.get(position+1).getLocationInWindow(locTextView_2);
            int[] locIndicatorParent = {0,0};
            ((View)mIndicator.getParent()).getLocationInWindow(locIndicatorParent);
            mIndicator.setX(locTextView[0] + (locTextView_2[0] - locTextView[0]) * positionOffset - locIndicatorParent[0]);

            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            flp.width = (int) (mTabNames.get(position).getWidth() + (mTabNames.get(position+1).getWidth() - mTabNames.get(position).getWidth()) * positionOffset);
            mIndicator.setLayoutParams(flp);

            mTabNames.get(position).getLocationInWindow(locTextView);
            mTabNames.get(position+1).getLocationInWindow(locTextView_2);
           mTabNames.get(position).setDirection(1);
            // The left label's value is 1 minus how far the indicator's left edge has moved into
            // it, as a fraction of its width. The right label's value is how far the indicator's
            // right edge reaches into it, as a fraction of that label's width.
            mTabNames.get(position).setPercent(1 - (mIndicator.getX() - locTextView[0]) / mTabNames.get(position).getWidth());
           mTabNames.get(position+1).setPercent((mIndicator.getX() + flp.width - locTextView_2[0]) / mTabNames.get(position+1).getWidth());
        } else {
            // An offset of zero means the page has settled, so the click logic snaps the selection
            // and the indicator to it.
            onTabClick(mTabNames.get(position));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page being shown is refreshed if it is a list fragment, and video is stopped on
        // every other page that plays video.
        for (int i=0; i<mTabs.size(); i++) {
            Fragment fragment = mTabs.get(i);
            if (position == i) {
                if (fragment instanceof BaseListFragment) {
                    ((BaseListFragment) fragment).setRefresh();
                }
            } else {
                if (fragment instanceof VideoListFragment) {
                    ((VideoListFragment) fragment).stopVideo();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
