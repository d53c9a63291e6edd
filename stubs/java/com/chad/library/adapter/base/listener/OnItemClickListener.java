/* Stand-in for the quick adapter library's OnItemClickListener (2.x API): a touch listener that reports row taps. */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Added with RecyclerView.addOnItemTouchListener; a tap on a data row calls onSimpleItemClick with its data position. */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private float mDownX;
    private float mDownY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // A tap here is only an up within touch slop of its down, with no time limit, whereas
            // the library detects taps with a gesture detector.
            if (child != null && Math.abs(e.getX() - mDownX) < slop && Math.abs(e.getY() - mDownY) < slop
                    && rv.getAdapter() instanceof BaseQuickAdapter) {
                BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                int position = rv.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                if (position >= 0) {
                    onSimpleItemClick(adapter, child, position);
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
