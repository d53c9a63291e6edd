/*
 * Shows up to three live TV channels in three fixed item views, filled from one CloudTVDao
 * request. onViewInited binds a ViewHolder to each item before calling refresh, because the
 * callback writes straight into those holders. Each filled image then opens TVDetailActivity with
 * that channel's details.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.CloudTVDao;
import com.alvozo.client.net.http.bean.CloudTVBean;
import com.alvozo.client.net.http.bean.CloudTVListItemBean;
import com.alvozo.client.ui.main1.TVDetailActivity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TVFragment extends BaseFragment {
	/**
	 * The image is requested at twice the screen width minus 20dp, by 360dp, cropped with 2dp
	 * rounded corners. For example, a 1080px-wide screen at 3x density gives (1080 − 60) × 2 =
	 * 2040 by 1080 px.
	 */
	ImageOptions mRoundImageOptions = new ImageOptions.Builder()
			.setSize((DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) * 2, DensityUtil.dip2px(360))
			.setCrop(true)
			.setRadius(DensityUtil.dip2px(2))
			.build();

	private ViewHolder mItem1;
	private ViewHolder mItem2;
	private ViewHolder mItem3;

	private CloudTVDao mDao = CloudTVDao.getInstance();
	private HttpCallback mHttpCallback = new HttpCallback<CloudTVBean>() {
		@Override
		public void onSuccess(CloudTVBean result) {
			if (result == null) {
				return;
			}

			// Holder order follows list order: entry 0 fills item1, entry 1 fills item2 and entry
			// 2 fills item3.
			ViewHolder[] holders = new ViewHolder[] {mItem1, mItem2, mItem3};

			// Only the first three channels are shown and extra entries fail the length check.
			// With fewer than three, the remaining views keep their layout contents.
			for (int i = 0; i < result.getRadiolist().size(); i++) {
				if (holders.length > i) {
					final CloudTVListItemBean bean = result.getRadiolist().get(i);
					holders[i].name.setText(bean.getName());
					holders[i].name1.setText(bean.getLivename());
					x.image().bind(holders[i].image, bean.getImg(), mRoundImageOptions);
					holders[i].content.setText("点击观看" + bean.getName() + "直播节目");
					// bean is captured per iteration, so each image opens its own channel.
					holders[i].image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), TVDetailActivity.class);
							intent.putExtra("title", bean.getName());
							intent.putExtra("group_id", bean.getGroup_id());
							intent.putExtra("path", bean.getRtmp());
							intent.putExtra("img", bean.getImg());
							intent.putExtra("livename", bean.getLivename());
							startActivity(intent);
						}
					});
				}
			}
		}
	};

	@Override
	protected void onViewInited(View view) {
		mItem1 = new ViewHolder(view.findViewById(R.id.item1));
		mItem2 = new ViewHolder(view.findViewById(R.id.item2));
		mItem3 = new ViewHolder(view.findViewById(R.id.item3));
		refresh();
	}

	@Override
	public void refresh() {
		mDao.getTV(mHttpCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
        setRefresh();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tv;
	}

	/**
	 * Binds the annotated fields to views found inside the given item, so the same ids resolve
	 * separately in each of the three items.
	 */
	class ViewHolder {

		@ViewInject(R.id.image)
		ImageView image;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.name1)
		TextView name1;
		@ViewInject(R.id.content)
		TextView content;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}
}
