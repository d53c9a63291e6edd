package com.alvozo.client.ui.main2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvozo.client.net.http.bean.HandyserviceDataBean;

import java.util.List;

/**
 * Serves a list of HandyserviceListBean entries by position, treating a null list as empty with no
 * items. Item ids are simply the row positions.
 */
public class SearchList2Adapter extends BaseAdapter {
    private Context context;
    private Typeface tf;
    private List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> foodDatas;

    public SearchList2Adapter(Context context, List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> foodDatas, Typeface typeface) {
        this.context = context;
        this.foodDatas = foodDatas;
        this.tf = typeface;
    }

    @Override
    public int getCount() {
        return foodDatas != null ? foodDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list's range makes List.get throw, since only null is checked.
        return foodDatas != null ? foodDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return view;
    }
}
