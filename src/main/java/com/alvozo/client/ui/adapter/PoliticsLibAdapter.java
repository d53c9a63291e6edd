/*
 * Binds each PoliticsLibBean to a list row showing a circular avatar, a name and a job line. Taps
 * on the row or on its two buttons open PoliticsLibDetailsActivity. BaseListAdapter takes the row
 * layout from getItemResId and hands the view to bindView. bindView caches a ViewHolder in the
 * view's tag, so the injected child views are looked up only once per view. Every tap sends the
 * same extras built from the bean and differs only in which_page.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.PoliticsLibBean;
import com.alvozo.client.ui.main.PoliticsLibDetailsActivity;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 政知库适配器
 */
public class PoliticsLibAdapter extends BaseListAdapter<PoliticsLibBean> {

    /**
     * Shared by every row: photos are loaded at 100x100 dp and shown as a circle. ic_avatar stands
     * in both while loading and when the load fails, so a row without a usable photo still shows a
     * placeholder.
     */
    ImageOptions mImageOptions = new ImageOptions.Builder()
            .setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(100))//图片大小
            .setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
            .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)// 图片缩放模式
            .setLoadingDrawableId(R.drawable.ic_avatar)//加载中默认显示图片
            .setFailureDrawableId(R.drawable.ic_avatar)//加载失败后默认显示图片
            .setCircular(true)//设置图片显示为圆形
            .build();

    /**
     * Kept so the click listeners can start the details screen.
     */
    private Activity mActivity;

    public PoliticsLibAdapter(Activity activity, List<PoliticsLibBean> list) {
        super(activity, list);
        mActivity = activity;
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.fragment_politicslib_item;
    }

    @Override
    public void bindView(int viewType, View view, final PoliticsLibBean bean) {

        // A recycled row already carries its holder in the tag, so only a freshly inflated view
        // gets a new holder and runs the xUtils field injection.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // Image, text and listeners are set on every bind, not only when the holder is created.
        // Otherwise a recycled view would keep the previous bean's values and open the wrong
        // person.
        x.image().bind(holder.avatar, bean.getZk_photo(), mImageOptions);
        holder.name.setText(bean.getZk_name());
        holder.content.setText(bean.getZk_job());

        // The info button opens the details screen with which_page 0. The news button and the row
        // itself pass 1, and the other extras are identical.
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PoliticsLibDetailsActivity.class);
                intent.putExtra("avatar", bean.getZk_photo());
                intent.putExtra("name", bean.getZk_name());
                intent.putExtra("job", bean.getZk_job());
                intent.putExtra("id", bean.getZk_id());
                intent.putExtra("which_page", 0);
                mActivity.startActivity(intent);
            }
        });

        holder.news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PoliticsLibDetailsActivity.class);
                intent.putExtra("avatar", bean.getZk_photo());
                intent.putExtra("name", bean.getZk_name());
                intent.putExtra("job", bean.getZk_job());
                intent.putExtra("id", bean.getZk_id());
                intent.putExtra("which_page", 1);
                mActivity.startActivity(intent);
            }
        });

        // Tapping anywhere else on the row behaves like the news button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PoliticsLibDetailsActivity.class);
                intent.putExtra("avatar", bean.getZk_photo());
                intent.putExtra("name", bean.getZk_name());
                intent.putExtra("job", bean.getZk_job());
                intent.putExtra("id", bean.getZk_id());
                intent.putExtra("which_page", 1);
                mActivity.startActivity(intent);
            }
        });

    }

    class ViewHolder {
        @ViewInject(R.id.avatar)
        RoundImageView avatar;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.content)
        TextView content;

        @ViewInject(R.id.info)
        TextView info;

        @ViewInject(R.id.news)
        TextView news;

        @ViewInject(R.id.content_bar)
        View content_bar;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
