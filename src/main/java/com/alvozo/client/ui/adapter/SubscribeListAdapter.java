/*
 * Shows the subscribed organizations in a ListView: getItemResId gives one row layout for every
 * position, and bindView fills each row's logo, name and count from its SubscribeBean.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.SubscribeBean;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.x;

/**
 * The user's subscriptions: logo, name and subscriber count of each subscribed organization.
 */
public class SubscribeListAdapter extends BaseListAdapter<SubscribeBean> {

    public SubscribeListAdapter(Activity activity, ListView listView, List<SubscribeBean> list) {
        super(activity, list);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.activity_list1_subscribe_item;
    }

    @Override
    public void bindView(int position, View convertView, SubscribeBean item) {
        // The logo loads through xUtils with the app's shared image options; the count line is
        // dwsub followed by " 订阅", so a dwsub of 120 shows as "120 订阅".
        x.image().bind((ImageView) convertView.findViewById(R.id.image), item.getPhoto(), MyApplication.sImageOptions);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getCname());
        ((TextView) convertView.findViewById(R.id.count)).setText(item.getDwsub() + " 订阅");
    }
}
