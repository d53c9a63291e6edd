/*
 * Binds reporter entries into list rows with avatar, name and type name, and opens
 * AddReporterActivity prefilled with the entry when its edit button is tapped. Avatars use load
 * options built once in the constructor rather than the application-wide ones.
 */
package com.alvozo.client.ui.directshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.client.ui.directshow.AddReporterActivity;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportListAdapter extends BaseListAdapter<ReporterBean> {

    /**
     * Avatar load options: decoded at 40 × 40 dp and center-cropped, with the launcher icon shown
     * while loading and after a failure.
     */
    ImageOptions mImageOptions;

    public ReportListAdapter(Context context, List<ReporterBean> data) {
        super(context, data);
        mImageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 图片缩放方式, 跟ImageView的ScaleType一致.
                .setLoadingDrawableId(R.mipmap.ic_launcher) // 加载中默认显示图片
                .setFailureDrawableId(R.mipmap.ic_launcher) // 加载失败后默认显示图片
                .build();
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.fragment_reporter_item;
    }

    @Override
    public void bindView(int position, final View convertView, final ReporterBean bean) {
        // The holder is cached in the view tag, and the edit listener is replaced on each bind so
        // it captures the current bean.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        x.image().bind(vh.avatar, bean.getPhoto(), mImageOptions);
        vh.name.setText(bean.getHostname());
        vh.type.setText(bean.getTypename());
        vh.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the row back to offset 0,0, then passes the id, name, description, type
                // id and photo as extras so the edit form opens filled in.
                convertView.scrollTo(0, 0);
                Intent intent = new Intent(mContext, AddReporterActivity.class);
                intent.putExtra("hostid", bean.getHostid());
                intent.putExtra("hostname", bean.getHostname());
                intent.putExtra("des", bean.getDepict());
                intent.putExtra("typeid", bean.getTypeid());
                intent.putExtra("photo", bean.getPhoto());
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Views of one row, resolved once through xUtils injection.
     */
    class ViewHolder {

        @ViewInject(R.id.avatar)
        RoundImageView avatar;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.type)
        TextView type;
        @ViewInject(R.id.edit)
        TextView edit;

        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }
}
