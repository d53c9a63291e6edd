/*
 * Draws the category menu, highlighting the entry at selectItem and giving the rows just above and
 * below it their own backgrounds. Because each row's look depends on its distance from the
 * selection, the activity sets selectItem and then invalidates the whole list rather than
 * rebinding one row.
 */
package com.alvozo.client.ui.main2;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvozo.client.R;

import java.util.List;

public class HandyServiceMenuAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Starts at 0 so the first category is highlighted before any tap.
     */
    private int selectItem = 0;
    private Typeface tf;
    public HandyServiceMenuAdapter(Context context, List<String> list, Typeface tf) {
        this.list = list;
        this.context = context;
        this.tf = tf;
    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Only stores the index; callers must refresh the list for the change to show.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view ;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.handy_service_item_menu, null);
            viewHolder.item_relative = (RelativeLayout) view.findViewById(R.id.item_relative);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.item_name);
            viewHolder.item_left = (LinearLayout)view.findViewById(R.id.item_left);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each branch sets the text colour, marker visibility, typeface and size, so a recycled
        // view does not carry these from its previous position.
        if (position == selectItem) {
            viewHolder.tv_name.setBackgroundColor(0xFFFFFFFF);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.handy_red));
            viewHolder.item_left.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setTypeface(tf);
            // Selected text is drawn at 14 sp, against 12 sp for the other rows.
            viewHolder.tv_name.setTextSize(COMPLEX_UNIT_SP,14);
        } else {
            // With selectItem 3, position 4 gets the first back drawable and position 2 the
            // second, both on a white container, while all other rows get the first drawable.
            if (position == selectItem + 1) {
                viewHolder.item_relative.setBackgroundColor(0xFFFFFFFF);
                viewHolder.tv_name.setBackground(context.getResources().getDrawable(R.drawable.handy_service_menuback));
            } else if (position == selectItem - 1) {
                viewHolder.item_relative.setBackgroundColor(0xFFFFFFFF);
                viewHolder.tv_name.setBackground(context.getResources().getDrawable(R.drawable.handy_service_menuback2));
            } else {
                // Resource 0 removes the white container background this recycled view may have
                // had as a neighbour.
                viewHolder.item_relative.setBackgroundResource(0);
                viewHolder.tv_name.setBackground(context.getResources().getDrawable(R.drawable.handy_service_menuback));
            }
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.handy_no));
            viewHolder.item_left.setVisibility(View.GONE);
            viewHolder.tv_name.setTypeface(tf);
            viewHolder.tv_name.setTextSize(COMPLEX_UNIT_SP,12);
        }
        viewHolder.tv_name.setText(list.get(position));
        return view;
    }
    static class ViewHolder {
        private RelativeLayout item_relative;
        private TextView tv_name;
        private LinearLayout item_left;
    }
}
