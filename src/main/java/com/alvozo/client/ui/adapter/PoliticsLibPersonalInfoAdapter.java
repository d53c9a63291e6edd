/*
 * Fills each row of a personal record list with the year, month and summary text of one
 * PoliticsLibPersonalInfoBean. The injected views are cached in a ViewHolder stored in the row's
 * tag.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.PoliticsLibPersonalInfoBean;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 政知库个人信息适配器
 */
public class PoliticsLibPersonalInfoAdapter extends BaseListAdapter<PoliticsLibPersonalInfoBean> {

    private Context mContext;
    private List<PoliticsLibPersonalInfoBean> mList;

    public PoliticsLibPersonalInfoAdapter(Context context, List<PoliticsLibPersonalInfoBean> list) {
        super(context, list);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.activity_politicslib_personalinfo_item;
    }

    @Override
    public void bindView(int viewType, View view, PoliticsLibPersonalInfoBean bean) {

        // The holder is created and injected only for a view that has none yet; recycled views
        // reuse it and are simply given new text.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // Year and month get the characters 年 and 月 appended, so a month value of 3 is shown as
        // "3月".
        holder.year.setText(bean.getZk_year() + "年");
        holder.month.setText(bean.getZk_month() + "月");
        holder.content.setText(bean.getZk_lvli_jj());


    }

    class ViewHolder {
        @ViewInject(R.id.year)
        TextView year;

        @ViewInject(R.id.month)
        TextView month;

        @ViewInject(R.id.content)
        TextView content;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

}
