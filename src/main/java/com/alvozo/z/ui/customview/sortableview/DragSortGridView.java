/*
 * A grid whose cells can be reordered by dragging while edit mode is on; a long press or
 * setEditMode turns it on, and the back key turns it off. Touches become down, move and up
 * messages on a static handler. On down, the touched cell is hidden and a bitmap of it floats in
 * its own window. On move, that window follows the finger and the adapter animates neighbours
 * aside. On up, the adapter commits the new order. The grid, floating view and container are
 * static fields, so they always refer to the last grid built and the last container set.
 */
package com.alvozo.z.ui.customview.sortableview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragSortGridView extends GridView implements AdapterView.OnItemLongClickListener{

    private final static String TAG = DragSortGridView.class.getSimpleName();
    /**
     * Cells at positions 0 and 1 are pinned: they can't be picked up, dropped onto, or given a
     * close button.
     */
    public final static int FIXED_ITEM = 2;
    private final static int MSG_DOWN = 0;
    private final static int MSG_MOVE = 1;
    private final static int MSG_UP = 2;
    /**
     * Written only by initialize, so it is the most recently constructed grid; the handler reaches
     * the grid only through this field.
     */
    private static DragSortGridView sDragSortGridView;
    //记录拖动时选中的item, 这里ImageView用于显示拖动中的item
    private static ImageView sDragItemView;
    private static WindowManager sWindowManager;
    /**
     * Reused for every drag: x and y are rewritten on each move, so the floating image never needs
     * a new params object.
     */
    private static WindowManager.LayoutParams sDragItemLayoutParams;

    /**
     * Must be set before edit-mode dragging starts, because the move branch of onTouchEvent calls
     * it without a null check.
     */
    private static SortGridViewContainer sSortGridViewContainer;
    /**
     * The grid child whose drawing cache became the drag bitmap; kept so its cache can be
     * destroyed once the drag ends.
     */
    private static View sView;

    private boolean mEditMode;     // 编辑模式下才能拖动item

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSortGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /**
     * Points the static fields at this grid and registers itself as the long-press handler that
     * starts edit mode.
     */
    private void initialize() {
        sDragSortGridView = this;
        sDragItemView = new ImageView(getContext());
        sWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        sDragItemLayoutParams = new WindowManager.LayoutParams();

        setOnItemLongClickListener(this);
    }

    public static void setContainer(SortGridViewContainer container) {
        sSortGridViewContainer = container;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with unbounded height so every item is laid out inside the scroll container
        int MeasureSpec_HEIGHT = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, MeasureSpec_HEIGHT);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's init reads child 0's size, so edit mode starts only once at least
        // FIXED_ITEM cells are laid out. Returning true consumes the long press.
        if(getChildCount() >= FIXED_ITEM){
            ((GridViewSortAdapter)getAdapter()).init();
            mEditMode = true;
            ((GridViewSortAdapter)getAdapter()).notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mEditMode == false) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getAction() & ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Dropping any queued message of the same kind keeps only the newest point
                // pending. This stops a backlog of stale positions building up.
                if (sHandler.hasMessages(MSG_DOWN)) {
                    sHandler.removeMessages(MSG_DOWN);
                }
                Message down = Message.obtain();
                // The RectF only carries the data: left/top hold the point relative to the grid,
                // for pointToPosition. Right/bottom hold the raw screen point, used to place the
                // floating window.
                down.obj = new RectF(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
                down.what = MSG_DOWN;
                sHandler.sendMessage(down);
                break;

            case MotionEvent.ACTION_MOVE:
                if (sHandler.hasMessages(MSG_MOVE)) {
                    sHandler.removeMessages(MSG_MOVE);
                }
                Message move = Message.obtain();
                move.obj = new RectF(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
                move.what = MSG_MOVE;
                sHandler.sendMessage(move);

                int[] location3 = new int[2];
                sSortGridViewContainer.getLocationOnScreen(location3);
                int top = location3[1];
                // The container scrolls itself when the finger nears an edge. For example, with
                // the container top at 300 and rawY at 350, the gap of 50 is under 100, so it
                // scrolls up by 100 px.
                if ((int) (ev.getRawY() - top) < 100) {
                    sSortGridViewContainer.smoothScrollBy(0, -100);
                } else if ((int) ev.getRawY() > top + sSortGridViewContainer.getHeight() - 100) {
                    sSortGridViewContainer.smoothScrollBy(0, 100);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sHandler.hasMessages(MSG_UP)) {
                    sHandler.removeMessages(MSG_UP);
                }
                Message up = Message.obtain();
                up.obj = new RectF(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
                up.what = MSG_UP;
                sHandler.sendMessage(up);
                break;
        }

        // Every event is consumed in edit mode, so GridView's own click and scroll handling never
        // sees the gesture.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only leaves edit mode; rebinding hides the close buttons. The key is consumed so
        // the activity isn't closed too.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEditMode) {
            mEditMode = false;
            ((GridViewSortAdapter)getAdapter()).notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Touch handling runs here, one message per queued event, on the looper of the thread that
     * loads this class. All state it uses is static.
     */
    private static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (sDragSortGridView == null) {
                return;
            }
            int action = msg.what;
            RectF rect = (RectF) msg.obj;
            switch (action) {
                case MSG_DOWN:
                    // The null parent shows that no drag window is showing yet, which stops a
                    // second down from adding the view twice.
                    if (sDragItemView.getParent() == null) {
                        int win_x = (int) rect.right;
                        int win_y = (int) rect.bottom;

                        final int pos = sDragSortGridView.pointToPosition((int) rect.left, (int) rect.top);
                        if (pos >= FIXED_ITEM) {
                            /*
                               隐藏选中的item
                             */
                            if (sSortGridViewContainer != null) {
                                sSortGridViewContainer.setScrollEnabled(false);
                            }
                            ((GridViewSortAdapter) sDragSortGridView.getAdapter()).hideView(pos);
                            // getChildAt is given the adapter position as a child index. That
                            // holds because the tall measure keeps every cell as a child from
                            // index 0.
                            sView = sDragSortGridView.getChildAt(pos);
                            sView.setDrawingCacheEnabled(true);
                            Bitmap bitmap = sView.getDrawingCache();
                            sDragItemView.setImageBitmap(bitmap);      // 显示用于拖动的View
                            sDragItemLayoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
                            sDragItemLayoutParams.width = bitmap.getWidth();
                            sDragItemLayoutParams.height = bitmap.getHeight();
                            // Centres the image on the finger: a 200 px wide bitmap under rawX 500
                            // gives x = 400.
                            sDragItemLayoutParams.x = win_x - sDragItemLayoutParams.width / 2;
                            sDragItemLayoutParams.y = win_y - sDragItemLayoutParams.height/2;
                            // NOT_TOUCHABLE lets touches pass through the floating image, so the
                            // following move and up events still reach this grid.
                            sDragItemLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                            sDragItemLayoutParams.format = PixelFormat.TRANSLUCENT;
                            sDragItemLayoutParams.windowAnimations = 0;
                            sWindowManager.addView(sDragItemView, sDragItemLayoutParams);
                        }
                    }
                    break;

                case MSG_MOVE:
                    if (sDragItemView.getParent() != null) {
                        float win_x = rect.right;
                        float win_y = rect.bottom;

                        sDragItemLayoutParams.x = (int) (win_x - sDragItemView.getWidth() / 2);
                        sDragItemLayoutParams.y = (int) (win_y - sDragItemView.getHeight()/2);
                        sWindowManager.updateViewLayout(sDragItemView, sDragItemLayoutParams);

                        // Each point is tested against the grid's cells. A swap starts only over a
                        // non-pinned cell, and only when no shift animation is running, so
                        // animations never overlap.
                        int pos = sDragSortGridView.pointToPosition((int) rect.left, (int) rect.top);
                        if (pos != AdapterView.INVALID_POSITION) {
                            if (!((GridViewSortAdapter) sDragSortGridView.getAdapter()).isInAnimation()) {
                                Log.e(TAG, "position = " + pos);
                                if (pos >= FIXED_ITEM) {
                                    ((GridViewSortAdapter) sDragSortGridView.getAdapter()).swap(pos);
                                }
                            }
                        }
                    }
                    break;

                case MSG_UP:
                    if (sDragItemView.getParent() != null) {
                        // Teardown is posted to the drag view's queue so it runs after the current
                        // message. The order is: remove the window, commit the order through
                        // clear, free the cache, and restore scrolling.
                        sDragItemView.post(new Runnable() {
                            @Override
                            public void run() {
                                sWindowManager.removeView(sDragItemView);
                                ((GridViewSortAdapter) sDragSortGridView.getAdapter()).clear();
                                sView.destroyDrawingCache();
                                if (sSortGridViewContainer != null) {
                                    sSortGridViewContainer.setScrollEnabled(true);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Turning edit mode on reads cell size through init, so at least one child must be laid out.
     * Either way the adapter rebinds to show or hide the close buttons.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        if (editMode) {
            ((GridViewSortAdapter)getAdapter()).init();
        }
        ((GridViewSortAdapter)getAdapter()).notifyDataSetChanged();
    }
}
