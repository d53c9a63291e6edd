/*
 * Binds politics-affairs news items into list rows according to their view type. getItemResId
 * picks the row layout for types 0 and 1 and keeps the parent's layout for the rest. bindView then
 * sends types 0, 1, 2, 3, 4 and 7 to a matching binder, and any other type is left as inflated.
 * Each binder gets or creates a holder kept in the row's tag, fills in the title, source, time and
 * comment count, and ends with setTitleCache. All binders share one formatter and one Date
 * instance.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.PoliticsAffairNewsBean;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 时政要闻新闻适配器
 */
public class PoliticsAffairNewsAdapter extends BaseNewsAdapter<PoliticsAffairNewsBean> {

    /**
     * Shared by every binder; each binder resets DATE from the bean's ar_time (seconds times 1000)
     * before formatting, so no earlier row's time carries over.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date DATE = new Date();

    public PoliticsAffairNewsAdapter(Activity activity, ListView listView, List<PoliticsAffairNewsBean> dataList) {
        super(activity, listView, dataList);
    }

    @Override
    public int getItemResId(int position) {
        // Starts from the parent's layout, so types other than 0 and 1 keep it; type 0 gets the
        // text-only row and type 1 the one-picture row.
        int viewType = getItemViewType(position);
        int resId = super.getItemResId(position);
        switch (viewType) {
            case 0:
                resId = R.layout.fragment_mainpager_list_text_item;
                break;
            case 1:
                resId = R.layout.fragment_politics_affair_news_item;
                break;
        }
        return resId;
    }

    @Override
    public void bindView(int position, View convertView, PoliticsAffairNewsBean bean) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                bindTextView(convertView, bean);
                break;
            case 1:
                bindOnePicView(convertView, bean);
                break;
            // Type 4 shows the play icon; types 3 and 7 use the same large-picture binder with the
            // icon INVISIBLE, which keeps its space in the layout.
            case 4:
                convertView.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
                bindLargePicView(convertView, bean, false, mLargeOptions);
                break;
            case 3:
            case 7:
                convertView.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
                bindLargePicView(convertView, bean, false, mLargeOptions);
                break;
            case 2:
                bindThreePicView(convertView, bean);
                break;
        }
    }

    private void bindThreePicView(View convertView, PoliticsAffairNewsBean bean) {
        // The holder is cached in the tag on the first bind and reused after that, the same
        // pattern every binder here follows.
        ThreePicViewHolder viewHolder = (ThreePicViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ThreePicViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The three images come from ar_pic, ar_pic1 and ar_pic2 in that order, all with
        // mThreePicOptions.
        x.image().bind(viewHolder.pic1, bean.getAr_pic(), mThreePicOptions);
        x.image().bind(viewHolder.pic2, bean.getAr_pic1(), mThreePicOptions);
        x.image().bind(viewHolder.pic3, bean.getAr_pic2(), mThreePicOptions);
        viewHolder.title.setText(bean.getAr_title());
        x.image().bind(viewHolder.logo, bean.getDwlogo(), MyApplication.sW20_H20_Circle_ImageOptions);
        viewHolder.name.setText(bean.getDwname());
        DATE.setTime(bean.getAr_time() * 1000l);
        String date = SDF.format(DATE);
        viewHolder.time.setText(date);
        viewHolder.comment_count.setText(Utils.formatCommentCount(bean.getAr_volume()));
        setTitleCache(viewHolder.title, bean.getAr_id());
    }

    private void bindTextView(View view, PoliticsAffairNewsBean bean) {
        TextViewHolder viewHolder = (TextViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new TextViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder.title.setText(bean.getAr_title());
        x.image().bind(viewHolder.logo, bean.getDwlogo(), MyApplication.sW20_H20_Circle_ImageOptions);
        viewHolder.name.setText(bean.getDwname());
        DATE.setTime(bean.getAr_time() * 1000l);
        String date = SDF.format(DATE);
        viewHolder.time.setText(date);
        viewHolder.comment_count.setText(Utils.formatCommentCount(bean.getAr_volume()));
        setTitleCache(viewHolder.title, bean.getAr_id());
    }

    private void bindOnePicView(View view, PoliticsAffairNewsBean bean) {
        OnePicViewHolder viewHolder = (OnePicViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new OnePicViewHolder(view);
            view.setTag(viewHolder);
        }
        // Unlike the other binders, this one puts dwname in newsSource and the count in comment,
        // and binds no logo.
        x.image().bind(viewHolder.image, bean.getAr_pic(), MyApplication.sW120_H80_ImageOptions);
        viewHolder.title.setText(bean.getAr_title());
        DATE.setTime(bean.getAr_time() * 1000l);
        String date = SDF.format(DATE);
        viewHolder.time.setText(date);
        viewHolder.newsSource.setText(bean.getDwname());
        viewHolder.comment.setText(Utils.formatCommentCount(bean.getAr_volume()));
        setTitleCache(viewHolder.title, bean.getAr_id());
    }

    private void bindLargePicView(View convertView, PoliticsAffairNewsBean bean, boolean showExtraText, ImageOptions options) {
        LargePicViewHolder largePicViewHolder = (LargePicViewHolder) convertView.getTag();
        if (largePicViewHolder == null) {
            largePicViewHolder = new LargePicViewHolder(convertView);
            convertView.setTag(largePicViewHolder);
        }
        x.image().bind(largePicViewHolder.image, bean.getAr_pic(), options);
        // The image view is sized to half the options' width and height, so options of 600 by 400
        // give a 300 by 200 view.
        ViewGroup.LayoutParams layoutParams = largePicViewHolder.image.getLayoutParams();
        layoutParams.height = options.getHeight() / 2;
        layoutParams.width = options.getWidth() / 2;
        largePicViewHolder.image.setLayoutParams(layoutParams);
        largePicViewHolder.title.setText(bean.getAr_title());
        x.image().bind(largePicViewHolder.logo, bean.getDwlogo(), MyApplication.sW20_H20_Circle_ImageOptions);
        largePicViewHolder.name.setText(bean.getDwname());
        DATE.setTime(bean.getAr_time() * 1000l);
        String date = SDF.format(DATE);
        largePicViewHolder.time.setText(date);
        largePicViewHolder.comment_count.setText(Utils.formatCommentCount(bean.getAr_volume()));
        // An ar_length above zero shows a badge: for type "4" it is formatted by Utils.secToTime,
        // otherwise it is the number followed by 图, so 5 gives "5图"; zero or less hides the badge.
        long number = bean.getAr_length();
        if (number > 0) {
            largePicViewHolder.number.setVisibility(View.VISIBLE);
            if (bean.getAr_type().equals("4")) {
                largePicViewHolder.number.setText(Utils.secToTime((int) number));
            } else {
                largePicViewHolder.number.setText(number + "图");
            }
        } else {
            largePicViewHolder.number.setVisibility(View.GONE);
        }
        // Both calls in this class pass false, which shows the bottom bar and leaves extra_txt as
        // it is.
        if (showExtraText) {
            largePicViewHolder.bottomBar.setVisibility(View.GONE);
            largePicViewHolder.extra_txt.setVisibility(View.VISIBLE);
        } else {
            largePicViewHolder.bottomBar.setVisibility(View.VISIBLE);
        }
        setTitleCache(largePicViewHolder.title, bean.getAr_id());
    }

    /**
     * Greys the titles of items already opened; a null view is ignored.
     */
    private void setTitleCache(TextView textView, String id) {
        if (textView == null) {
            return;
        }

        // Opens the clicked_items cache on each call; any string stored under the id turns the
        // title #999999, otherwise the normal text color is set, which a recycled row needs.
        ACache aCache = ACache.get(mContext, "clicked_items");
        if (aCache.getAsString(id) != null) {
            textView.setTextColor(Color.parseColor("#999999"));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.text));
        }
    }

    /**
     * Holder for the text-only layout; each field is matched by the R.id in its annotation when
     * the constructor injects it.
     */
    class TextViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.logo)
        RoundImageView logo;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.comment_count)
        TextView comment_count;

        public TextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Holder for the one-picture layout, injected in the same way; its subscribe field maps to
     * R.id.summary.
     */
    class OnePicViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.summary)
        TextView subscribe;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.news_source)
        TextView newsSource;
        @ViewInject(R.id.comment)
        TextView comment;

        public OnePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
