package com.alvozo.z.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of a list of T: each row is inflated from getItemResId(position)
 * and filled by bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> mData = new ArrayList<>();

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        if (list != null) {
            mData.addAll(list);
        }
    }

    /**
     * Replaces the rows with a copy of list and redraws.
     */
    public void setData(List<T> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends list to the rows and redraws.
     */
    public void addAll(List<T> list) {
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemResId(position), parent, false);
        }
        bindView(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * Layout of the row at position; rows of one view type must share a layout.
     */
    public abstract int getItemResId(int position);

    public abstract void bindView(int position, View convertView, T item);
}
