/*
 * Binds video list rows, loading each item's image with the shared application image options and
 * setting its name. Holders are cached in the view tag so injection happens once per recycled
 * view.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.CloudTVListItemBean;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 视频列表适配器
 */
public class CloudTVAdapter extends BaseListAdapter<CloudTVListItemBean> {
    public CloudTVAdapter(Context context, List<CloudTVListItemBean> list) {
        super(context, list);
    }

    @Override
    public void bindView(int i, View view, CloudTVListItemBean bean) {
        // A missing tag means a freshly inflated view, so a holder is injected and stored on it.
        CloudTVAdapter.ViewHolder holder = (CloudTVAdapter.ViewHolder) view.getTag();
        if (holder == null) {
            holder = new CloudTVAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        x.image().bind(holder.image, bean.getImg(), MyApplication.sImageOptions);
        holder.name.setText(bean.getName());
    }

    @Override
    public int getItemResId(int i) {
        return R.layout.fragment_tvlist_item;
    }

    class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.name)
        TextView name;//标题
        /**
         * Injected from the layout, but bindView sets only the image and name.
         */
        @ViewInject(R.id.describe)
        TextView describe;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.date)
        TextView date;
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
