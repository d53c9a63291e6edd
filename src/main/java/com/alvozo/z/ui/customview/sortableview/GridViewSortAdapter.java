/*
 * Binds SortableItem names to grid cells and carries out the drag-reorder animation for
 * DragSortGridView. hideView starts a drag by hiding the picked cell. Each swap animates the cells
 * between the gap and the target and records the new order in a slot-to-child list. clear then
 * moves the item in the data list to match and resets every translation. Cells are never re-bound
 * while dragging; only translations change until clear rebinds them. Subclasses supply the layout,
 * title and close-button ids.
 */
package com.alvozo.z.ui.customview.sortableview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 排序
 */
public abstract class GridViewSortAdapter<T extends SortableItem> extends BaseAdapter{

    private final static String TAG = GridViewSortAdapter.class.getSimpleName();
    /**
     * The backing list, changed in place by clear, so the caller's list reflects the new order.
     */
    protected List<T> mTypeTitle;
    private DragSortGridView mGridView;
    /**
     * The distance between neighbouring cell origins: cell size plus grid spacing. init fills it
     * in before any swap.
     */
    private int mTranslateX;
    private int mTranslateY;
    private int mHorizontalSpace;
    private int mVerticalSpace;
    private int mColsNum;
    /**
     * Maps display slot to grid child index. Each swap rebuilds it from identity, so it always
     * describes the picked item moved from its start slot to the current one.
     */
    private List<Integer> mPositionList = new ArrayList<>();
    private OnItemDeletedListener mOnItemDeletedListener;
    private Context mContext;


    /**
     * 动画相关
     */
    private boolean mInAnimation;
    /**
     * The slot where the hidden item now sits; it moves with each swap.
     */
    private int mCurrentHideItemPosition = -1;
    /**
     * The hidden item's original data position; -1 when no drag is active. getView hides the cell
     * at this position.
     */
    private int mStartHideItemPosition = -1;
    private List<AnimatorSet> mAnimatorSetList = new ArrayList<>();

    public GridViewSortAdapter(DragSortGridView gridView, Context context, List<T> typeTitle) {
        mContext = context;
        mTypeTitle = typeTitle;
        // Spacing getters exist only from API 16 on; below that both spacings stay 0, and cells
        // are assumed to abut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mHorizontalSpace = gridView.getRequestedHorizontalSpacing();
            mVerticalSpace = gridView.getVerticalSpacing();
        }

        mGridView = gridView;
    }

    public List<T> getData() {
        return mTypeTitle;
    }

    public void setData(List<T> types) {
        mTypeTitle = types;
        notifyDataSetChanged();
    }

    public OnItemDeletedListener getOnItemDeletedListener() {
        return mOnItemDeletedListener;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        mOnItemDeletedListener = onItemDeletedListener;
    }

    public void hideView(int pos) {
        // Both positions start at the picked cell and the slot map starts as identity. Rebinding
        // makes getView hide that cell.
        resetPositionList();
        mCurrentHideItemPosition = pos;
        mStartHideItemPosition = pos;
        notifyDataSetChanged();
        LogUtil.e(TAG + " : mStartHideItemPosition = " + mStartHideItemPosition);
    }

    public void clear() {
        // A drag must be active (start >= 0); otherwise get(-1) throws. Insert then remove moves
        // the item: start 2 and end 5 insert at 6, then remove index 2, leaving it at 5. With
        // start > end, the removal index is start + 1, since the insert shifted it.
        SortableItem t = mTypeTitle.get(mStartHideItemPosition);
        int start = mStartHideItemPosition;
        int end = mCurrentHideItemPosition;
        if (start < end) {
            mTypeTitle.add(end + 1, (T) t);
            mTypeTitle.remove(mStartHideItemPosition);
        } else if (start > end) {
            mTypeTitle.add(end, (T) t);
            mTypeTitle.remove(mStartHideItemPosition + 1);
        }

        mCurrentHideItemPosition = -1;
        mStartHideItemPosition = -1;

        notifyDataSetChanged();

        // After the data and views are rebound, each cell is already in its final slot. So all
        // animations are cancelled and every translation is zeroed.
        for (AnimatorSet animatorSet : mAnimatorSetList) {
            animatorSet.cancel();
        }
        mAnimatorSetList.clear();
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            mGridView.getChildAt(i).setTranslationX(0);
            mGridView.getChildAt(i).setTranslationY(0);
        }
    }

    public void init() {
        View child = mGridView.getChildAt(0);
        // Uses child 0 as the cell size, so every cell is assumed to be the same size.
        mTranslateX = child.getWidth() + mHorizontalSpace;
        mTranslateY = child.getHeight() + mVerticalSpace;
        mColsNum = mGridView.getNumColumns();
    }

    public void swap(int pos) {
        mAnimatorSetList.clear();
        // pos is the child index under the finger; r_p is the display slot it currently occupies.
        int r_p = mPositionList.indexOf(pos);
        LogUtil.e(TAG + " : r_p = " + r_p);
        if (mCurrentHideItemPosition < r_p) {
            for (int i = mCurrentHideItemPosition + 1; i <= r_p; i++) {
                View view = mGridView.getChildAt(mPositionList.get(i));
                // Moving forward, each cell between the gap and the target steps back one slot.
                // With 4 columns, a cell in slot 4 (column 0) wraps up to slot 3: x gains 3 cell
                // widths and y loses one row. Others shift left one cell.
                if (i % mColsNum == 0 && i > 0) {
                    startMoveAnimation(view, view.getTranslationX() + mTranslateX * (mColsNum - 1), view.getTranslationY() - mTranslateY);
                } else {
                    startMoveAnimation(view, view.getTranslationX() - mTranslateX, 0);
                }
            }
        } else if (mCurrentHideItemPosition > r_p) {
            for (int i = r_p; i < mCurrentHideItemPosition; i++) {
                View view = mGridView.getChildAt(mPositionList.get(i));
                // Moving backward, each cell steps forward one slot. A cell in the last column
                // wraps down to column 0 of the next row; the rest shift right.
                if ((i + 1) % mColsNum == 0) {
                    startMoveAnimation(view, view.getTranslationX() - mTranslateX * (mColsNum - 1), view.getTranslationY() + mTranslateY);
                } else {
                    startMoveAnimation(view, view.getTranslationX() + mTranslateX, 0);
                }
            }
        }

        resetPositionList();
        // Rebuilds the map from identity: start 2 moved to slot 5 yields [0,1,3,4,5,2,6,…].
        int start = mPositionList.get(mStartHideItemPosition);
        if (mStartHideItemPosition < r_p) {
            mPositionList.add(r_p + 1, start);
            mPositionList.remove(mStartHideItemPosition);
        } else if (mStartHideItemPosition > r_p) {
            mPositionList.add(r_p, start);
            mPositionList.remove(mStartHideItemPosition + 1);
        }

        mCurrentHideItemPosition = r_p;
    }

    public boolean isInAnimation() {
        return mInAnimation;
    }

    private void resetPositionList() {
        mPositionList.clear();
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            mPositionList.add(i);
        }
    }

    private void startMoveAnimation(View view, float cur_x, float cur_y) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), cur_x);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), cur_y);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.addListener(new android.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // The flag is shared by all running sets, so the first set to end clears it even
                // if others are still moving.
                mInAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mInAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        mAnimatorSetList.add(animatorSet);
        animatorSet.setDuration(300).start();
    }

    @Override
    public int getCount() {
        return mTypeTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeTitle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);

            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(getLayoutTitleId());
            holder.close = (ImageView) convertView.findViewById(getLayoutCloseId());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The close button shows only in edit mode and never on pinned cells. The listener gets
        // the bound position and must delete the item itself.
        if (mGridView.isEditMode() && position >= DragSortGridView.FIXED_ITEM) {
            holder.close.setVisibility(View.VISIBLE);
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDeletedListener != null) {
                        mOnItemDeletedListener.onDeleted(position);
                    }
                }
            });
        } else {
            holder.close.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(mTypeTitle.get(position).getName());

        // The picked item's cell stays invisible for the whole drag, marking the gap under the
        // floating image.
        if (mStartHideItemPosition == position) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public abstract int getLayoutResId();

    public abstract int getLayoutTitleId();

    public abstract int getLayoutCloseId();

    class ViewHolder {
        public TextView title;
        public ImageView close;
    }

    /**
     * 删除Item的监听器.
     */
    public interface OnItemDeletedListener {
        /**
         * Item被删除时触发.
         *
         * @param position Item position.
         */
        void onDeleted(int position);
    }
}
