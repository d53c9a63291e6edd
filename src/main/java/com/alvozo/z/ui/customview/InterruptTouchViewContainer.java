/*
 * Lets the rows of a ListView be dragged sideways and then snapped fully open or shut.
 * onInterceptTouchEvent compares raw screen coordinates and claims the gesture once a drag passes
 * the touch slop and is mostly horizontal; at that point it picks the list row under the finger.
 * onTouchEvent scrolls that row by each finger move, and on release starts a Scroller animation
 * that computeScroll advances frame by frame. mScrollItem is the state these methods share: it
 * holds the row that is moving or open. setListView must be called before the first horizontal
 * drag, because getScrollItem reads the list.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

public class InterruptTouchViewContainer extends FrameLayout {
    
    private ListView mListView;
    private ViewGroup mScrollItem;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    
    private Scroller mScroller;
    /**
     * While this is not TOUCH_STATE_REST, onInterceptTouchEvent returns true and the gesture goes
     * to onTouchEvent instead of the children.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop = 0;
    
    /**
     * These are raw screen coordinates; onTouchEvent overwrites mLastMotionX on every move to get
     * the per-move delta.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    
    public InterruptTouchViewContainer(Context context) {
        this(context, null);
    }
    
    public InterruptTouchViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InterruptTouchViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }
    
    public void setListView(ListView listView) {
        mListView = listView;
    }
    
    @Override
    public void computeScroll() {
        if(mScrollItem == null) return;
        // Each animation frame scrolls the row and posts another invalidate, which keeps
        // computeScroll running; after the animation ends, the row is released only if it came
        // back to scrollX 0, so an open row stays the target of the outside-touch check.
        if(mScroller.computeScrollOffset()) {
            mScrollItem.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }else if(mScrollItem.getScrollX() == 0){
            mScrollItem = null;
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw coordinates are used because they are compared with the rows' global visible
        // rectangles.
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        
        // Once scrolling has begun, every later move is taken from the children without testing
        // the angle again.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                final int yDiff = Math.abs(mLastMotionY - y);
                final int xDiff = Math.abs(mLastMotionX - x);

                // a mostly horizontal drag starts scrolling the row under the finger
                if (xDiff > mTouchSlop && yDiff * 2 < xDiff) {
                    // Example: with a slop of 16, xDiff 30 and yDiff 10 start scrolling because 20
                    // < 30, while yDiff 15 does not because 30 is not less than 30.
                    mTouchState = TOUCH_STATE_SCROLLING;
                    mScrollItem = getScrollItem(x, y);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
                
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                if (mScrollItem != null){
                    Rect rect = new Rect();
                    mScrollItem.getGlobalVisibleRect(rect);
                    // touching outside the opened row closes it and consumes the event
                    if(!rect.contains(x, y)){
                        mScrollItem.scrollTo(0, 0);
                        mScrollItem = null;
                        mTouchState = TOUCH_STATE_REST;
                        return true;
                    }
                }
                break;
        }
        // Returns true only when a gesture has been claimed, either by this drag or by an earlier
        // move.
        return mTouchState == TOUCH_STATE_REST ? false : true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which raises the row's scrollX and
                // reveals content further to its right.
                int deltaX = mLastMotionX - x;
                mLastMotionX = x;
                if (mScrollItem != null)
                    mScrollItem.scrollBy(deltaX, 0);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                // When the gesture is cancelled it snaps the same way as a normal release.
                snapToDestX();
                break;
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
        }
        return true;
    }
    
    private ViewGroup getScrollItem(int x, int y) {
        // Visible children that are header views, still on screen, are never picked.
        for (int i = Math.max(0, mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition()); i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            // The rectangle starts as the child's own bounds and is turned into its visible area
            // further up the view tree, so it can be tested against the raw touch point.
            Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
            mListView.getChildVisibleRect(child, rect, null);
            if (rect.contains(x, y)) {
                return (ViewGroup) child;
            }
        }
        return null;
    }
    
    private void snapToDestX(){
        if(mScrollItem == null) return;
        // This is how far the row can scroll before its right edge meets the container's right
        // edge. Example: row 1200, container 1080 gives 120; scrollX 70 is past 60, so the row
        // animates open to 120 in 100 ms, while scrollX 50 animates it back to 0.
        int maxScrollX = mScrollItem.getWidth() - getWidth();
        if(mScrollItem.getScrollX() > maxScrollX/2){
            mScroller.startScroll(mScrollItem.getScrollX(), 0, maxScrollX - mScrollItem.getScrollX(), 0, 100);
        }else{
            mScroller.startScroll(mScrollItem.getScrollX(), 0, 0 - mScrollItem.getScrollX(), 0, 100);
        }
        // Invalidating leads to computeScroll, which drives the animation just started.
        postInvalidate();
    }
}
