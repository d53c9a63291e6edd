/*
 * Binds live-stream list rows: a cover image, a title, the start date split into year and
 * month-day, and a running or ended state. mType, set by setType, decides whether the play icon is
 * shown, and for ended items whether the playback label appears. A row counts as running while its
 * end time is still in the future.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.DirectShowListItemBean;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播列表适配器
 */
public class CloudDirectShowAdapter extends
        BaseListAdapter<DirectShowListItemBean> {
	/**
	 * Only the value 1 changes the layout; any other value hides the play button.
	 */
	private int mType;

	public void setType(int type) {
		mType = type;
	}

	public CloudDirectShowAdapter(Context context, List<DirectShowListItemBean> list) {
		super(context, list);
	}

	@Override
	public void bindView(int i, View view, DirectShowListItemBean bean) {
		CloudDirectShowAdapter.ViewHolder holder = (CloudDirectShowAdapter.ViewHolder) view.getTag();
		if (holder == null) {
			holder = new CloudDirectShowAdapter.ViewHolder(view);
			view.setTag(holder);
		}
		x.image().bind(holder.image, bean.getTopimage(),
				MyApplication.sImageOptions);
		holder.title.setText(bean.getTitle());
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		// Starttime is in seconds, so it is widened to long and scaled to milliseconds before
		// building the Date.
		Date curDate = new Date(((long)bean.getStarttime())*1000);//开始时间
		String str = formatter.format(curDate);
		// The fixed "yyyy-MM-dd HH:mm" layout puts the year at 0–4, the month at 5–7 and the day
		// at 8–10.
		holder.year.setText(str.substring(0,4));
		holder.date.setText(str.substring(5,7)+"月"+str.substring(8,10)+"日");


		if(mType == 1) {
			holder.playBtn.setVisibility(View.VISIBLE);
		}else{
			holder.playBtn.setVisibility(View.GONE);
		}

		// An end time still ahead of the current clock means running; the enabled flag changes the
		// state label's enabled look.
		if(((long)bean.getEndtime())*1000 > System.currentTimeMillis()) {
			holder.state.setEnabled(true);
			holder.state.setText("进行中");
			holder.playback.setVisibility(View.GONE);
		}else{
			holder.state.setEnabled(false);
			holder.state.setText("已结束");
			// The playback label is made visible for ended items only in type 1.
			if(mType == 1) {
				holder.playback.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public int getItemResId(int i) {
		return R.layout.fragment_cloud_directshow_item;
	}

	class ViewHolder {
		@ViewInject(R.id.image)
		ImageView image;
		@ViewInject(R.id.title)
		TextView title;//标题
		@ViewInject(R.id.year)
		TextView year;//年份
		@ViewInject(R.id.date)
		TextView date;//月日
		@ViewInject(R.id.state)
		TextView state;//状态
		@ViewInject(R.id.img_play)
		ImageView playBtn;
		@ViewInject(R.id.playback)
		TextView playback;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

}
