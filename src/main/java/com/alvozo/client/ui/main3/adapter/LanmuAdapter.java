/*
 * Binds each category entry into a list row and makes the row open that category's video list. A
 * holder built with xUtils view injection is stored in the row's tag, so lookups happen only when
 * a row has no holder yet. Each bind loads the category picture with Glide, fills in the name and
 * update time, and sets a tap that opens DianboListActivity with the category's id and name. Only
 * the first row shows its top section.
 */
package com.alvozo.client.ui.main3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.VideoLanMuBean;
import com.alvozo.client.ui.main1.DianboListActivity;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LanmuAdapter extends BaseListAdapter<VideoLanMuBean.Data> {
    /**
     * Kept so the click listener and Glide can reach the context after construction.
     */
    private Context mcontext;
    public LanmuAdapter(Context context, List<VideoLanMuBean.Data> datas) {
        super(context, datas);
        mcontext = context;
    }

    @Override
    public void bindView(int position,View convertView, final VideoLanMuBean.Data bean) {
        // A view that already has a holder reuses it; a new view gets one injected and saved in
        // its tag, so each view is injected only once.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Both branches set visibility because a reused view may still carry its state from an
        // earlier position.
        if (position == 0) {
            holder.top.setVisibility(View.VISIBLE);
        }else{
            holder.top.setVisibility(View.GONE);
        }

        // Center-crops first and then rounds the corners with a 15-pixel radius, so the rounding
        // follows the cropped shape.
        Glide.with(mcontext)
                .load(bean.getCate_pic())
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)))
                .into(holder.image);

        holder.title.setText(bean.getCate_name());

        holder.time.setText("更新："+bean.getAdd_time());

        // Each bind sets a new listener over the old one, so a reused row opens the category it
        // now shows.
        holder. linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (mcontext, DianboListActivity.class);
                intent.putExtra("cate_id",bean.getCate_id());
                intent.putExtra("cate_name",bean.getCate_name());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemResId(int position) {
        // Every position uses the same layout, so the position is ignored.
        return R.layout.fragment_dianbo3_item;
    }

    class ViewHolder {
        @ViewInject(R.id.image)
        public ImageView image;
        @ViewInject(R.id.title)
        public TextView title;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.linearLayout)
        public LinearLayout linearLayout;
        @ViewInject(R.id.top)
        public RelativeLayout top;



        /**
         * Fills the annotated fields from the views with matching ids inside the given row.
         */
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
