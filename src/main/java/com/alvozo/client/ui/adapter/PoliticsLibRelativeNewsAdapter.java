/*
 * Shows news related to a political figure in a list with two row kinds: rows whose bean has a
 * picture use a picture layout, and all others use a text layout with the source logo.
 * getItemViewType decides the kind and getItemResId maps it to a layout. bindView then dispatches
 * to the matching bind method, which keeps its own holder in the view's tag. A click listener
 * installed on the ListView opens either the in-app article or a web page and records the article
 * in the clicked_items ACache group. It then refreshes the list so setTitleCache grays the titles
 * of read articles.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.PoliticsLibRelativeNewsBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 政知库相关新闻适配器
 */
public class PoliticsLibRelativeNewsAdapter extends BaseListAdapter<PoliticsLibRelativeNewsBean> {

    private Context mContext;
    private List<PoliticsLibRelativeNewsBean> mList;

    /**
     * ListView recycling needs view type values from 0 up to getViewTypeCount() minus one, so
     * these two constants must stay 0 and 1.
     */
    private static final int TYPE_TEXT = 0;//纯文字,无图
    private static final int TYPE_ONE_PIC = 1;//有一张图

    /**
     * One formatter and one Date are shared by every bind and overwritten each time instead of
     * being allocated per row. Both are mutable, so binding has to stay on a single thread.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
    Date DATE = new Date();

    public PoliticsLibRelativeNewsAdapter(Context context, ListView listView,
                                          List<PoliticsLibRelativeNewsBean> list) {
        super(context, list);
        this.mContext = context;
        this.mList = list;

        // Attaching here replaces any item click listener the given ListView already had.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoliticsLibRelativeNewsBean item = getItem(position);

                // A bean with no external link (ar_wl null or empty) opens the native article
                // screen with the fields that screen reads. A bean with a link opens that URL in
                // WebViewActivity instead.
                if (TextUtils.isEmpty(item.getAr_wl())) {
                    Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                    intent.putExtra("id", item.getAr_id());
                    intent.putExtra("type", item.getAr_type());
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("cate_id", item.getAr_cateid());
                    intent.putExtra("userpic", item.getAr_userpic());
                    intent.putExtra("ly", item.getCname());
                    intent.putExtra("pic", item.getAr_pic());
                    intent.putExtra("is_politics_affair", false);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", item.getAr_title());
                    intent.putExtra("url", item.getAr_wl());
                    mContext.startActivity(intent);
                }

                //新闻列表点击后就把实体类JSON化存入分组缓存，实现已读未读
                ACache.get(mContext, "clicked_items").put(item.getAr_id(), JSON.toJSONString(item));

                // Rebinding the visible rows lets setTitleCache see the entry just written, so the
                // clicked title turns gray right away.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-empty ar_pic selects the picture layout; a null or empty one falls back to the
        // text layout.
        if (!TextUtils.isEmpty(getItem(position).getAr_pic()))
            return TYPE_ONE_PIC;
        return TYPE_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_TEXT and
        // TYPE_ONE_PIC.
        return 2;
    }

    @Override
    public int getItemResId(int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TEXT:
                return R.layout.fragment_mainpager_list_text_item;
            case TYPE_ONE_PIC:
                return R.layout.fragment_politics_affair_news_item;
        }
        // Reached only for a type outside the two constants, which getItemViewType never returns.
        return R.layout.fragment_mainpager_list_text_item;
    }

    @Override
    public void bindView(int position, View convertView, PoliticsLibRelativeNewsBean bean) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TEXT:
                bindTextView(convertView, bean);
                break;
            case TYPE_ONE_PIC:
                bindOnePicView(convertView, bean);
                break;
        }
    }

    /**
     * 绑定TEXT视图
     * @param convertView
     * @param bean
     */
    private void bindTextView(View convertView, PoliticsLibRelativeNewsBean bean) {

        // Text and picture rows use different holder classes. ListView only hands back a view of
        // the same type, so the cast matches the view's layout.
        TextViewHolder holder = (TextViewHolder) convertView.getTag();
        if (null == holder) {//分别初始化views
            holder = new TextViewHolder(convertView);//自定义holder
            convertView.setTag(holder);
        }

        holder.title.setText(bean.getAr_title());
        x.image().bind(holder.logo, bean.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);

        holder.name.setText(bean.getCname());

        // ar_time is in seconds and Date expects milliseconds, so 1500 becomes 1,500,000 before it
        // is formatted as month-day hour:minute in the default time zone.
        long l = bean.getAr_time();
        l *= 1000;
        DATE.setTime(l);
        String time = SDF.format(DATE);
        holder.time.setText(time);

        holder.comment_count.setText(Utils.formatCommentCount(bean.getAr_volume()));

        setTitleCache(holder.title, bean.getAr_id());
    }

    /**
     * 绑定ONE_PIC视图
     * @param convertView
     * @param bean
     */
    private void bindOnePicView(View convertView, PoliticsLibRelativeNewsBean bean) {

        OnePicViewHolder holder = (OnePicViewHolder) convertView.getTag();
        if (null == holder) {//分别初始化views
            holder = new OnePicViewHolder(convertView);//自定义holder
            convertView.setTag(holder);
        }

        // Picture rows show the article image; text rows load the source's userpic instead.
        x.image().bind(holder.image, bean.getAr_pic(), MyApplication.sW120_H80_ImageOptions);

        holder.title.setText(bean.getAr_title());

        long l = bean.getAr_time();
        l *= 1000;
        DATE.setTime(l);
        String time = SDF.format(DATE);
        holder.time.setText(time);

        holder.newsSource.setText(bean.getCname());

        holder.comment.setText(Utils.formatCommentCount(bean.getAr_volume()));

        setTitleCache(holder.title, bean.getAr_id());
    }

    /**
     * 设置某一行是否被点击过，改变title的颜色
     * @param title
     * @param ar_id
     */
    private void setTitleCache(TextView title, String ar_id) {
        if (null == title)
            return;

        // Any cached entry under the article id marks it read, whatever its content; the click
        // listener writes these entries.
        String itemCache = ACache.get(mContext, "clicked_items").getAsString(ar_id);
        // Both branches set a color because a recycled title may still carry the gray of a
        // previously read article.
        if (null != itemCache) {
            title.setTextColor(Color.parseColor("#999999"));
        }
        else
            title.setTextColor(mContext.getResources().getColor(R.color.text));
    }

    /**
     * Holder for text-only rows, which also show the source logo and a formatted comment count.
     */
    class TextViewHolder {

        @ViewInject(R.id.logo)
        RoundImageView logo;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.time)
        TextView time;

        @ViewInject(R.id.comment_count)
        TextView comment_count;

        public TextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * 属于ONE_PIC种类的新闻view的Holder
     */
    class OnePicViewHolder {

        @ViewInject(R.id.image)
        ImageView image;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.summary)
        TextView subscribe;

        @ViewInject(R.id.news_source)
        TextView newsSource;

        @ViewInject(R.id.time)
        TextView time;

        @ViewInject(R.id.comment)
        TextView comment;

        public OnePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
