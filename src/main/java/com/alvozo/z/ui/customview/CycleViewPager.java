/*
 * Runs an auto-rolling image banner: a ViewPager fills this FrameLayout, with a row of indicator
 * dots and an optional external title view. Callers add images with addAd and then call start.
 * start pads the list with a copy of the last image at the front and a copy of the first image at
 * the back, so the pager can scroll past either end. When the pager settles on a copy,
 * onPageScrolled jumps silently to the matching real page. A Handler message with what 0 drives
 * the rolling; touches, visibility changes, pause, resume and stop cancel or reschedule it, and
 * clear resets the lists for a new round of addAd and start.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.z.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CycleViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;

    /**
     * Pages in pager order. The same list object is handed to every CycleViewPagerAdapter, so
     * edits show after notifyDataSetChanged or a new adapter. After start it holds n+2 views: a
     * copy of the last ad, the n ads, then a copy of the first ad.
     */
    private List<ImageView> mImageList = new ArrayList<>();

    /**
     * Titles use the same indexes as mImageList. start pads this list the same way only when it
     * holds at least two titles, and onPageSelected reads it by raw pager position.
     */
    private List<String> mTitleList = new ArrayList<>();


    /**
     * Pager position that start restores at its end. Position 1 is the first real page; clear
     * stores the current item here so the next start returns to it.
     */
    private int mCurSelected = 1;

    private LinearLayout mDots;

    private ViewPager mViewPager;

    private TextView mTextView;


    /**
     * Rolling timer. Each dispatched message queues the next what-0 message 4000 ms ahead, then
     * advances one page, wrapping from the last adapter position to 0. The end positions are
     * copies, so onPageScrolled then jumps to the real page. Example with 3 ads: the count is 5,
     * so current item 3 goes to 4, and the pager then jumps to 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The next message is queued before the page change, so the loop only ends when
            // something calls removeMessages(0).
            mHandler.sendEmptyMessageDelayed(0, 4000);
            int i = mViewPager.getAdapter().getCount();
            int c = mViewPager.getCurrentItem();
            if (c != i - 1)
                c++;
            else
                c = 0;
            mViewPager.setCurrentItem(c, true);
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    /**
     * Inflation from XML uses this constructor; the one-argument form delegates here.
     */
    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The callback receives the index passed on by onPageSelected.
     */
    public void setRollingCallback(RollingCallback callback) {
        if (callback != mRollingCallback) {
            mRollingCallback = callback;
        }
    }

    private RollingCallback mRollingCallback;

    private void init(Context context) {
        mContext = context;
        mViewPager = new ViewPager(context);
        // The scroller gets a 1000 ms duration and is attached to the pager, so animated page
        // changes, including the timed ones, use that duration.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(context);
        viewPagerScroller.setScrollDuration(1000);
        viewPagerScroller.initViewPagerScroll(mViewPager);
        // -1 is MATCH_PARENT in both directions.
        addView(mViewPager, new FrameLayout.LayoutParams(-1, -1));
        // Wrapping the shared list lets addAd's notifyDataSetChanged show pages even before start.
        mViewPager.setAdapter(new CycleViewPagerAdapter(mImageList));
        // Down and move cancel the timer so it doesn't scroll during a drag. Up and any other
        // action, such as cancel, restart it 2000 ms later. Returning false leaves swiping to the
        // ViewPager itself.
        mViewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeMessages(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                        break;
                    default:
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                        break;
                }
                return false;
            }
        });
        // The dot row exists from here on but is attached to this layout only by start.
        mDots = new LinearLayout(context);
    }

    /**
     * Adds an image and a matching dot. Only the first dot starts with the selected drawable. This
     * overload leaves mTitleList unchanged.
     */
    public void addAd(ImageView ad) {
        mImageList.add(ad);
        mViewPager.getAdapter().notifyDataSetChanged();
        ImageView mImageDot = new ImageView(mContext);
        mImageDot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageDot.setImageResource(R.drawable.ic_ad_dot_selected);
        if (mDots.getChildCount() != 0)
            mImageDot.setImageResource(R.drawable.ic_ad_dot_unselected);
        mImageDot.setColorFilter(Color.WHITE);
        // 6 dp in pixels for the current density, for example 12 px at density 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(size,size);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // These margins are raw pixels, not dp.
        layoutParams.bottomMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        mDots.addView(mImageDot, layoutParams);
    }

    /**
     * Same as addAd(ImageView), but also stores the title at the same index as the image.
     */
    public void addAd(ImageView ad, String title) {
        mImageList.add(ad);
        mTitleList.add(title);
        mViewPager.getAdapter().notifyDataSetChanged();
        ImageView mImageDot = new ImageView(mContext);
        mImageDot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageDot.setImageResource(R.drawable.ic_ad_dot_selected);
        if (mDots.getChildCount() != 0)
            mImageDot.setImageResource(R.drawable.ic_ad_dot_unselected);
        mImageDot.setColorFilter(Color.WHITE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(size,size);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.bottomMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        mDots.addView(mImageDot, layoutParams);
    }

    public void setDotVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the row's space in the layout.
        mDots.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The title view is not added to this layout; the caller places it, and page changes only call
     * setText on it.
     */
    public void setTitleView(TextView pView) {
        mTextView = pView;
    }

    //需要更多配置参数时，可传入ImageOptions
    public void start(ImageOptions options) {
        // Padding needs at least two real pages. With 0 or 1 image, start returns with no copies,
        // no timer and no dots.
        if (mImageList.size() < 2) {
            return;
        }
        // This variant builds the two copies from each ad's tag, which must be a String image URL,
        // or the cast throws ClassCastException. It loads them through the xUtils image binder
        // with the given options.
        ImageView mBannerIndex1 = new ImageView(mContext);
        mBannerIndex1.setTag(mImageList.get(mImageList.size() - 1).getTag());
        x.image().bind(mBannerIndex1, (String) mImageList.get(mImageList.size() - 1).getTag(), options);
        ImageView mBannerIndex2 = new ImageView(mContext);
        mBannerIndex2.setTag(mImageList.get(0).getTag());
        x.image().bind(mBannerIndex2, (String) mImageList.get(0).getTag(), options);
        // The last title goes to the front, then the old first title, now at index 1, is appended.
        // Example: ["a","b","c"] becomes ["c","a","b","c","a"].
        if (mTitleList.size() >= 2) {
            mTitleList.add(0, mTitleList.get(mTitleList.size() - 1));
            mTitleList.add(mTitleList.get(1));
        }
        mImageList.add(0, mBannerIndex1);
        mImageList.add(mBannerIndex2);
        // A new adapter makes the pager pick up the padded count of n+2.
        mViewPager.setAdapter(new CycleViewPagerAdapter(mImageList));
        // clear removes this listener and the padding, so each start should follow fresh addAd
        // calls or a clear.
        mViewPager.addOnPageChangeListener(this);
        // Jumps to the first real page without animation before the timer begins.
        mViewPager.setCurrentItem(1, false);
        mHandler.removeMessages(0);
        // The first advance comes 2 s after start; the handler then spaces later ones 4 s apart.
        mHandler.sendEmptyMessageDelayed(0, 2000);
        // The dot row is attached once. This variant places it bottom-right with 10 px margins.
        if (mDots.getParent() == null) {
            mDots.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams mLayoutParams = new LayoutParams(-2, -2, Gravity.RIGHT | Gravity.BOTTOM);
            mLayoutParams.bottomMargin = 10;
            mLayoutParams.rightMargin = 10;
            addView(mDots, mLayoutParams);
        }
        mViewPager.setCurrentItem(mCurSelected);
    }

    //首尾各补一页（复制末页和首页的图片），用于循环滚动
    public void start() {
        if (mImageList.size() < 2) {
            return;
        }
        ImageView mBannerIndex1 = new ImageView(mContext);
        mBannerIndex1.setImageDrawable(mImageList.get(mImageList.size() - 1).getDrawable());
        ImageView mBannerIndex2 = new ImageView(mContext);
        mBannerIndex2.setImageDrawable(mImageList.get(0).getDrawable());
        if (mTitleList.size() >= 2) {
            mTitleList.add(0, mTitleList.get(mTitleList.size() - 1));
            mTitleList.add(mTitleList.get(1));
        }
        mImageList.add(0, mBannerIndex1);
        mImageList.add(mBannerIndex2);
        mViewPager.setAdapter(new CycleViewPagerAdapter(mImageList));
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(1, false);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
        if (mDots.getParent() == null) {
            mDots.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams mLayoutParams = new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            mLayoutParams.bottomMargin = 10;
            addView(mDots, mLayoutParams);
        }
        mViewPager.setCurrentItem(mCurSelected);
    }

    public void stop() {
        mHandler.removeMessages(0);
    }

    public void pause() {
        mHandler.removeMessages(0);
    }

    /**
     * Removing first keeps at most one pending timer message before queuing the new one.
     */
    public void resume() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE){
            resume();
        }else {
            pause();
        }
    }

    public void clear() {
        // The position is saved before the adapter is emptied, which would reset it.
        mCurSelected = mViewPager.getCurrentItem();
        stop();
        mViewPager.removeOnPageChangeListener(this);
        mImageList.clear();
        mTitleList.clear();
        mViewPager.setAdapter(new CycleViewPagerAdapter(mImageList));
        mDots.removeAllViews();
    }

    /**
     * position is a dot index (pager position minus 1), not a pager position.
     */
    private void setSelectedDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ImageView dots = (ImageView) mDots.getChildAt(i);
            if (position == i)
                dots.setImageResource(R.drawable.ic_ad_dot_selected);
            else
                dots.setImageResource(R.drawable.ic_ad_dot_unselected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // An offset of exactly 0 means the pager has settled. A copy is then swapped for its real
        // page without animation, and the title is set for that page. With 3 ads (size 5),
        // settling on 4 jumps to 1 and settling on 0 jumps to 3.
        if ((arg1 == 0)) {
            if (arg0 == mImageList.size() - 1) {
                mViewPager.setCurrentItem(1, false);
                if (mTextView != null)
                    mTextView.setText(mTitleList.get(1));
            } else if (arg0 == 0) {
                mViewPager.setCurrentItem(mImageList.size() - 2, false);
                if (mTextView != null)
                    mTextView.setText(mTitleList.get(mTitleList.size() - 2));
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // The title is read by raw pager position, which the padded mTitleList matches.
        if (mTextView != null) {
            mTextView.setText(mTitleList.get(arg0));
        }
        // Copy positions light the dot of the page they copy: the end copy lights the first dot
        // and position 0 lights the last dot. For copies the callback receives the raw pager
        // position.
        if (arg0 == mImageList.size() - 1) {
            ((ImageView) mDots.getChildAt(0)).setImageResource(R.drawable.ic_ad_dot_selected);
            ((ImageView) (mDots.getChildAt(mDots.getChildCount() - 1))).setImageResource(R.drawable.ic_ad_dot_unselected);
        } else if (arg0 == 0) {
            ((ImageView) mDots.getChildAt(0)).setImageResource(R.drawable.ic_ad_dot_unselected);
            ((ImageView) (mDots.getChildAt(mDots.getChildCount() - 1))).setImageResource(R.drawable.ic_ad_dot_selected);
        } else {
            // Converts a pager position to an ad index; with 3 ads, position 2 becomes dot 1.
            arg0--;
            setSelectedDot(arg0);
        }
        if (mRollingCallback != null)
            mRollingCallback.onPagerSelected(arg0);
    }

    public interface RollingCallback {
        void onPagerSelected(int position);
    }

    /**
     * The pages are the ImageViews in the shared list, so each view is also its own page key.
     */
    class CycleViewPagerAdapter extends PagerAdapter {

        List<ImageView> list;

        public CycleViewPagerAdapter(List<ImageView> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View view = list.get(position);
            // A view may still sit in a container when the pager asks for it again. addView throws
            // IllegalStateException for a child that already has a parent, so it is detached
            // first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
