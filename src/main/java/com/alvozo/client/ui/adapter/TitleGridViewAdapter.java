/*
 * Lays out categories in a grid grouped under section headers. setData buckets the beans by
 * getTitle in order of first appearance. The flat adapter positions then run as each group's
 * header followed by that group's items. isTitle, getTitle and getItem map a flat position back to
 * a group by subtracting each group's size plus one. The span lookup makes headers span four
 * columns, and view types tell headers and items apart. Tapping an item's label reports its bean
 * to the OnItemClicked listener.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.TitleBeanExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleGridViewAdapter extends RecyclerView.Adapter {

    /**
     * One inner list per distinct title. Every inner list holds at least one bean, which getTitle
     * relies on when it reads get(0).
     */
    private List<List<TitleBeanExt>> mTitleList = new ArrayList<>();
    private Context mContext;

    private OnItemClicked mOnItemClicked;
    public void setOnItemClickedListener(OnItemClicked onItemClicked) {
        mOnItemClicked = onItemClicked;
    }

    public TitleGridViewAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setData(List<TitleBeanExt> list){
        mTitleList.clear();
        // Maps each title to its group index; HashMap also accepts a null title, which then forms
        // its own group. Titles A, B, A give [[A1, A2], [B1]].
        Map<String, Integer> indexesMap = new HashMap<>();
        for (TitleBeanExt titleBean : list) {
            int index;
            String title = titleBean.getTitle();
            if (indexesMap.get(title) == null) {
                index = indexesMap.size();
                indexesMap.put(title, index);
                mTitleList.add(new ArrayList<TitleBeanExt>());
            }
            index = indexesMap.get(title);
            mTitleList.get(index).add(titleBean);
        }
        notifyDataSetChanged();
    }

    public List<List<TitleBeanExt>> getData() {
        return mTitleList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must use a GridLayoutManager; any other manager fails this cast.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes 4 spans and an item 1, so with a span count of 4 each header
                // fills a row of its own.
                return isTitle(position) ? 4 : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers are recognised by their layout id, which getItemViewType returns as their view
        // type; items keep the default type 0.
        if (viewType == R.layout.view_item_grid_view_title) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_grid_view_title, null);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_item_grid_view_sort, null);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(this.isTitle(position)) {
            ((TitleViewHolder) holder).title.setText(getTitle(position));
        }else{
            final TitleBeanExt bean = getItem(position);
            ItemViewHolder itemViewHolder=(ItemViewHolder) holder;
            itemViewHolder.title.setText(bean.getCate_name());
            // The close icon is hidden but keeps its space, so item cells keep the same size.
            itemViewHolder.close.setVisibility(View.INVISIBLE);
            // The listener is replaced on every bind so a recycled cell reports the bean it now
            // shows.
            itemViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClicked != null) {
                        mOnItemClicked.onClicked(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Each group adds one header plus its items: groups of 2 and 1 give 3 + 2 = 5 positions.
        int length = 0;
        for(List<TitleBeanExt> list : mTitleList){
            length += list.size() + 1;
        }
        return length;
    }

    @Override
    public int getItemViewType(int position) {
        if (isTitle(position)) {
            return R.layout.view_item_grid_view_title;
        }
        return super.getItemViewType(position);
    }

    /**
     * Position 0 counts as the first header. Later headers follow each group: with groups of 2 and
     * 1, position 3 minus 3 reaches 0, so it is the second header.
     */
    private boolean isTitle(int position) {
        if (position == 0) {
            return true;
        }
        for(List<TitleBeanExt> list : mTitleList){
            position -= list.size() + 1;
            if (position == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the groups until the remaining position goes negative. For position 3 with groups of 2
     * and 1, 3 - 3 = 0 and then 0 - 2 = -2, so the second group's title is used. Returns "#" for a
     * null title or when the lookup throws.
     */
    private String getTitle(int position) {
        try {
            if(position == 0) {
                String title = mTitleList.get(0).get(0).getTitle();
                return title == null ? "#" : title;
            }
            for(List<TitleBeanExt> list : mTitleList){
                position -= list.size()+1 ;
                if(position < 0) {
                    String title = list.get(0).getTitle();
                    return title == null ? "#" : title;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "#";
    }

    /**
     * Once the position drops below zero it is an offset back from the end of that group. With
     * groups of 2 and 1, position 4 gives 4 - 3 = 1, then 1 - 2 = -1, so the result is get(-1 +
     * 1), the second group's only bean. Returns null past the last item.
     */
    private TitleBeanExt getItem(int position) {
        for(List<TitleBeanExt> list : mTitleList){
            position -= list.size()+1 ;
            if(position < 0) {
                return list.get(position + list.size());
            }
        }
        return null;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView close;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.view_item_grid_view_sort_title);
            close=(ImageView) itemView.findViewById(R.id.close);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Receives the bean whose label was tapped; no call is made while no listener is set.
     */
    public interface OnItemClicked {
        void onClicked(TitleBeanExt titleBean);
    }
}
