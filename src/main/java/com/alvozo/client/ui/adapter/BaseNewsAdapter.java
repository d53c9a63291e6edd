/*
 * Adapts a list of news beans to a ListView by mapping each bean's ar_type code to one of thirteen
 * view types, choosing a row layout for that type and filling the row's widgets. getItemResId and
 * bindView, the two overrides that pick and fill a row, both start from getItemViewType, which
 * also writes "2" into a missing ar_type before any binder reads it. Each private bind method
 * takes a view holder from the row's tag or creates one, sets text, loads images through Glide or
 * the xUtils image loader, and greys titles whose ids are found in the clicked_items cache. The
 * image sizing options are static and rebuilt from the screen width on every constructor call, so
 * all instances share the values computed by the latest one.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main2.PoliticsAffair2Activity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ACache;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * T is bounded by BaseNewsBean so every binder can read the shared ar_* getters; the host Activity
 * is kept for starting screens, loading resources and reading the cache.
 */
public class BaseNewsAdapter<T extends BaseNewsBean> extends BaseListAdapter<T> {

    /**
     * These options are static, so they are shared by all instances and replaced each time any
     * adapter is constructed; several of them ask the loader for twice the on-screen width, which
     * bindLargePicView halves back when sizing the view.
     */
    public static ImageOptions mHeadOptions;
    public static ImageOptions mLargeOptions;
    public static ImageOptions mThreePicOptions;
    public static ImageOptions mADOptions;
    public static ImageOptions mRelative208ImageOptions;
    public static ImageOptions activitymLargeOptions;
    /**
     * Glide options used by most Glide loads here: CenterCrop runs before RoundedCorners(10), so
     * the corners are rounded on the already cropped bitmap.
     */
    public static RequestOptions requestOptions;

    /**
     * The codes run from 0 to 12 with no gaps, which getViewTypeCount relies on when it returns
     * 13; ListView expects every value from getItemViewType to be below that count.
     */
    protected static final int TYPE_TEXT = 0;
    protected static final int TYPE_ONE_PIC = 1;
    protected static final int TYPE_THREE_PIC = 2;
    protected static final int TYPE_LARGE_PIC = 3;
    protected static final int TYPE_VIDEO = 4;
    protected static final int TYPE_AD = 5;
    protected static final int TYPE_HEAD = 6;
    protected static final int TYPE_LARGE_PIC2 = 7;
    protected static final int TYPE_ZW = 8; //政务
    protected static final int TYPE_VR = 9;
    protected static final int TYPE_HANGPAI = 10;
    protected static final int TYPE_ACTIVITY = 11;
    protected static final int TYPE_LIVESHOW = 12;

    /**
     * Kept as an Activity rather than a plain Context because the click handlers call
     * startActivity on it.
     */
    protected Activity mContext;
    protected ListView mListView;

    /**
     * One formatter and one Date are reused by every bind, so the Date holds only the last row's
     * time and is mutated again on the next bind.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
    private Date DATE = new Date();

    public BaseNewsAdapter(Activity context, ListView listview, List<T> list) {
        super(context, list);
        mContext = context;
        mListView = listview;
        //设置圆角
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(),new RoundedCorners(10));

        // Width is (screen width minus 20 dp) doubled; on a screen 1080 px wide at density 3 that
        // is (1080 - 60) * 2 = 2040 px, with a height of 600 px.
        mHeadOptions = new ImageOptions.Builder()
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dip2px(20))
                        * 2, DensityUtil.dip2px(200))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6)).build();

        // Same shape as the head options but with a 10 dp margin and a 123 dp height; at 1080 px
        // and density 3 the width is (1080 - 30) * 2 = 2100 px.
        mADOptions = new ImageOptions.Builder()
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dip2px(10))
                        * 2, DensityUtil.dip2px(123))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6)).build();

         // Height keeps a 16:9 ratio of the doubled width: at 1080 px and density 3, width is 1020
         // * 2 = 2040 and height is 1020 * 9 * 2 / 16 = 1147 after integer division. GIFs are not
         // ignored, so animated images can load.
         mLargeOptions = new ImageOptions.Builder().setIgnoreGif(false)
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dip2px(20))
                        * 2, (mContext.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dip2px(20)) * 9 * 2 / 16)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6)).build();

        // Each of three images gets a third of the width minus 24 dp, doubled: at 1080 px and
        // density 3, (1080 - 72) * 2 / 3 = 672 px.
        mThreePicOptions = new ImageOptions.Builder()
                .setSize((mContext.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dip2px(24))
                        * 2 / 3, DensityUtil.dip2px(160))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(4)).build();

        // Only the 10 dp value is doubled here, by operator precedence: at 1080 px and density 3
        // the width is 1080 - 30 * 2 = 1020 px and the height 624 px, not twice the view size.
        mRelative208ImageOptions = new ImageOptions.Builder()
                .setSize(mContext.getResources().getDisplayMetrics().widthPixels- DensityUtil.dip2px(10)*2, DensityUtil.dip2px(208))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(6)).build();
        // Width is not doubled, unlike the large options: at 1080 px and density 3 this gives 1020
        // by 627 px for activity banners.
        activitymLargeOptions = new ImageOptions.Builder().setIgnoreGif(false)
                .setSize(mContext.getResources().getDisplayMetrics().widthPixels
                        - DensityUtil.dip2px(20)
                        ,DensityUtil.dip2px(209))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(6)).build();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the thirteen type constants 0 to 12; adding a type needs this count raised or
        // ListView will receive an out-of-range view type.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        // Any ar_type code not matched below falls through and is shown as a plain text row.
        int type = TYPE_TEXT;
        BaseNewsBean item = (BaseNewsBean) this.getItem(position);
        // A missing code is written back into the bean as "2", so it is drawn as a one-picture row
        // and later reads of getAr_type, such as the video check in bindLargePicView, do not see
        // null.
        if (item.getAr_type() == null) {
            item.setAr_type("2");
        }
        if (item.getAr_type().equals("0")) {
            type = TYPE_LARGE_PIC2;
        } else if (item.getAr_type().equals("1")) {
            type = TYPE_TEXT;
        } else if (item.getAr_type().equals("2")) {
                type = TYPE_ONE_PIC;
        } else if (item.getAr_type().equals("3")) {
            type = TYPE_THREE_PIC;
        } else if (item.getAr_type().equals("4")) {
            type = TYPE_VIDEO;
        } else if (item.getAr_type().equals("5")) {
            type = TYPE_LARGE_PIC;
        } else if (item.getAr_type().equals("6")) {
            type = TYPE_AD;
            // An ad item at the very top of the list is drawn with the head layout instead; the
            // same item at any other position uses the ad layout.
            if (position == 0) {
                type = TYPE_HEAD;
            }
        } else if (item.getAr_type().equals("7")) {
            type = TYPE_ZW;
        } else if (item.getAr_type().equals("8")) {
            type = TYPE_VR;
        } else if (item.getAr_type().equals("9")) {
            type = TYPE_HANGPAI;
        }else if (item.getAr_type().equals("10")) {
            type = TYPE_ACTIVITY;
        }else if (item.getAr_type().equals("11")) {
            type = TYPE_LIVESHOW;
        }
        return type;
    }

    @Override
    public int getItemResId(int position) {
        int type = getItemViewType(position);
        // Also the layout for TYPE_TEXT and for any type not listed in the switch.
        int id = R.layout.fragment_mainpager_list_text_item;
        switch (type) {
            case TYPE_ONE_PIC:
                id = R.layout.news_one_pic_item;
                break;
            case TYPE_THREE_PIC:
                id = R.layout.fragment_mainpager_list_threepic_item;
                break;
            // Five types share one large-picture layout and differ only in how bindView sets the
            // img_play and img_number overlays before binding.
            case TYPE_VR:
            case TYPE_HANGPAI:
            case TYPE_LARGE_PIC:
            case TYPE_VIDEO:
            case TYPE_LARGE_PIC2:
                id = R.layout.fragment_mainpager_list_largepic_item;
                break;
            case TYPE_AD:
                id = R.layout.fragment_mainpager_list_ad_item;
                break;
            case TYPE_HEAD:
                id = R.layout.fragment_mainpager_list_head_item;
                break;
            case TYPE_ZW:
                id = R.layout.fragment_mainpager_list_zwjglist_item;
                break;
            case TYPE_ACTIVITY:
                id = R.layout.fragment_mainpager_list_activity_item;
                break;
            case TYPE_LIVESHOW:
                id = R.layout.fragment_mainpager_list_liveshow_item;
                break;
        }
        return id;
    }

    @Override
    public void bindView(int pos, View convertView, T item) {
        int type = getItemViewType(pos);
        // The logo view is hidden on every row that has one, so the source avatar loaded by the
        // binders stays invisible.
        if (convertView.findViewById(R.id.logo) != null) {
            convertView.findViewById(R.id.logo).setVisibility(View.GONE);
        }
        if (type == TYPE_TEXT) {
            bindTextView(convertView, item);
        } else if (type == TYPE_ONE_PIC) {
            bindOnePicView(convertView, item);
        } else if (type == TYPE_THREE_PIC) {
            bindThreePicView(convertView, item);
        } else if (type == TYPE_LARGE_PIC2) {
            // img_play is set per type because the shared large-picture layout carries it for all
            // five large types.
            convertView.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
            bindLargePicView(convertView, item, false, mLargeOptions);
        } else if (type == TYPE_LARGE_PIC) {
            convertView.findViewById(R.id.img_play).setVisibility(View.INVISIBLE);
            // Only this type forces img_number visible; the other large types leave it as their
            // layout or earlier binds left it.
            convertView.findViewById(R.id.img_number).setVisibility(View.VISIBLE);
            bindLargePicView(convertView, item, false, mLargeOptions);
        } else if (type == TYPE_VIDEO) {
            convertView.findViewById(R.id.img_play).setVisibility(View.VISIBLE);
            bindLargePicView(convertView, item,false,mLargeOptions);
        } else if (type == TYPE_AD) {
            bindADView(convertView, item);
        } else if (type == TYPE_HEAD) {
            bindHeadView(convertView, item);
        } else if(type == TYPE_ZW){
            bindPoliticsAffairOrganizationView(convertView,item);
        } else if(type == TYPE_VR){
            // ListView recycles views only within the same view type, so swapping the img_play
            // drawable to the VR icon here does not carry over into video rows.
            ImageView playview = (ImageView) convertView.findViewById(R.id.img_play);
            playview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.item_mian2_vr));
            playview.setVisibility(View.VISIBLE);
            bindLargePicView(convertView, item, false, mLargeOptions);
        }  else if(type == TYPE_HANGPAI){
            ImageView playview = (ImageView) convertView.findViewById(R.id.img_play);
            playview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.item_mian2_hangpai));
            playview.setVisibility(View.VISIBLE);
            bindLargePicView(convertView, item, false, mLargeOptions);
        } else if(type == TYPE_ACTIVITY){
            bindActivityView(convertView, item);
        }  else if(type == TYPE_LIVESHOW){
            bindLiveShowView(convertView, item);
        }
    }


    private void bindTextView(View convertView, T item) {
        // The holder is cached in the row's tag, so view lookup by injection happens once per
        // inflated row and recycled rows reuse it.
        TextViewHolder holder = (TextViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new TextViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.title.setText(item.getAr_title());//新闻标题
        // The avatar is loaded through the xUtils loader with the app-wide 20 by 20 circle options
        // rather than through Glide.
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);//来源头像
        holder.name.setText(item.getAr_ly());//来源名称
        // ar_time is in seconds. Example: 86400 becomes 86400000.
        long time = item.getAr_time();
        time = time * 1000;
        // The shared Date is reset to this item's time before formatting, so the text reflects
        // only this row.
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);//新闻刷新显示时间
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));//新闻评论数量
        // Runs after setText so the read-state colour is applied to the title just bound.
        setTitleCache(holder.title, item.getId());//新闻阅读过滤
    }

    private void bindOnePicView(View convertView, T item) {
        OnePicViewHolder holder = (OnePicViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new OnePicViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Glide is given the Activity, so the request follows that Activity's lifecycle.
        Glide.with(mContext).load(item.getAr_pic()).apply(requestOptions).into(holder.pic);//窄图新闻图片
        holder.title.setText(item.getAr_title());//新闻标题
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);//来源头像
        holder.name.setText(item.getAr_ly());//来源名称
        long time = item.getAr_time();
        time = time * 1000;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);//新闻刷新显示时间
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));//新闻评论数量
        setTitleCache(holder.title, item.getId());//新闻阅读过滤
    }

    private void bindThreePicView(View convertView, T item) {
        ThreePicViewHolder holder = (ThreePicViewHolder) convertView
                .getTag();
        if (holder == null) {
            holder = new ThreePicViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The three slots take ar_pic, ar_pic1 and ar_pic2 in that order, each cropped and rounded
        // with the shared Glide options.
        Glide.with(mContext).load(item.getAr_pic()).apply(requestOptions).into(holder.pic1);//窄图新闻图片
        Glide.with(mContext).load(item.getAr_pic1()).apply(requestOptions).into(holder.pic2);//窄图新闻图片
        Glide.with(mContext).load(item.getAr_pic2()).apply(requestOptions).into(holder.pic3);//窄图新闻图片
        holder.title.setText(item.getAr_title());//新闻标题
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);//来源头像
        holder.name.setText(item.getAr_ly());//来源名称
        long time = item.getAr_time();
        time = time * 1000;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);//新闻刷新显示时间
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));//新闻评论数量
        setTitleCache(holder.title, item.getId());//新闻阅读过滤
    }

    /**
     * imageOptions carries the doubled pixel size used both for decoding and, halved, for the
     * view's layout size; every call in bindView passes mLargeOptions and false for isRecommend.
     */
    private void bindLargePicView(View convertView, T item, boolean isRecommend, ImageOptions imageOptions) {
        LargePicViewHolder holder = (LargePicViewHolder) convertView
                .getTag();
        if (holder == null) {
            holder = new LargePicViewHolder(convertView);
            convertView.setTag(holder);
        }

        Glide.with(mContext).load(item.getAr_pic())
                .apply(requestOptions)
                .into(holder.image);//新闻图片

        x.image().bind(holder.image, item.getAr_pic(), imageOptions);//新闻图片
        ViewGroup.LayoutParams para = holder.image.getLayoutParams();
        // The view is sized to half the decode size: with mLargeOptions at 1080 px and density 3,
        // 2040 by 1147 becomes 1020 by 573 px, a 16:9 box.
        para.height = imageOptions.getHeight() / 2;
        para.width = imageOptions.getWidth() / 2;
        holder.image.setLayoutParams(para);
        holder.title.setText(item.getAr_title());//新闻标题
        x.image().bind(holder.logo, item.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);//来源头像
        holder.name.setText(item.getAr_ly());//来源名称
        long time = item.getAr_time();
        time = time * 1000;
        DATE.setTime(time);
        String timeStr = SDF.format(DATE);
        holder.time.setText(timeStr);//新闻刷新显示时间
        holder.comment_count.setText(Utils.formatCommentCount(item.getAr_volume()));//新闻评论数量
        // ar_length is only shown when positive; for video it is read as seconds, so 75 becomes
        // the formatted duration from secToTime, and for other types it is a picture count, so 5
        // is shown as "5图".
        long length = item.getAr_length();
        if (length > 0) {
            holder.number.setVisibility(View.VISIBLE);
            // getAr_type is not null here because getItemViewType has already replaced a null code
            // with "2".
            if(item.getAr_type().equals("4")){ //视频显示时长
                String time1 = Utils.secToTime((int) length);
                holder.number.setText(time1);
            }else {
                holder.number.setText(length + "图");
            }
        } else {
            holder.number.setVisibility(View.GONE);
        }
        // Both branches set both views, so a recycled row never keeps the other mode's visibility;
        // with false the bottom bar shows and extra_txt is hidden but still takes space.
        if (isRecommend) {
            holder.bottomBar.setVisibility(View.GONE);
            holder.extra_txt.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBar.setVisibility(View.VISIBLE);
            holder.extra_txt.setVisibility(View.INVISIBLE);
        }
        setTitleCache(holder.title, item.getId());//新闻阅读过滤
    }

    private void bindHeadView(View convertView, T item) {
        HeadViewHolder holder = (HeadViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new HeadViewHolder(convertView);
            convertView.setTag(holder);
        }
        Glide.with(mContext).load(item.getAr_pic())
                .apply(requestOptions)
                .into(holder.image);
        // A head row never shows the extra text, even when the item carries show_text.
        holder.extraTxt.setVisibility(View.INVISIBLE);
    }

    private void bindADView(View convertView, T item) {
        // Ad rows reuse the head holder because both layouts expose the image and extra_txt ids it
        // injects.
        HeadViewHolder holder = (HeadViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new HeadViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Null or empty show_text clears and hides the label, so a recycled ad row does not keep
        // the previous item's text.
        if (item.getShow_text() != null && !item.getShow_text().equals("")) {
            holder.extraTxt.setText(item.getShow_text());
            holder.extraTxt.setVisibility(View.VISIBLE);
        } else {
            holder.extraTxt.setText("");
            holder.extraTxt.setVisibility(View.INVISIBLE);
        }
        Glide.with(mContext).load(item.getAr_pic())
                .apply(requestOptions)
                .into(holder.image);
    }

    /*政务*/
    private void bindPoliticsAffairOrganizationView(View convertView, T bean) {
        PoliticsAffairOrganizationHolder holder = (PoliticsAffairOrganizationHolder) convertView.getTag();
        if (holder == null) {
            holder = new PoliticsAffairOrganizationHolder(convertView);
            convertView.setTag(holder);
        }
        // The font is loaded from assets again on every bind of this row.
        Typeface iconFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        holder.shortvideotitle.setTypeface(iconFont);
        // The join button opens a WebViewActivity with a fixed title and page address.
        holder.mian2fragment_zwrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "申请入驻");
                intent.putExtra("url", "http://news.example/api2/ruzhu/index.html");
                mContext.startActivity(intent);
            }
        });

        // The more button opens the organization list screen, passing a source extra that names
        // the calling page.
        holder.zwheader_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PoliticsAffair2Activity.class);
                intent.putExtra("source", "mian2fragment");
                mContext.startActivity(intent);
            }
        });

        // The organization list is captured by the inner adapter and read again when a logo is
        // clicked, so later changes to that list show up in the horizontal strip.
        final List<OrganizationBean> mDataList = bean.getOrganizationlist();

        // A new adapter is built on every bind and replaces the old one on the strip, so the strip
        // always reflects this bean's list.
        RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<PoliticsAffairOrganizationlistHolder>() {

            @Override
            public PoliticsAffairOrganizationlistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mainpage2_politics_list_item,parent, false);
                return new PoliticsAffairOrganizationlistHolder(view);
            }

            @Override
            public void onBindViewHolder(PoliticsAffairOrganizationlistHolder holder, final int position) {
                // Any exception while filling a strip item is printed and swallowed, leaving that
                // item partly bound instead of crashing the list.
                try {
                    holder.name.setText(mDataList.get(position).getDwname());
                    // Logos use their own Glide options with a 30 px corner radius, larger than
                    // the 10 px used for news images.
                    Glide.with(mContext).load(mDataList.get(position).getDwlogo()).apply(new RequestOptions()
                            .transforms(new CenterCrop(),new RoundedCorners(30))).into(holder.logo);
                    // The click handler reads the list again at the captured position and sends
                    // the organization's id, logo, name and sub text to the details screen.
                    holder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PoliticsAffairOrganizationDetailsActivity.class);
                            intent.putExtra("id", mDataList.get(position).getDwid());
                            intent.putExtra("logo", mDataList.get(position).getDwlogo());
                            intent.putExtra("name", mDataList.get(position).getDwname());
                            intent.putExtra("sub", mDataList.get(position).getDwsub());
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public int getItemCount() {
                // The strip's length follows the captured list's size on each call.
                return mDataList.size();
            }
        };
        // A new horizontal layout manager is also set on every bind, along with the new adapter.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setAdapter(mAdapter);
    }


    private void setTitleCache(TextView titleView, String id) {
        // With a null view or id the method returns early and leaves whatever colour the recycled
        // title already had.
        if (titleView == null || id == null) {
            return;
        }
        // Any stored value for the id counts as read; the value itself is not examined.
        String value = ACache.get(mContext, "clicked_items").getAsString(id);
        if (value != null) {
            // Read titles are grey; both branches set a colour so recycled rows lose the previous
            // item's state.
            titleView.setTextColor(Color.parseColor("#999999"));
        } else {
            titleView.setTextColor(mContext.getResources().getColor(R.color.text));
        }
    }

    /**
     * Fields marked with ViewInject are filled by x.view().inject from views with matching ids
     * inside the given row.
     */
    class HeadViewHolder {
        @ViewInject(R.id.image)
        ImageView image;

        @ViewInject(R.id.extra_txt)
        TextView extraTxt;

        public HeadViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Holds the header controls and the horizontal strip of the government-affairs row.
     */
    class PoliticsAffairOrganizationHolder {
        @ViewInject(R.id.zwheader_more2)
        TextView zwheader_more2;

        @ViewInject(R.id.shortvideotitle)
        TextView shortvideotitle;

        @ViewInject(R.id.recyclerView)
        RecyclerView recyclerView;

        @ViewInject(R.id.mian2fragment_zwrz)
        ImageView mian2fragment_zwrz;

        public PoliticsAffairOrganizationHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Extends RecyclerView.ViewHolder because it serves the inner strip adapter rather than the
     * ListView tag.
     */
    class PoliticsAffairOrganizationlistHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.layout1)
        LinearLayout layout1;

        @ViewInject(R.id.logo)
        ImageView logo;

        @ViewInject(R.id.summary)
        TextView summary;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.subscribe)
        TextView subscribe;

        public PoliticsAffairOrganizationlistHolder(View view) {
            super(view);
            x.view().inject(this, view);
        }
    }


    /**
     * Public and static so code outside this adapter can create and inspect these holders without
     * an adapter instance.
     */
    public static class TextViewHolder {
        @ViewInject(R.id.logo)
        public RoundImageView logo;

        @ViewInject(R.id.name)
        public TextView name;

        @ViewInject(R.id.title)
        public TextView title;

        @ViewInject(R.id.time)
        public TextView time;

        @ViewInject(R.id.comment_count)
        public TextView comment_count;

        public TextViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    public static class OnePicViewHolder {

        @ViewInject(R.id.logo)
        public RoundImageView logo;

        @ViewInject(R.id.name)
        public TextView name;

        @ViewInject(R.id.title)
        public TextView title;

        @ViewInject(R.id.pic)
        public ImageView pic;

        @ViewInject(R.id.time)
        public TextView time;

        @ViewInject(R.id.comment_count)
        public TextView comment_count;

        public OnePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    public static class ThreePicViewHolder {
        @ViewInject(R.id.logo)
        public RoundImageView logo;

        @ViewInject(R.id.name)
        public TextView name;

        @ViewInject(R.id.title)
        public TextView title;

        @ViewInject(R.id.pic1)
        public ImageView pic1;

        @ViewInject(R.id.pic2)
        public ImageView pic2;

        @ViewInject(R.id.pic3)
        public ImageView pic3;

        @ViewInject(R.id.time)
        public TextView time;

        @ViewInject(R.id.comment_count)
        public TextView comment_count;

        public ThreePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Covers every view the large-picture layout exposes, including the overlay count, the extra
     * text and the bottom bar toggled by bindLargePicView.
     */
    public static class LargePicViewHolder {
        @ViewInject(R.id.img_number)
        public ImageView img_number;

        @ViewInject(R.id.logo)
        public RoundImageView logo;

        @ViewInject(R.id.name)
        public TextView name;

        @ViewInject(R.id.title)
        public TextView title;

        @ViewInject(R.id.image)
        public ImageView image;

        @ViewInject(R.id.time)
        public TextView time;

        @ViewInject(R.id.comment_count)
        public TextView comment_count;

        @ViewInject(R.id.number)
        public TextView number;

        @ViewInject(R.id.extra_txt)
        public TextView extra_txt;

        @ViewInject(R.id.bottom_bar)
        public View bottomBar;

        public LargePicViewHolder(View view) {
            x.view().inject(this, view);
        }
    }


    /**
     * Holds the activity row: banner, title, status tag, countdown block and its text.
     */
    class ActivityHolder {

        @ViewInject(R.id.image)
        ImageView image;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.huodongstatus)
        LinearLayout huodongstatus;

        @ViewInject(R.id.linerlay)
        LinearLayout linerlay;

        @ViewInject(R.id.over_date)
        TextView over_date;

        public ActivityHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Used as a ListView tag holder even though it extends RecyclerView.ViewHolder; its
     * constructor still injects the fields from the row.
     */
    class LiveShowHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.pic)
        public ImageView pic;

        @ViewInject(R.id.root)
        public View root;

        @ViewInject(R.id.share)
        public ImageView share;

        @ViewInject(R.id.title)
        public TextView title;

        @ViewInject(R.id.location)
        public TextView location;


        public LiveShowHolder(View view) {
            super(view);
            x.view().inject(this, view);
        }
    }


    //  活动专用view
    private void bindActivityView(View convertView, T item) {

        // Looked up through the outer class name, but this is the same tag-holder pattern as the
        // other binders.
        BaseNewsAdapter.ActivityHolder holder = (BaseNewsAdapter.ActivityHolder) convertView.getTag();
        if (holder == null) {
            holder = new BaseNewsAdapter.ActivityHolder(convertView);
            convertView.setTag(holder);
        }

        // With no activity bean nothing is set, so a recycled row keeps the previous item's
        // banner, title and status.
        ActiveBean bean = item.getActivitybean();
        if (bean != null) {
            x.image().bind(holder.image, bean.getApic(), activitymLargeOptions);//新闻图片
            holder.title.setText(bean.getAname());
            // Times are in seconds and multiplied by 1000L so the product is computed as long; the
            // order of checks gives three states: not started, running with the countdown shown,
            // and ended.
            if (bean.getStart_time() * 1000L > System.currentTimeMillis()) {//还没开始
                holder.linerlay.setVisibility(View.GONE);
                holder.huodongstatus.setBackground(mContext.getResources().getDrawable(R.drawable.avtivitytag0));
            } else if (bean.getEnd_time() * 1000L > System.currentTimeMillis()) {
                holder.linerlay.setVisibility(View.VISIBLE);
                holder.huodongstatus.setBackground(mContext.getResources().getDrawable(R.drawable.avtivitytag1));
            } else {
                holder.linerlay.setVisibility(View.GONE);
                holder.huodongstatus.setBackground(mContext.getResources().getDrawable(R.drawable.avtivitytag2));
            }
            // Days left use integer division plus one, so any partial day counts as a whole day:
            // 30 hours left is 108,000,000 / 86,400,000 = 1, plus 1 gives 2; an ended activity
            // shows 0.
            String days = "0";
            if (bean.getEnd_time() * 1000L > System.currentTimeMillis()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                days = "" + ((bean.getEnd_time() * 1000L - System.currentTimeMillis()) / (24 * 3600 * 1000) + 1);
            }
            holder.over_date.setText("距离活动结束剩余" + days + "天");//剩余天数
        }
    }
    //  直播view
    private void bindLiveShowView(View convertView, T item) {

        BaseNewsAdapter.LiveShowHolder holder = (BaseNewsAdapter.LiveShowHolder) convertView.getTag();
        if (holder == null) {
            holder = new BaseNewsAdapter.LiveShowHolder(convertView);
            convertView.setTag(holder);
        }

        // show_text is reused here as the location line.
        holder.location.setText(item.getShow_text());
        x.image().bind(holder.pic, item.getAr_pic(), mRelative208ImageOptions);
        holder.title.setText(item.getAr_title());
        // Both stay empty unless an account exists with a non-null ptuid; the username is then
        // taken even if it is null.
        String userid = "";
        String username = "";
        if(AccountUtils.getAccount() != null){
            if(AccountUtils.getAccount().getPtuid() != null){
                userid = AccountUtils.getAccount().getPtuid();
                username = AccountUtils.getAccount().getUsername();
            }
        }
        String finalUserid = userid;
        // Only the username is URL-encoded; the user id is appended as it is.
        String finalUsername = Uri.encode(username);
        holder.title.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", item.getAr_title());
                // The parameters are appended with a leading ampersand, so the page link in ar_wl
                // must already carry a query string for them to parse as parameters.
                intent.putExtra("url", item.getAr_wl()+ "&userid=" + finalUserid + "&username=" + finalUsername);
                intent.putExtra("pic_url", item.getAr_pic());
                mContext.startActivity(intent);
            }
        });

        // Tapping the picture opens the same page with the same user parameters as tapping the
        // title.
        holder.pic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", item.getAr_title());
                intent.putExtra("url", item.getAr_wl()+ "&userid=" + finalUserid + "&username=" + finalUsername);
                intent.putExtra("pic_url", item.getAr_pic());
                mContext.startActivity(intent);
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is handed off as a local broadcast; the shared link is ar_wl without the
                // user parameters and the summary is a fixed string.
                Intent data = new Intent(Constants.SHARE_KEY);
                data.putExtra("title", item.getAr_title());
                data.putExtra("summary", "简介");
                data.putExtra("share_url", item.getAr_wl());
                data.putExtra("pic_url", item.getAr_pic());
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(data);
            }
        });
    }
}
