/*
 * Binds activity items into list rows showing an image, a title, a status tag and the days left
 * until the activity ends. The constructor builds the image options used by every row, and
 * bindView reuses a tagged ViewHolder per row view. Start and end times are compared against the
 * current clock, so a row's status and countdown can change between redraws.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivesAdapter extends BaseListAdapter<ActiveBean> {
    /**
     * Static, so constructing another adapter replaces the options that every instance binds with.
     */
    static public ImageOptions mLargeOptions;
    private Context mcontext;
    public ActivesAdapter(Context context, List<ActiveBean> list) {
        super(context, list);
         // Target size is the screen width less 20dp by 209dp, so images are cropped to fill a
         // rounded banner.
         mLargeOptions = new ImageOptions.Builder()
                // 是否忽略GIF格式的图片
                .setIgnoreGif(false)
                .setSize(context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(20),DensityUtil.dip2px(209)).setCrop(true)//图片是否进行裁剪
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                // 加载中默认显示图片的资源
                .setLoadingDrawableId(R.drawable.image)
                // 加载失败默认显示图片的资源
                .setFailureDrawableId(R.drawable.image)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(5))
                .build();
         mcontext = context;
    }

    @Override
    public void bindView(int i, View view, ActiveBean bean) {
        // Recycled row views keep their holder in the tag, so view injection runs only once per
        // view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        x.image().bind(holder.image, bean.getApic(), mLargeOptions);
        holder.title.setText(bean.getAname());
        // Times are in seconds; casting to long before multiplying by 1000 keeps values near 1.7e9
        // from overflowing int.
        if ((long) bean.getStart_time() * 1000 > System.currentTimeMillis()) {
            //未开始
            holder.linerlay.setVisibility(View.GONE);
            holder.huodongstatus.setBackground(mcontext.getResources().getDrawable(R.drawable.avtivitytag0));
        } else {
            if ((long) bean.getEnd_time() * 1000 > System.currentTimeMillis()){
                //进行中
                holder.linerlay.setVisibility(View.VISIBLE);
                holder.huodongstatus.setBackground(mcontext.getResources().getDrawable(R.drawable.avtivitytag1));
            }else{
               //已结束
                holder.linerlay.setVisibility(View.GONE);
                holder.huodongstatus.setBackground(mcontext.getResources().getDrawable(R.drawable.avtivitytag2));
            }
        }

        String days ="";
        if ((long) bean.getEnd_time() * 1000 > System.currentTimeMillis()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // Integer division truncates and then adds one, so a partial day counts as a whole
            // day: 129600000 ms (1.5 days) gives 1 + 1 = 2, and 600000 ms (ten minutes) gives 0 +
            // 1 = 1.
            long days22 = ((long) bean.getEnd_time() * 1000 - System.currentTimeMillis())/86400000 +1;
            days = days22 + "";
        }else{
            // Ended activities show zero days rather than a negative count.
            days = "0";
        }

        holder.over_date.setText("距离活动结束剩余" + days + "天");
    }

    @Override
    public int getItemResId(int i) {
        return R.layout.fragment_actives_item;
    }

    class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.linerlay)
        LinearLayout linerlay;//进行中时显示倒计时
        @ViewInject(R.id.over_date)
        TextView over_date;//剩余天数
        @ViewInject(R.id.huodongstatus)
        LinearLayout huodongstatus;//活动状态
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
