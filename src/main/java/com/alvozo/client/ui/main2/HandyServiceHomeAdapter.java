/*
 * Binds each category to one row, showing its name as a heading and its entries in a grid filled
 * by a new HandyServiceHomeItemAdapter. The list is the activity's homeList held by reference, so
 * the rows follow whatever that list holds when the ListView asks for them.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.HandyserviceDataBean;
import com.alvozo.client.ui.view.GridViewForScrollView;

import java.util.List;

public class HandyServiceHomeAdapter extends BaseAdapter {
    private Context context;
    private List<HandyserviceDataBean.HandyserviceBean> foodDatas;
    private Typeface tf;
    public HandyServiceHomeAdapter(Context context, List<HandyserviceDataBean.HandyserviceBean> foodDatas, Typeface tf) {
        this.context = context;
        this.foodDatas = foodDatas;
        this.tf = tf;
    }

    @Override
    public int getCount() {
        if(foodDatas  != null){
            return foodDatas.size();
        }
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return foodDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // The bean is read before the recycling check, so the same lookup serves both new and
        // recycled rows.
        HandyserviceDataBean.HandyserviceBean bean = foodDatas.get(position);
        List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> list = bean.getList();
        if(convertView == null){
            convertView = View.inflate(context, R.layout.handy_service_item_home, null);
            viewHold = new ViewHold();
            viewHold.gridView = convertView.findViewById(R.id.gridView);
            viewHold.blank = convertView.findViewById(R.id.blank);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // A new inner adapter is built on every bind, recycled rows included, so the grid always
        // shows this position's entries rather than those of the row it was recycled from.
        HandyServiceHomeItemAdapter adapter = new HandyServiceHomeItemAdapter(context, list);
        viewHold.blank.setText(bean.getName());
        // The size is given in sp, so the heading scales with the user's text-size setting.
        viewHold.blank.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
        viewHold.gridView.setAdapter(adapter);
        return convertView;
    }

    /**
     * Caches the grid and heading views in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHold{
        private GridViewForScrollView gridView;
        private TextView blank;
    }

}
