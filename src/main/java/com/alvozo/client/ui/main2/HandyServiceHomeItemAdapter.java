/*
 * Fills a grid of service entries, each showing a name and a logo loaded through Glide. Tapping an
 * entry's layout opens WebViewActivity with that entry's title and url. Type 0 inflates the
 * category-cell layout and any other type an alternate layout, and both must contain the same
 * three view ids. clearAll and addAll change the held list in place and then refresh.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.HandyserviceDataBean;
import com.alvozo.client.ui.main.WebViewActivity;

import java.util.List;

public class HandyServiceHomeItemAdapter extends BaseAdapter {

    private Context context;
    private List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> foodDatas;
    /**
     * Picks the row layout in getView; the two-argument constructor leaves it at 0.
     */
    private int type = 0;
    /**
     * Shared by every image load from this adapter, so the placeholder, error image and
     * dontAnimate set in the constructor apply to each row.
     */
    RequestOptions requestOptions = new RequestOptions();

    public HandyServiceHomeItemAdapter(Context context, List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> foodDatas) {
        this.context = context;
        this.foodDatas = foodDatas;
        requestOptions.placeholder(R.drawable.image);//设置占位图片
        requestOptions.error(R.drawable.image);//设置加载失败的图片
        requestOptions.dontAnimate();
    }

    public HandyServiceHomeItemAdapter(Context context, List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> foodDatas, int type) {
        this.context = context;
        this.foodDatas = foodDatas;
        this.type = type;
        requestOptions.placeholder(R.drawable.image);//设置占位图片
        requestOptions.error(R.drawable.image);//设置加载失败的图片
        requestOptions.dontAnimate();
    }

    @Override
    public int getCount() {
        if (foodDatas != null) {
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

    public void clearAll() {
        // Empties the list passed to the constructor, which is the caller's own list object, so
        // the caller sees it emptied too.
        foodDatas.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> datas) {
        // Appends to that same caller-owned list, then redraws.
        foodDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            // The layout is chosen only when inflating; a recycled view keeps the layout it was
            // created with, which matches because type is fixed for the adapter's lifetime.
            if (type == 0) {
                convertView = View.inflate(context, R.layout.handy_service_item_home_category, null);
            } else {
                convertView = View.inflate(context, R.layout.handy_service_item_home2, null);
            }
            viewHold = new ViewHold();
            viewHold.mlinearLayout = (LinearLayout) convertView.findViewById(R.id.mlinearLayout);
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.item_home_name);
            viewHold.iv_icon = (ImageView) convertView.findViewById(R.id.item_album);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // With a null list, getCount still reports rows, and this guard leaves those inflated rows
        // empty.
        if (foodDatas != null) {
            // The entry's title and url are captured as final locals, and each bind replaces the
            // click listener, so a tap always opens the entry currently bound to this row.
            final HandyserviceDataBean.HandyserviceBean.HandyserviceListBean listBean = foodDatas.get(position);
            final String title = listBean.getName();
            final String url = listBean.getUrl();
            viewHold.mlinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
            viewHold.tv_name.setText(listBean.getName());
            // Glide's into() on the reused ImageView replaces any load still pending for the row's
            // previous entry, so a late image cannot land on the wrong row.
            Glide.with(context).load(listBean.getLogo()).apply(requestOptions).into(viewHold.iv_icon);
        }
        return convertView;
    }

    private static class ViewHold {
        private LinearLayout mlinearLayout;
        private ImageView iv_icon;
        private TextView tv_name;
    }
}
