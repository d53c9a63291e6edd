/* Stand-in for the refresh library's SmoothRefreshLayout: wraps one content view, refreshes on pull-down and loads more at the end. */
package me.dkzwm.widget.srl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Pulling down at the top of the content (or autoRefresh) starts a refresh; pulling up at its end,
 * or scrolling it until it reaches its end, starts a load-more (autoLoadMore). Either calls
 * onRefreshBegin and shows the header or footer; refreshComplete ends it with onRefreshComplete.
 */
public class SmoothRefreshLayout extends FrameLayout {

    /** The app's refresh and load-more callbacks. */
    public interface OnRefreshListener {
        /** isRefresh is true for a refresh, false for a load-more. */
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete(boolean isSuccessful);
    }

    private static final int IDLE = 0, REFRESHING = 1, LOADING_MORE = 2;

    private OnRefreshListener mListener;
    private View mHeaderView;
    private View mFooterView;
    private boolean mDisableRefresh;
    private boolean mDisableLoadMore;
    private int mState = IDLE;
    private float mDownY;
    private boolean mPulled;
    private final int mPullDistance;

    /** Whether the content was at its end when last checked; load-more starts on arriving there. */
    private boolean mAtEnd;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContentView();
            boolean atEnd = content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1);
            if (atEnd && !mAtEnd) {
                autoLoadMore();
            }
            mAtEnd = atEnd;
        }
    };

    /** RecyclerView content reports its scrolls here too, also where no frame is drawn. */
    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            mScrollListener.onScrollChanged();
        }
    };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        header.setVisibility(mState == REFRESHING ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        footer.setVisibility(mState == LOADING_MORE ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setDisableRefresh(boolean disable) {
        mDisableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    public boolean isLoadingMore() {
        return mState == LOADING_MORE;
    }

    /** Starts a refresh on the next loop turn, as a pull would: onRefreshBegin(true). */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                begin(REFRESHING);
            }
        });
    }

    public void autoRefresh(boolean atOnce, boolean smooth) {
        autoRefresh();
    }

    /** Starts a load-more at once, unless disabled or busy: onRefreshBegin(false). */
    public void autoLoadMore() {
        if (!mDisableLoadMore) {
            begin(LOADING_MORE);
        }
    }

    private void begin(int state) {
        if (mState != IDLE || mListener == null) {
            return;
        }
        mState = state;
        showIndicators();
        mListener.onRefreshBegin(state == REFRESHING);
    }

    /** Ends the running refresh or load-more and reports it through onRefreshComplete. */
    public void refreshComplete(boolean isSuccessful) {
        if (mState == IDLE) {
            return;
        }
        mState = IDLE;
        showIndicators();
        if (mListener != null) {
            mListener.onRefreshComplete(isSuccessful);
        }
    }

    private void showIndicators() {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(mState == REFRESHING ? VISIBLE : GONE);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(mState == LOADING_MORE ? VISIBLE : GONE);
        }
    }

    /** The first child that is neither header nor footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    /** One pull per gesture: a pull far enough starts a refresh (at the top) or a load-more (at the end). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null && !mPulled && mState == IDLE) {
            float dy = ev.getY() - mDownY;
            if (dy > mPullDistance && !mDisableRefresh && !content.canScrollVertically(-1)) {
                mPulled = true;
                begin(REFRESHING);
            } else if (dy < -mPullDistance && !content.canScrollVertically(1)) {
                mPulled = true;
                autoLoadMore();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        View content = getContentView();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).removeOnScrollListener(mRecyclerScrollListener);
            ((RecyclerView) content).addOnScrollListener(mRecyclerScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }
}
