/*
 * Adapts a list of news beans to a ListView in which every row takes one of fifteen layouts,
 * picked from the bean's ar_type string. getItemViewType maps ar_type to a view type, getItemResId
 * maps that type to a layout, and bindView sends the row to one bind method per layout. Each bind
 * method caches a holder of injected views in the view's tag and fills it, mostly loading images
 * with Glide and formatting epoch-second times. Some rows do more work while binding: they build a
 * nested horizontal RecyclerView, start an ad banner, or fire network requests that fill four text
 * rows per tab when they finish.
 */
package com.alvozo.client.ui.main3.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.main3_index_askHttpDao;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean3.Main3IndexAskBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.client.ui.main2.PoliticsAffair2Activity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Generic over any BaseNewsBean subtype, so subclasses can feed richer beans while reusing the
 * same type mapping and bind logic. The TYPE_ constants run from 0 to 14 with no gaps, which
 * matches the count returned by getViewTypeCount.
 */
public class Base3NewsAdapter<T extends BaseNewsBean> extends BaseListAdapter<T> {
    /**
     * View type ids; ListView-style recycling needs each one to lie in 0 through
     * getViewTypeCount() - 1.
     */
    protected static final int TYPE_TEXT = 0;
    protected static final int TYPE_ONE_PIC = 1;
    protected static final int TYPE_THREE_PIC = 2;
    protected static final int TYPE_LARGE_PIC = 3;
    protected static final int TYPE_VIDEO = 4;
    protected static final int TYPE_AD = 5;
    protected static final int TYPE_HEAD = 6;
    protected static final int TYPE_LARGE_PIC2 = 7;
    protected static final int TYPE_ZW = 8;
    protected static final int TYPE_VR = 9;//VR
    protected static final int TYPE_HANGPAI = 10;//航拍
    protected static final int TYPE_ACTIVITY = 11;//活动
    protected static final int TYPE_LIVESHOW = 12;
    protected static final int TYPE_LISTADSHOW = 13;
    protected static  final int TYPE_ASK_ZHENG=14;
    /**
     * Kept for subclasses; nothing in the code shown reads it after the constructor stores it.
     */
    protected ListView mListView;
    /**
     * Used for Glide requests, resources, asset fonts and every startActivity call made by the
     * click listeners below.
     */
    protected Activity mContext;

    /**
     * Shared formatter and Date reused by every row bind; each bind sets DATE's time before
     * formatting, so no row reads another row's value.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
    private Date DATE = new Date();

    /**
     * Static and public, so every constructor call replaces the options seen by all adapter
     * instances and by any outside reader.
     */
    public static RequestOptions requestOptions;
    public static ImageOptions mLargeOptions;
    public static ImageOptions mADOptions;
    public static ImageOptions mHeadOptions;
    public static ImageOptions mThreePicOptions;
    public static ImageOptions mRelative208ImageOptions;
    public static ImageOptions activitymLargeOptions;
    /**
     * Glide options for ad images: a center crop, then corners rounded by 20 px, which is twice
     * the radius in requestOptions.
     */
    public static RequestOptions ad_bannerrequestOptions;

    /**
     * Builds every shared image option from the current screen width, so it must run before any
     * bind method reads them.
     */
    public Base3NewsAdapter(Activity context, ListView listView, List<T> list) {
        super(context, list);
        this.mContext = context;
        this.mListView = listView;
        // Center crop comes first so the image fills the view before its corners are rounded by 10
        // px.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(),new RoundedCorners( 10));
        // Width is twice the screen width minus 20 dp. At 1080 px and density 3 that is (1080 -
        // 60) * 2 = 2040 px, with a height of 200 dp.
        mHeadOptions = new ImageOptions.Builder()
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20)) * 2, DensityUtil.dip2px(200))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6))
                .build();
        // Same as the head options but with a 10 dp margin and a 123 dp height. At 1080 px and
        // density 3 the width is (1080 - 30) * 2 = 2100 px.
        mADOptions = new ImageOptions.Builder()
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(10)) * 2, DensityUtil.dip2px(123))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6))
                .build();
        // Height keeps a 16:9 ratio to the width, both doubled. At 1080 px and density 3: width
        // (1080 - 60) * 2 = 2040 and height 1020 * 9 * 2 / 16 = 1147 after integer division.
        mLargeOptions = new ImageOptions.Builder()
                .setIgnoreGif(false).setSize(
                        (mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20)) * 2,
                        (mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20)) * 9 * 2 / 16)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6))
                .build();
        // Splits the width left after a 24 dp margin into thirds, then doubles each third. At 1080
        // px and density 3: (1080 - 72) * 2 / 3 = 672 px.
        mThreePicOptions = new ImageOptions.Builder()
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(24)) * 2 / 3, DensityUtil.dip2px(160))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(4))
                .build();
        // Multiplication binds tighter than subtraction here, so the width is widthPixels minus
        // twice 10 dp. At 1080 px and density 3 that gives 1080 - 60 = 1020 px, not doubled.
        mRelative208ImageOptions = new ImageOptions.Builder()
                .setSize(mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(10) * 2, DensityUtil.dip2px(208))
                .setCrop(true)//是否进行裁剪
                .setRadius(DensityUtil.dip2px(6))//设置图片的弧度
                .build();
        // Width is the screen width minus 20 dp, not doubled; the height is fixed at 209 dp.
        activitymLargeOptions = new ImageOptions.Builder()
                .setIgnoreGif(false).setSize(mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20), DensityUtil.dip2px(209))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6))
                .build();
        ad_bannerrequestOptions= new RequestOptions()
               .transforms(new CenterCrop(), new RoundedCorners(20));
    }

    /**
     * Maps ar_type to a view type. "6" is an ad, except at position 0, where it becomes the head
     * row. Any value outside "0" to "13" falls through to TYPE_TEXT.
     */
    @Override
    public int getItemViewType(int position) {
        BaseNewsBean data = (BaseNewsBean) getItem(position);
        // A missing ar_type is written back into the bean as "2", so later calls and the ar_type
        // check in bindLargePicView see a one-picture item and never a null.
        if (data.getAr_type() == null) {
            data.setAr_type("2");
        }
        // Default for unknown codes; for example, ar_type "14" ends up as a plain text row.
        int type = TYPE_TEXT;
        if (data.getAr_type().equals("0")) {
            type = TYPE_LARGE_PIC2;
        } else if (data.getAr_type().equals("1")) {
            //文字
            type = TYPE_TEXT;
        } else if (data.getAr_type().equals("2")) {
            //1张图片
            type = TYPE_ONE_PIC;
        } else if (data.getAr_type().equals("3")) {
            //三张图
            type = TYPE_THREE_PIC;
        } else if (data.getAr_type().equals("4")) {
            //视频
            type = TYPE_VIDEO;
        } else if (data.getAr_type().equals("5")) {
            type = TYPE_LARGE_PIC;
        } else if (data.getAr_type().equals("6")) {
            type = TYPE_AD;
            // Only the first list position turns an ad into the head layout; an ad with ar_type
            // "6" at position 3 stays TYPE_AD.
            if (position == 0) {
                type = TYPE_HEAD;
            }
        } else if (data.getAr_type().equals("7")) {//政务
            type = TYPE_ZW;
        } else if (data.getAr_type().equals("8")) {//vr
            type = TYPE_VR;
        } else if (data.getAr_type().equals("9")) {//航拍
            type = TYPE_HANGPAI;
        } else if (data.getAr_type().equals("10")) {//活动
            type = TYPE_ACTIVITY;
        } else if (data.getAr_type().equals("11")) {//直播
            type = TYPE_LIVESHOW;
        } else if (data.getAr_type().equals("12")) {//广告轮播
            type = TYPE_LISTADSHOW;
        }else if (data.getAr_type().equals("13")) { //政务咨询
                type = TYPE_ASK_ZHENG;
        }

        return type;
    }

    /**
     * Must match the number of TYPE_ constants (0 to 14), or recycled views could reach a bind
     * method whose holder cast does not fit.
     */
    @Override
    public int getViewTypeCount() {
        return 15;
    }

    /**
     * Picks the layout resource for a position's view type. Types with no case, which is only
     * TYPE_TEXT here, keep the plain text layout.
     */
    @Override
    public int getItemResId(int position) {
        int type = getItemViewType(position);

        int resId = R.layout.fragment_mainpager_list_text_item;
        switch (type) {
            case TYPE_ONE_PIC:
                resId = R.layout.news_one_pic_item;
                break;
            case TYPE_THREE_PIC:
                resId = R.layout.fragment_mainpager_list_threepic_item;
                break;
            // Five view types share one large-picture layout and the same LargePicViewHolder;
            // bindView tells them apart only by how it sets the img_play and img_number overlays.
            case TYPE_LARGE_PIC:
            case TYPE_VIDEO:
            case TYPE_LARGE_PIC2:
            case TYPE_HANGPAI:
            case TYPE_VR:
                resId = R.layout.fragment_mainpager_list_largepic_item;
                break;
            case TYPE_AD:
                resId = R.layout.fragment_mainpager_list_ad_item;
                break;
            case TYPE_HEAD:
                resId = R.layout.fragment_mainpager_list_head_item;
                break;
            case TYPE_ZW:
                resId = R.layout.fragment_mainpager_list_zwjglist_item;
                break;
            case TYPE_ACTIVITY:
                resId = R.layout.fragment_mainpager_list_activity_item;
                break;
            case TYPE_LIVESHOW:
                resId = R.layout.fragment_mainpager_list_liveshow_item;
                break;
            case TYPE_LISTADSHOW:
                resId = R.layout.fragment_mainpager_list_adlistshow_item;
                break;
            case TYPE_ASK_ZHENG:
                resId=R.layout.fragment_mainpager3_list_ask_zheng_item;
                break;
        }

        return resId;
    }

    /**
     * Recomputes the view type and sends the view to the matching bind method; every bind method
     * reuses or creates its own holder through the view's tag.
     */
    @Override
    public void bindView(int position, View view, T data) {
        int viewType = getItemViewType(position);
        // A row layout may have no logo view, so the lookup is null-checked before the view is
        // hidden.
        if (view.findViewById(R.id.logo) != null) {
            view.findViewById(R.id.logo).setVisibility(View.GONE);
        }
        if (viewType == TYPE_TEXT) {    //纯文字
            bindTextView(view, data);
        } else if (viewType == TYPE_ONE_PIC) {  //一张图片
            bindOnePicView(view, data);
        } else if (viewType == TYPE_THREE_PIC) {   //3张图片
            bindThreePicView(view, data);
        } else if (viewType == TYPE_LARGE_PIC2) {
            // This type hides the play overlay but leaves img_number as the layout sets it, unlike
            // TYPE_LARGE_PIC, which shows it explicitly.
            view.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);//隐藏了
            bindLargePicView(view, data, false, mLargeOptions);
        } else if (viewType == TYPE_LARGE_PIC) {
            // Shows the picture-count badge; bindLargePicView then fills or hides the number text
            // from ar_length.
            view.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.img_number).setVisibility(View.VISIBLE);
            bindLargePicView(view, data, false, mLargeOptions);
        } else if (viewType == TYPE_VIDEO) {    //视频 4
            view.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
            bindLargePicView(view, data, false, mLargeOptions);
        } else if (viewType == TYPE_AD) {   //AD 6
            bindADView(view, data);
        } else if (viewType == TYPE_HEAD) {
            bindHeadView(view, data);
        } else if (viewType == TYPE_ZW) {
            bindPoliticsAffairOrganizationView(view, data);
        } else if (viewType == TYPE_VR) {//VR
            // VR and aerial rows reuse the play overlay view, swapping in their own drawable and
            // making it visible.
            ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
            img_play.setImageDrawable(mContext.getResources().getDrawable(R.drawable.item_mian2_vr));
            img_play.setVisibility(View.VISIBLE);
            bindLargePicView(view, data, false, mLargeOptions);
        } else if (viewType == TYPE_HANGPAI) {//航拍
            ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
            img_play.setImageDrawable(mContext.getResources().getDrawable(R.drawable.item_mian2_hangpai));
            img_play.setVisibility(View.VISIBLE);
            bindLargePicView(view, data, false, mLargeOptions);
        } else if (viewType == TYPE_ACTIVITY) {//活动
            bindActivityView(view, data);
        } else if (viewType==TYPE_LIVESHOW){//直播
            bindLiveShowView(view, data);
        }else if (viewType==TYPE_LISTADSHOW){
            bindadListShowView(view,data);
        }else if (viewType==TYPE_ASK_ZHENG){
            bindASKZHENGListShowView(view,data);
        }
    }

    // 纯文字布局
    private void bindTextView(View view, T data) {
        // First bind of a view injects the holder and stores it in the tag; later binds of a
        // recycled view of the same type reuse it and skip the view lookups.
        TextViewHolder holder = (TextViewHolder) view.getTag();
        if (holder == null) {
            holder = new TextViewHolder(view);
            view.setTag(holder);
        }

        holder.title.setText(data.getAr_title());
        x.image().bind(holder.logo, data.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(data.getAr_ly());
        // ar_time is in epoch seconds and Date needs milliseconds; for example, 90 becomes 90000
        // ms before it is formatted as month-day hour:minute.
        Long time = data.getAr_time() * 1000L;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);
        // The comment count comes from ar_volume, formatted by Utils.formatCommentCount.
        holder.comment_count.setText(Utils.formatCommentCount(data.getAr_volume()));
        // Greys the title if this article id was recorded as clicked; this has to run on every
        // bind because recycled rows keep the colour of their last item.
        setTitleCache(holder.title, data.getId());
    }

    // 一张图片
    private void bindOnePicView(View view, T data) {
        // Same holder-in-tag pattern as bindTextView, with an extra image view.
        OnePicViewHolder holder = (OnePicViewHolder) view.getTag();
        if (holder == null) {
            holder = new OnePicViewHolder(view);
            view.setTag(holder);
        }

        // Glide ties the load to the Activity's lifecycle and to the target view, so a recycled
        // row gets its own image in place of the previous one.
        Glide.with(mContext).
                    load(data.getAr_pic()).
                    apply(requestOptions).
                    into(holder.pic);

        holder.title.setText(data.getAr_title());
        x.image().bind(holder.logo, data.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(data.getAr_ly());
        Long time = data.getAr_time() * 1000L;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);
        holder.comment_count.setText(Utils.formatCommentCount(data.getAr_volume()));
        setTitleCache(holder.title, data.getId());
    }

    // 三张图
    private void bindThreePicView(View view, T data) {
        // Three-picture rows read ar_pic, ar_pic1 and ar_pic2, in that order, into pic1, pic2 and
        // pic3.
        ThreePicViewHolder holder = (ThreePicViewHolder) view.getTag();
        if (holder == null) {
            holder = new ThreePicViewHolder(view);
            view.setTag(holder);
        }

        Glide.with(mContext).
                load(data.getAr_pic()).
                apply(requestOptions).
                into(holder.pic1);

        Glide.with(mContext).
                load(data.getAr_pic1()).
                apply(requestOptions).
                into(holder.pic2);

        Glide.with(mContext).
                load(data.getAr_pic2()).
                apply(requestOptions).
                into(holder.pic3);

        holder.title.setText(data.getAr_title());
        x.image().bind(holder.logo, data.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(data.getAr_ly());
        Long time = data.getAr_time() * 1000L;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);
        holder.comment_count.setText(Utils.formatCommentCount(data.getAr_volume()));
        setTitleCache(holder.title, data.getId());
    }

    // 单或多张大图，
    private void bindLargePicView(View view, T data, boolean ad, ImageOptions imageOptions) {
        // Shared by five view types that inflate the same layout. The imageOptions argument is not
        // read; the image is loaded with the shared Glide requestOptions.
        LargePicViewHolder holder = (LargePicViewHolder) view.getTag();
        if (holder == null) {
            holder = new LargePicViewHolder(view);
            view.setTag(holder);
        }

        Glide.with(mContext).
                load(data.getAr_pic()).
                apply(requestOptions).
                into(holder.image);

        holder.title.setText(data.getAr_title());
        x.image().bind(holder.logo, data.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
        holder.name.setText(data.getAr_ly());
        Long time = data.getAr_time() * 1000L;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);
        holder.comment_count.setText(Utils.formatCommentCount(data.getAr_volume()));
        // ar_length is used in two ways: video duration in seconds when ar_type is "4", and
        // picture count otherwise.
        Long ar_length = data.getAr_length();
        // Zero or negative hides the number entirely, so recycled rows never show a stale count.
        if (ar_length > 0) {
            holder.number.setVisibility(View.VISIBLE);
            // For video, the seconds are formatted by Utils.secToTime; for any other type, a count
            // of 3 is shown as the number followed by the picture-count suffix.
            if (data.getAr_type().equals("4")) {
                holder.number.setText(Utils.secToTime(ar_length.intValue()));
            } else {
                holder.number.setText(ar_length + "图");
            }
        } else {
            holder.number.setVisibility(View.GONE);
        }
        // Every call in this class passes false, which shows the bottom bar and hides extra_txt,
        // leaving its space reserved.
        if (ad) {
            holder.bottomBar.setVisibility(View.GONE);
            holder.extra_txt.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBar.setVisibility(View.VISIBLE);
            holder.extra_txt.setVisibility(View.INVISIBLE);
        }
        // Applied after the title text is set; it only changes the colour.
        setTitleCache(holder.title, data.getId());

    }

    /**
     * Head rows show only the image; the extra text view stays INVISIBLE, so its space is kept.
     */
    private void bindHeadView(View view, T data) {
        HeadViewHolder holder = (HeadViewHolder) view.getTag();
        if (holder == null) {
            holder = new HeadViewHolder(view);
            view.setTag(holder);
        }

        Glide.with(mContext).
                load(data.getAr_pic()).
                apply(requestOptions).
                into(holder.image);

        // Forced hidden on every bind, in case anything else had shown it on this reused view.
        holder.extraTxt.setVisibility(View.INVISIBLE);
    }

    /**
     * Ad rows share HeadViewHolder with the head row because both layouts carry an image and an
     * extra_txt view.
     */
    private void bindADView(View view, T data) {
        HeadViewHolder holder = (HeadViewHolder) view.getTag();
        if (holder == null) {
            holder = new HeadViewHolder(view);
            view.setTag(holder);
        }
        // A null or empty show_text clears the text as well as hiding it, so a recycled view keeps
        // no earlier ad caption.
        if (data.getShow_text() != null && !data.getShow_text().equals("")) {
            holder.extraTxt.setText(data.getShow_text());
            holder.extraTxt.setVisibility(View.VISIBLE);
        } else {
            holder.extraTxt.setText("");
            holder.extraTxt.setVisibility(View.INVISIBLE);
        }
        // Uses the banner options with 20 px corners instead of the 10 px requestOptions used by
        // the other rows.
        Glide.with(mContext).
                load(data.getAr_pic()).
                apply(ad_bannerrequestOptions).
                into(holder.image);
    }

    /**
     * Binds a row that holds a horizontal strip of organisations, an apply-to-join button and a
     * "more" link. It builds a new RecyclerView adapter over the bean's organisation list on every
     * bind.
     */
    private void bindPoliticsAffairOrganizationView(View view, T data) {
        final String zwUrl = "http://app.example/api2/ruzhu/index.html";
        PoliticsAffairOrganizationHolder holder = (PoliticsAffairOrganizationHolder) view.getTag();
        if (holder == null) {
            holder = new PoliticsAffairOrganizationHolder(view);
            view.setTag(holder);
        }

        // The font is loaded from assets again on each bind of this row; a missing asset file
        // would throw from Typeface.createFromAsset.
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");

        holder.shortvideotitle.setTypeface(fontFace);
        // Listeners are set again on each bind and replace the earlier ones, so a reused view
        // never fires twice for one tap.
        holder.mian2fragment_zwrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startWebView = new Intent(mContext, WebViewActivity.class);
                startWebView.putExtra("title", "申请入驻");
                startWebView.putExtra("url", zwUrl);
                mContext.startActivity(startWebView);
            }
        });
        // Opens PoliticsAffair2Activity with a source extra so that screen can tell where it was
        // launched from.
        holder.zwheader_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startGongWu2 = new Intent(mContext, PoliticsAffair2Activity.class);
                startGongWu2.putExtra("source", "mian2fragment");
                mContext.startActivity(startGongWu2);
            }
        });
        // Captured by the inner adapter; the strip shows this list exactly as it stands, with no
        // copy taken.
        List<OrganizationBean> mDataList = data.getOrganizationlist();
        // An anonymous adapter that maps each OrganizationBean to one item view in the horizontal
        // strip.
        RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<PoliticsAffairOrganizationlistHolder>() {//数据源和控件绑定
            @Override
            public PoliticsAffairOrganizationlistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mainpage2_politics_list_item, parent, false);
                PoliticsAffairOrganizationlistHolder mViewHolder = new PoliticsAffairOrganizationlistHolder(mView);
                return mViewHolder;
            }

            @Override
            public void onBindViewHolder(PoliticsAffairOrganizationlistHolder holder, final int position) {
                // Any exception while binding one organisation is printed and swallowed, so a bad
                // entry leaves that item partly bound instead of crashing the list.
                try {

                    holder.name.setText(mDataList.get(position).getDwname());

                    Glide.with(mContext)
                            .load(mDataList.get(position).getDwlogo())
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)))
                            .into(holder.logo);

                    // The tap passes id, logo, name and sub, read from the list at the captured
                    // position, to the detail screen.
                    holder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent2 = new Intent(mContext, PoliticsAffairOrganizationDetailsActivity.class);
                            intent2.putExtra("id", mDataList.get(position).getDwid());
                            intent2.putExtra("logo", mDataList.get(position).getDwlogo());
                            intent2.putExtra("name", mDataList.get(position).getDwname());
                            intent2.putExtra("sub", mDataList.get(position).getDwsub());
                            mContext.startActivity(intent2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null organisation list yields zero items, so the strip is empty instead of
            // throwing.
            @Override
            public int getItemCount() {
                if (mDataList == null) {
                    return 0;
                }
                return mDataList.size();
            }
        };
        // The manager and adapter are replaced on every bind, which makes the strip rebuild from
        // the current bean each time.
        RecyclerView mResourceList2 = holder.recyclerView;
        // 创建线性管理器
        RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        // 设置线性管理器
        mResourceList2.setLayoutManager(mLinearLayoutManager);
        // 设置适配器
        mResourceList2.setAdapter(mAdapter);
    }

    /**
     * Holds the injected views of a plain text row; the fields are filled by the constructor.
     */
    public static class TextViewHolder {
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.logo)
        public RoundImageView logo;
        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.comment_count)
        public TextView comment_count;

        public TextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Same fields as TextViewHolder plus the single picture view.
     */
    public static class OnePicViewHolder {
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.logo)
        public RoundImageView logo;
        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.comment_count)
        public TextView comment_count;
        @ViewInject(R.id.pic)
        public ImageView pic;

        public OnePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }


    /**
     * Adds three picture views, filled in order from ar_pic, ar_pic1 and ar_pic2.
     */
    public static class ThreePicViewHolder {
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.logo)
        public RoundImageView logo;
        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.comment_count)
        public TextView comment_count;
        @ViewInject(R.id.pic1)
        public ImageView pic1;
        @ViewInject(R.id.pic2)
        public ImageView pic2;
        @ViewInject(R.id.pic3)
        public ImageView pic3;

        public ThreePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }


    /**
     * Holder for all five large-picture view types; bottomBar and extra_txt are toggled by the ad
     * flag of bindLargePicView.
     */
    public static class LargePicViewHolder {
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.logo)
        public RoundImageView logo;
        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.comment_count)
        public TextView comment_count;
        @ViewInject(R.id.image)
        public ImageView image;
        @ViewInject(R.id.img_number)
        public ImageView img_number;
        @ViewInject(R.id.number)
        public TextView number;
        @ViewInject(R.id.bottom_bar)
        public View bottomBar;
        @ViewInject(R.id.extra_txt)
        public TextView extra_txt;

        public LargePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Used by both head and ad rows; an inner class, so each instance holds a reference to the
     * adapter.
     */
    class HeadViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.extra_txt)
        TextView extraTxt;

        public HeadViewHolder(View v) {
            x.view().inject(this, v);
        }
    }

    /**
     * Views for the organisation row: title, apply button, "more" link and the horizontal list.
     */
    class PoliticsAffairOrganizationHolder {
        @ViewInject(R.id.shortvideotitle)
        TextView shortvideotitle;
        @ViewInject(R.id.mian2fragment_zwrz)
        ImageView mian2fragment_zwrz;
        @ViewInject(R.id.zwheader_more2)
        TextView zwheader_more2;//横向机构列表文字
        @ViewInject(R.id.recyclerView)
        RecyclerView recyclerView;

        public PoliticsAffairOrganizationHolder(View v) {
            x.view().inject(this, v);
        }
    }

    /**
     * Item holder for the nested organisation RecyclerView; it injects its fields after super()
     * has stored the item view.
     */
    class PoliticsAffairOrganizationlistHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.logo)
        ImageView logo;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.subscribe)
        TextView subscribe;
        @ViewInject(R.id.summary)
        TextView summary;
        @ViewInject(R.id.layout1)
        LinearLayout layout1;

        public PoliticsAffairOrganizationlistHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Views for an activity row; linerlay holds the countdown text and huodongstatus shows the
     * state badge.
     */
    class ActivityHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.huodongstatus)
        LinearLayout huodongstatus;
        @ViewInject(R.id.linerlay)
        LinearLayout linerlay;
        @ViewInject(R.id.over_date)
        TextView over_date;
        @ViewInject(R.id.title)
        TextView title;

        public ActivityHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Extends RecyclerView.ViewHolder but is stored in a ListView row's tag; only its injected
     * fields are used here.
     */
    class LiveShowHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.root)
        public View root;
        @ViewInject(R.id.pic)
        public ImageView pic;
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.location)
        public TextView location;
        @ViewInject(R.id.share)
        public ImageView share;

        public LiveShowHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Holds the banner view for the ad carousel row.
     */
    class AdListShowHolder {
        @ViewInject(R.id.banner_topic)
        public Banner banner_topic;

        public AdListShowHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Holds three tab buttons, three panels, four rows with a title in each panel, and one refresh
     * button per panel.
     */
    class AskwenzhengHolder {
        @ViewInject(R.id.ask_zhengwu)
        public LinearLayout ask_zhengwu;
        @ViewInject(R.id.askzhengtab1)
        public LinearLayout askzhengtab1;//政务问问
        @ViewInject(R.id.askzhengtab2)//科普故事
        public LinearLayout askzhengtab2;
        @ViewInject(R.id.askzhengtab3)//皮姚问政
        public LinearLayout askzhengtab3;
        @ViewInject(R.id.askzheng1)//播政务问问的文字的线性布局
        public LinearLayout askzheng1;
        @ViewInject(R.id.askzheng2)
        public LinearLayout askzheng2;
        @ViewInject(R.id.askzheng3)
        public LinearLayout askzheng3;
        @ViewInject(R.id.askzheng1_linearlayout1)//政务问问 的文字 刷新 点击的1
        public LinearLayout askzheng1_linearlayout1;
        @ViewInject(R.id.askzheng1_linearlayout2)//政务问问 的文字 刷新 点击的2
        public LinearLayout askzheng1_linearlayout2;
        @ViewInject(R.id.askzheng1_linearlayout3)//政务问问 的文字 刷新 点击的3
        public LinearLayout askzheng1_linearlayout3;
        @ViewInject(R.id.askzheng1_linearlayout4)//政务问问 的文字 刷新 点击的4
        public LinearLayout askzheng1_linearlayout4;

        @ViewInject(R.id.askzheng2_linearlayout1)//科普故事 文字0
        public LinearLayout askzheng2_linearlayout1;
        @ViewInject(R.id.askzheng2_linearlayout2)//科普故事 文字1
        public LinearLayout askzheng2_linearlayout2;
        @ViewInject(R.id.askzheng2_linearlayout3)//科普故事 文字2
        public LinearLayout askzheng2_linearlayout3;
        @ViewInject(R.id.askzheng2_linearlayout4)//科普故事 文字3
        public LinearLayout askzheng2_linearlayout4;

        @ViewInject(R.id.askzheng3_linearlayout1)//皮姚问政 文字0
        public LinearLayout askzheng3_linearlayout1;
        @ViewInject(R.id.askzheng3_linearlayout2)//皮姚问政 文字1
        public LinearLayout askzheng3_linearlayout2;
        @ViewInject(R.id.askzheng3_linearlayout3)//皮姚问政 文字2
        public LinearLayout askzheng3_linearlayout3;
        @ViewInject(R.id.askzheng3_linearlayout4)//皮姚问政 文字3
        public LinearLayout askzheng3_linearlayout4;

        @ViewInject(R.id.askzheng1_text1)//政务问问 的文字 0
        public TextView askzheng1_text1;
        @ViewInject(R.id.askzheng1_text2)//政务问问 的文字 1
        public TextView askzheng1_text2;
        @ViewInject(R.id.askzheng1_text3)//政务问问 的文字 2
        public TextView askzheng1_text3;
        @ViewInject(R.id.askzheng1_text4)//政务问问 的文字 3
        public TextView askzheng1_text4;

        @ViewInject(R.id.askzheng2_text1)//科普故事 文字0
        public TextView askzheng2_text1;
        @ViewInject(R.id.askzheng2_text2)//科普故事 文字1
        public TextView askzheng2_text2;
        @ViewInject(R.id.askzheng2_text3)//科普故事 文字2
        public TextView askzheng2_text3;
        @ViewInject(R.id.askzheng2_text4)//科普故事 文字3
        public TextView askzheng2_text4;

        @ViewInject(R.id.askzheng3_text1)//皮妖问政文字0
        public TextView askzheng3_text1;
        @ViewInject(R.id.askzheng3_text2)//皮妖问政文字1
        public TextView askzheng3_text2;
        @ViewInject(R.id.askzheng3_text3)//皮妖问政文字2
        public TextView askzheng3_text3;
        @ViewInject(R.id.askzheng3_text4)//皮妖问政文字3
        public TextView askzheng3_text4;

        @ViewInject(R.id.more_linearLayout1)//刷新
        public LinearLayout more_linearLayout1;
        @ViewInject(R.id.more_linearLayout2)//刷新
        public LinearLayout more_linearLayout2;
        @ViewInject(R.id.more_linearLayout3)//刷新
        public LinearLayout more_linearLayout3;


        public AskwenzhengHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Marks already-read items by colour. A null title view or id leaves the colour unchanged, so
     * a recycled row keeps whatever colour it last had.
     */
    private void setTitleCache(TextView titleV, String ar_id) {
        if (titleV != null && ar_id != null) {
            // The "clicked_items" cache holds an entry for each article id recorded as clicked;
            // any stored string means the item was read.
            if ((ACache.get(mContext, "clicked_items").getAsString(ar_id)) != null) {
                titleV.setTextColor(Color.parseColor("#999999"));
            } else {
                titleV.setTextColor(mContext.getResources().getColor(R.color.text));
            }
        }
    }

    /**
     * Binds an activity row from the nested ActiveBean; a null bean leaves the recycled views with
     * their previous content.
     */
    private void bindActivityView(View view, T data) {
        ActivityHolder holder = (ActivityHolder) view.getTag();
        if (holder == null) {
            holder = new ActivityHolder(view);
            view.setTag(holder);
        }
        // The activity data lives in its own bean, not in the news fields used by the other rows.
        ActiveBean html = data.getActivitybean();
        if (html != null) {

            Glide.with(mContext).
                    load(html.getApic()).
                    apply(requestOptions).
                    into(holder.image);

            holder.title.setText(html.getAname());
            // Three states, compared in milliseconds: not started (start in the future), running
            // (end in the future) or ended. Only the running state shows the countdown.
            if (html.getStart_time() * 1000L > System.currentTimeMillis()) {
                holder.linerlay.setVisibility(View.GONE);
                holder.huodongstatus.setBackground(mContext.getResources().getDrawable(R.drawable.avtivitytag0));
            } else if (html.getEnd_time() * 1000L > System.currentTimeMillis()) {
                holder.linerlay.setVisibility(View.VISIBLE);
                holder.huodongstatus.setBackground(mContext.getResources().getDrawable(R.drawable.avtivitytag1));
            } else {
                holder.linerlay.setVisibility(View.GONE);
                holder.huodongstatus.setBackground(mContext.getResources().getDrawable(R.drawable.avtivitytag2));
            }
            // Stays "0" when the end time has passed, so the countdown text never goes negative.
            String days = "0";
            if (html.getEnd_time() * 1000L > System.currentTimeMillis()) {
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                // Whole days left, rounded up by adding one. For example, 36 hours left is
                // 129600000 / 86400000 = 1, plus 1 gives 2; one hour left gives 0 + 1 = 1.
                days = (html.getEnd_time() * 1000L - System.currentTimeMillis()) / (24 * 60 * 60 * 1000) + 1 + "";
            }
            holder.over_date.setText("距离活动结束剩余" + days + "天");
        }
    }

    /**
     * Binds a live-stream row. Taps on the title or picture open the stream page in a web view,
     * and the share button broadcasts a share request.
     */
    private void bindLiveShowView(View view, T data) {
        LiveShowHolder holder = (LiveShowHolder) view.getTag();
        if (holder == null) {
            holder = new LiveShowHolder(view);
            view.setTag(holder);
        }
        holder.location.setText(data.getShow_text());
        Glide.with(mContext).
                load(data.getAr_pic()).
                apply(requestOptions).
                into(holder.pic);

        holder.title.setText(data.getAr_title());
        // Signed-out users, or an account with no ptuid, get empty user fields in the link instead
        // of a skipped link.
        String userid = "";
        String username = "";
        if (AccountUtils.getAccount() != null && AccountUtils.getAccount().getPtuid() != null) {
            userid = AccountUtils.getAccount().getPtuid();
            username = AccountUtils.getAccount().getUsername();
        }

        // Copied into final locals so the anonymous listeners can capture them; they are fixed at
        // bind time, so a later login shows up only after the row is bound again.
        String finalUserid = userid;
        // The username is URL-encoded because it is placed into a query string.
        String finalUsername = Uri.encode(username);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", data.getAr_title());
                // The user parameters are appended with "&" rather than "?", so they follow
                // whatever query ar_wl already carries.
                intent.putExtra("url", data.getAr_wl() + "&userid=" + finalUserid + "&username=" + finalUsername);
                intent.putExtra("pic_url", data.getAr_pic());
                mContext.startActivity(intent);
            }
        });
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", data.getAr_title());
                intent.putExtra("url", data.getAr_wl() + "&userid=" + finalUserid + "&username=" + finalUsername);
                intent.putExtra("pic_url", data.getAr_pic());
                mContext.startActivity(intent);
            }
        });
        // Sharing goes through a local broadcast with the share key action; whatever receiver is
        // registered for that action does the actual sharing.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Constants.SHARE_KEY);
                intent.putExtra("title", data.getAr_title());
                intent.putExtra("summary", "");
                intent.putExtra("share_url", data.getAr_wl() + "&userid=" + finalUserid + "&username=" + finalUsername);
                intent.putExtra("pic_url", data.getAr_pic());
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
            }
        });
    }

    /**
     * Starts the ad carousel whenever this row binds, with auto-play and a 4000 ms delay between
     * pages.
     */
    private void bindadListShowView(View view, T data) {
        AdListShowHolder holder = (AdListShowHolder) view.getTag();
        if (holder == null) {
            holder = new AdListShowHolder(view);
            view.setTag(holder);
        }
        // The banner is only set up when the ad list has a non-null code and at least one entry;
        // otherwise the banner is left as it was.
        if (data.getAdListBean().getCode() != null && data.getAdListBean().getData().size() > 0) {
            // setPages gets a new AdCustomViewHolder, which builds one page view for each AdBean.
            holder.banner_topic.setAutoPlay(true) //是否自动轮播
                    .setDelayTime(4000)
                    .setPages(data.getAdListBean().getData(), new AdCustomViewHolder())
                    .setBannerAnimation(Transformer.Default).start();
        }
    }


    /**
     * Builds one banner page for each ad and routes its tap according to media_type.
     */
    public class AdCustomViewHolder implements BannerViewHolder<AdBean> {
        /**
         * Overwritten each time a page is created, so it holds only the image view of the most
         * recently created page.
         */
        private ImageView imageView2;


        /**
         * Inflates the page with no parent, loads ad_code as the image source, and attaches the
         * click routing for this ad.
         */
        @Override
        public View createView(Context context, int position, final AdBean adBean) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.main2fragment_ad_topic_item, null);
            imageView2 = (ImageView) view.findViewById(R.id.image);
            Glide.with(context).
                    load(adBean.getAd_code()).
                    apply(ad_bannerrequestOptions).
                    into(imageView2);

            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // media_type 1 opens the live screen with liveid, and 2 hands liveid and
                    // ad_link to WXUtils for a WeChat mini program. Any other value opens ad_link
                    // in the web view.
                    if (adBean.getMedia_type() == 1) { //播放直播
                        Intent startLive = new Intent(mContext, LiveActivity.class);
                        startLive.putExtra("id", adBean.getLiveid());
                        mContext.startActivity(startLive);
                    } else if (adBean.getMedia_type() == 2) {
                        //微信小程序跳转
                        WXUtils.shareToWechatMiniProgram(mContext, adBean.getLiveid(), adBean.getAd_link());
                    } else {
                        // Links that contain "apptp" need a signed-in user, since the user id and
                        // a check value are appended to them.
                        String link = adBean.getAd_link();
                        if (link.contains("apptp")) { //要加用户ID
                            // Without an account the tap shows a toast, opens the login screen and
                            // returns, so no web view is started.
                            if (AccountUtils.getAccount() == null) {
                                ToastUtil.showShort(mContext, "请先登录!");
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                return;
                            }
                            String userid = AccountUtils.getAccount().getPtuid();
                            // renzheng is the MD5 of the user id joined with a fixed suffix, and
                            // it is sent next to the id in the query.
                            link = link + "&userid=" + userid + "&renzheng=" + Utils.toMD5(userid + "RENZHENG_SALT_PLACEHOLDER");
                        }
                        Intent startWebView = new Intent(mContext, WebViewActivity.class);
                        startWebView.putExtra("title", adBean.getAd_name());
                        startWebView.putExtra("url", link);
                        mContext.startActivity(startWebView);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Binds the three-tab question panel. It sizes the panel to the screen, fires one request per
     * tab, and wires the refresh buttons and tab switches.
     */
    private void bindASKZHENGListShowView(View view, T data) {
        // Uses the system display metrics rather than the Activity's resources to get the full
        // screen width in pixels.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Height is (width - 20) times a fixed factor, then truncated. At 1080 px that is 1060 *
        // 0.70821... ≈ 750.7, which becomes 750.
        double height = Integer.valueOf(widthPixels - 20) * 0.7082152974504249;
        AskwenzhengHolder holder = (AskwenzhengHolder) view.getTag();
        if (holder == null) {
            holder = new AskwenzhengHolder(view);
            view.setTag(holder);
        }
        // holder is assigned twice, so it is not effectively final; this final copy is what lets
        // the anonymous listeners below capture it.
        AskwenzhengHolder finalHolder = holder;
        // Replaces the panel's layout params with the full screen width and the computed height on
        // every bind.
        holder.ask_zhengwu.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, (int) height));//获取屏幕宽度,控制高度

        // Captured by the tab listeners, which show one panel and hide the other two.
        LinearLayout askzheng1 = holder.askzheng1;
        LinearLayout askzheng2 = holder.askzheng2;
        LinearLayout askzheng3 = holder.askzheng3;
        //请求政务问问文字
        get_zhengwu_ask1(holder.askzheng1_linearlayout1, holder.askzheng1_linearlayout2, holder.askzheng1_linearlayout3,
                holder.askzheng1_linearlayout4, holder.askzheng1_text1, holder.askzheng1_text2,
                holder.askzheng1_text3, holder.askzheng1_text4);
        //请求科普故事文字
        get_zhengwu_ask2(holder.askzheng2_linearlayout1, holder.askzheng2_linearlayout2, holder.askzheng2_linearlayout3,
                holder.askzheng2_linearlayout4, holder.askzheng2_text1, holder.askzheng2_text2,
                holder.askzheng2_text3, holder.askzheng2_text4);
        //请求皮姚问政文字
        get_zhengwu_ask3(holder.askzheng3_linearlayout1, holder.askzheng3_linearlayout2, holder.askzheng3_linearlayout3,
                holder.askzheng3_linearlayout4, holder.askzheng3_text1, holder.askzheng3_text2,
                holder.askzheng3_text3, holder.askzheng3_text4);
        // Each refresh button runs the same request that filled its panel on bind, refilling the
        // four rows with a new response.
        holder.more_linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_zhengwu_ask1(finalHolder.askzheng1_linearlayout1, finalHolder.askzheng1_linearlayout2, finalHolder.askzheng1_linearlayout3,
                        finalHolder.askzheng1_linearlayout4, finalHolder.askzheng1_text1, finalHolder.askzheng1_text2,
                        finalHolder.askzheng1_text3, finalHolder.askzheng1_text4);
            }
        });
        holder.more_linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_zhengwu_ask2(finalHolder.askzheng2_linearlayout1, finalHolder.askzheng2_linearlayout2, finalHolder.askzheng2_linearlayout3,
                        finalHolder.askzheng2_linearlayout4, finalHolder.askzheng2_text1, finalHolder.askzheng2_text2,
                        finalHolder.askzheng2_text3, finalHolder.askzheng2_text4);
            }
        });
        holder.more_linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_zhengwu_ask3(finalHolder.askzheng3_linearlayout1, finalHolder.askzheng3_linearlayout2, finalHolder.askzheng3_linearlayout3,
                        finalHolder.askzheng3_linearlayout4, finalHolder.askzheng3_text1, finalHolder.askzheng3_text2,
                        finalHolder.askzheng3_text3, finalHolder.askzheng3_text4);
            }
        });
        //按钮切换事件
        holder.askzhengtab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden panels use INVISIBLE, not GONE, so all three keep their space and
                // switching tabs does not change the row height.
                askzheng1.setVisibility(View.VISIBLE);
                askzheng2.setVisibility(View.INVISIBLE);
                askzheng3.setVisibility(View.INVISIBLE);
            }
        });
        holder.askzhengtab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askzheng1.setVisibility(View.INVISIBLE);
                askzheng2.setVisibility(View.VISIBLE);
                askzheng3.setVisibility(View.INVISIBLE);
            }
        });
        holder.askzhengtab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askzheng1.setVisibility(View.INVISIBLE);
                askzheng2.setVisibility(View.INVISIBLE);
                askzheng3.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Requests the first tab's items and fills up to four rows; the row and text views to fill are
     * passed in by the caller.
     */
    public void get_zhengwu_ask1(LinearLayout askzheng1_linearlayout1, LinearLayout askzheng1_linearlayout2, LinearLayout askzheng1_linearlayout3,
                                 LinearLayout askzheng1_linearlayout4, TextView askzheng1_text1, TextView askzheng1_text2,
                                 TextView askzheng1_text3, TextView askzheng1_text4) {
        // The request runs asynchronously, and the views are changed only in onSuccess, so a bind
        // that returns first shows the panel's earlier content.
        main3_index_askHttpDao.getInstance().get_ASK(new HttpCallback<Main3IndexAskBean>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            // Cancel, finish and error do nothing, so a failed request leaves the rows exactly as
            // they were before it.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(Main3IndexAskBean result) {
                // A null result returns before any view changes, keeping the previous rows.
                if (result == null) {
                    return;
                }
                // All four rows are hidden first, so a response with fewer items leaves the unused
                // rows hidden. For example, two items show rows 1 and 2 only.
                askzheng1_linearlayout1.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout2.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout3.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout4.setVisibility(View.INVISIBLE);

                // Only indexes 0 to 3 match a branch, so items past the fourth are ignored.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (i == 0) {
                        askzheng1_linearlayout1.setVisibility(View.VISIBLE);
                        askzheng1_text1.setText(result.getData().get(0).getTitle());

                    }
                    if (i == 1) {
                        askzheng1_linearlayout2.setVisibility(View.VISIBLE);
                        askzheng1_text2.setText(result.getData().get(1).getTitle());
                    }
                    if (i == 2) {
                        askzheng1_linearlayout3.setVisibility(View.VISIBLE);
                        askzheng1_text3.setText(result.getData().get(2).getTitle());
                    }
                    if (i == 3) {
                        askzheng1_linearlayout4.setVisibility(View.VISIBLE);
                        askzheng1_text4.setText(result.getData().get(3).getTitle());
                    }

                }
                // Each row gets a new listener after filling, which replaces any listener set
                // earlier on that view.
                askzheng1_linearlayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                askzheng1_linearlayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                askzheng1_linearlayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                askzheng1_linearlayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }

        });
    }

    /**
     * Requests the second tab's items. bindASKZHENGListShowView passes the askzheng2 rows and
     * texts, whatever the parameter names say.
     */
    public void get_zhengwu_ask2(LinearLayout askzheng1_linearlayout1, LinearLayout askzheng1_linearlayout2, LinearLayout askzheng1_linearlayout3,
                                 LinearLayout askzheng1_linearlayout4, TextView askzheng2_text1, TextView askzheng2_text2,
                                 TextView askzheng2_text3, TextView askzheng2_text4) {
        // Same fill pattern as get_zhengwu_ask1, but every visible row also opens the news detail
        // page for its item.
        main3_index_askHttpDao.getInstance().get_KePu(new HttpCallback<Main3IndexAskBean>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(Main3IndexAskBean result) {
                // A null result keeps the previous rows and listeners.
                if (result == null) {
                    return;
                }
                // Rows are hidden before filling, so a shorter response leaves the trailing rows
                // hidden, even though they keep their old listeners.
                askzheng1_linearlayout1.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout2.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout3.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout4.setVisibility(View.INVISIBLE);

                // The loop bound is the response size, but only the first four indexes are used.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (i == 0) {
                        askzheng1_linearlayout1.setVisibility(View.VISIBLE);
                        askzheng2_text1.setText(result.getData().get(0).getTitle());
                        // The listener reads from the captured result when it is tapped, so it
                        // opens the item from this response even after later refreshes.
                        askzheng1_linearlayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                // Detail extras are id, title and ar_type, plus is_politics_affair
                                // set to false.
                                startNewsDetailsActivity.putExtra("id", result.getData().get(0).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(0).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(0).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }
                    if (i == 1) {
                        askzheng1_linearlayout2.setVisibility(View.VISIBLE);
                        askzheng2_text2.setText(result.getData().get(1).getTitle());
                        askzheng1_linearlayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(1).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(1).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(1).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }
                    if (i == 2) {
                        askzheng1_linearlayout3.setVisibility(View.VISIBLE);
                        askzheng2_text3.setText(result.getData().get(2).getTitle());
                        askzheng1_linearlayout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(2).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(2).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(2).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }
                    if (i == 3) {
                        askzheng1_linearlayout4.setVisibility(View.VISIBLE);
                        askzheng2_text4.setText(result.getData().get(3).getTitle());
                        askzheng1_linearlayout4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(3).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(3).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(3).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }

                }
            }

        });
    }

    /**
     * Requests the third tab's items. The caller passes the askzheng3 rows and texts into the
     * parameters named askzheng1_linearlayout*.
     */
    public void get_zhengwu_ask3(LinearLayout askzheng1_linearlayout1, LinearLayout askzheng1_linearlayout2, LinearLayout askzheng1_linearlayout3,
                                 LinearLayout askzheng1_linearlayout4, TextView askzheng3_text1, TextView askzheng3_text2,
                                 TextView askzheng3_text3, TextView askzheng3_text4) {
        // Same flow as get_zhengwu_ask2, but it calls get_piyao and fills the third panel.
        main3_index_askHttpDao.getInstance().get_piyao(new HttpCallback<Main3IndexAskBean>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(Main3IndexAskBean result) {
                if (result == null) {
                    return;
                }
                askzheng1_linearlayout1.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout2.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout3.setVisibility(View.INVISIBLE);
                askzheng1_linearlayout4.setVisibility(View.INVISIBLE);

                // Up to four items are shown; with zero items every row stays hidden after the
                // reset above.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (i == 0) {
                        askzheng1_linearlayout1.setVisibility(View.VISIBLE);
                        askzheng3_text1.setText(result.getData().get(0).getTitle());
                        // Index 0 is hard-coded in the listener, so each row opens the item whose
                        // title it shows.
                        askzheng1_linearlayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(0).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(0).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(0).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }
                    if (i == 1) {
                        askzheng1_linearlayout2.setVisibility(View.VISIBLE);
                        askzheng3_text2.setText(result.getData().get(1).getTitle());
                        askzheng1_linearlayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(1).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(1).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(1).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }
                    if (i == 2) {
                        askzheng1_linearlayout3.setVisibility(View.VISIBLE);
                        askzheng3_text3.setText(result.getData().get(2).getTitle());
                        askzheng1_linearlayout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(2).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(2).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(2).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }
                    if (i == 3) {
                        askzheng1_linearlayout4.setVisibility(View.VISIBLE);
                        askzheng3_text4.setText(result.getData().get(3).getTitle());
                        askzheng1_linearlayout4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent startNewsDetailsActivity = new Intent(mContext, NewsDetailsActivity.class);
                                startNewsDetailsActivity.putExtra("id", result.getData().get(3).getId());
                                startNewsDetailsActivity.putExtra("title", result.getData().get(3).getTitle());
                                startNewsDetailsActivity.putExtra("type", result.getData().get(3).getAr_type());
                                startNewsDetailsActivity.putExtra("is_politics_affair", false);
                                mContext.startActivity(startNewsDetailsActivity);
                            }
                        });
                    }

                }
            }

        });
    }
}
