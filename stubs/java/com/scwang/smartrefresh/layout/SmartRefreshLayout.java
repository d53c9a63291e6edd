/* Stand-in for the smart refresh library's SmartRefreshLayout (1.x API): wraps one content view and refreshes on pull-down. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Pulling down at the top of the content (or autoRefresh) shows the header and calls onRefresh; finishRefresh hides it. */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mListener;
    private View mHeader;
    private boolean mEnableRefresh = true;
    private boolean mRefreshing;
    private float mDownY;
    private final int mPullDistance;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mRefreshing = false;
            if (mHeader != null) {
                mHeader.setVisibility(GONE);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @Override
    public RefreshLayout setRefreshHeader(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        header.setVisibility(mRefreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** Load-more is not offered by this stand-in; the flag is accepted for the callers. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** Starts a refresh, as a pull would. */
    @Override
    public RefreshLayout autoRefresh() {
        if (!mRefreshing && mEnableRefresh) {
            mRefreshing = true;
            removeCallbacks(mFinish);
            if (mHeader != null) {
                mHeader.setVisibility(VISIBLE);
            }
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Hides the header after the delay in milliseconds. */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        if (mRefreshing) {
            removeCallbacks(mFinish);
            postDelayed(mFinish, delayed);
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mPullDistance) {
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (content != null && content != mHeader && !content.canScrollVertically(-1)) {
                autoRefresh();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
