/*
 * Builds a column of category rows, fetched in a single request from VideoHttpDao.getVideoLanMu
 * each time the pull-to-refresh header fires, including the automatic refresh started at the end
 * of onViewInited. Each category becomes one inflated row: its name, a details link that opens
 * DianboListActivity for that category, and up to four video tiles that open
 * VideoDetails2Activity. A refresh first clears mContent and then fills it in the async callback.
 * mRequestSeq is the only state shared between refreshes and their responses.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoLanMuBean;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DianboFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dianbo;
    }

    /**
     * Pull-to-refresh container; the listener set in onViewInited performs every reload of
     * mContent.
     */
    @ViewInject(R.id.smoothRefreshLayout)
    protected SmoothRefreshLayout mPullRefreshLayout;

    /**
     * Receives one inflated row per category and is emptied at the start of each refresh.
     */
    @ViewInject(R.id.dianbo_content)
    LinearLayout mContent;
    /**
     * Incremented once per refresh; a response is applied only while the value captured for its
     * request still equals this field.
     */
    private int mRequestSeq;

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this, view);
        // Load-more is off because the whole page arrives in one category request and has no
        // further pages.
        mPullRefreshLayout.setDisableLoadMore(true);
        mPullRefreshLayout.setFooterView(new ClassicFooter(getActivity()));
        mPullRefreshLayout.setHeaderView(new ClassicHeader(getActivity()));
        mPullRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean b) {
                // Clearing first keeps a new refresh from stacking rows under the old ones; the
                // area stays empty until the response arrives.
                mContent.removeAllViews();
                // Example: refresh A captures 1 and refresh B captures 2; if A's response arrives
                // afterwards, 1 != 2 and it is dropped, so rows from two responses never mix in
                // the cleared container.
                final int seq = ++mRequestSeq;
                VideoHttpDao.getInstance().getVideoLanMu(new HttpCallback<VideoLanMuBean>() {

                    @Override
                    public void onSuccess(VideoLanMuBean list) {
                        // The getContext() check skips the response once the fragment no longer
                        // has a context, which the inflater and getResources calls below need.
                        if (list == null || seq != mRequestSeq || getContext() == null) return;
                        for (final VideoLanMuBean.Data data : list.getData()) {
                            // A fresh row is inflated for each category and added before its views
                            // are filled.
                            LinearLayout child = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_recommand_hotvideo, null);
                            mContent.addView(child);
                            TextView lanmu = (TextView) child.findViewById(R.id.lanmu);
                            TextView details = (TextView) child.findViewById(R.id.details);
                            ImageView image1 = (ImageView) child.findViewById(R.id.image1);
                            ImageView image2 = (ImageView) child.findViewById(R.id.image2);
                            ImageView image3 = (ImageView) child.findViewById(R.id.image3);
                            ImageView image4 = (ImageView) child.findViewById(R.id.image4);
                            TextView title1= (TextView) child.findViewById(R.id.title1);
                            TextView title2= (TextView) child.findViewById(R.id.title2);
                            TextView title3= (TextView) child.findViewById(R.id.title3);
                            TextView title4= (TextView) child.findViewById(R.id.title4);
                            // The parent of the more view is hidden just below, so this row layout
                            // shows no more control on this screen.
                            View more = child.findViewById(R.id.more);
                            View refresh = child.findViewById(R.id.refresh);

                            ((ViewGroup) more.getParent()).setVisibility(View.GONE);
                            lanmu.setText(data.getCate_name());
                            // The details link passes cate_id and cate_name, which
                            // DianboListActivity copies into its fragment's arguments and uses as
                            // the title.
                            details.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), DianboListActivity.class);
                                    intent.putExtra("cate_id", data.getCate_id());
                                    intent.putExtra("cate_name", data.getCate_name());
                                    startActivity(intent);
                                }
                            });
                            // The arrays let both loops address tile i by index instead of by the
                            // four separate fields.
                            final ImageView[] images = new ImageView[]{image1, image2, image3, image4};
                            final TextView[] titles = new TextView[]{title1, title2, title3, title4};
                            // Width is screen width minus 30dp; the integer * 2 / 2 leaves it
                            // unchanged, e.g. 1080px minus 90px at density 3 gives 990. Height is
                            // 180dp and the corner radius 2dp.
                            ImageOptions options = new ImageOptions.Builder()
                                    .setSize((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30)) * 2 / 2, DensityUtil.dip2px(180))
                                    .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                                    .setRadius(DensityUtil.dip2px(2))
                                    .build();
                            // Exactly two items fill the first two cells and hide the row holding
                            // title3. Any other count shows up to four entries.
                            if (data.getList().size() == 2) {
                                for (int i = 0; i < 2; i++) {
                                    // The clickable area of each tile is the image's parent view,
                                    // not the image itself.
                                    final VideoLanMuBean.Bean bean = data.getList().get(i);
                                    x.image().bind(images[i], bean.getAr_pic(), options);
                                    titles[i].setText(bean.getAr_title());
                                    ((View) images[i].getParent()).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                                            intent.putExtra("id", bean.getAr_id());
                                            // The type is fixed at "4" for these tiles, while
                                            // DianboListFragment forwards each item's own ar_type.
                                            intent.putExtra("type", "4");
                                            intent.putExtra("title", bean.getAr_title());
                                            intent.putExtra("pic", bean.getAr_pic());
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                    ((ViewGroup) titles[i].getParent()).setVisibility(View.VISIBLE);
                                    ((ViewGroup) titles[i].getParent().getParent()).setVisibility(View.VISIBLE);
                                }
                                ((ViewGroup)  title3.getParent().getParent()).setVisibility(View.GONE);
                            } else {
                                // Both bounds apply: 6 items fill only tiles 0 to 3; 3 items fill
                                // tiles 0 to 2 and leave tile 3 as inflated; an empty list binds
                                // nothing.
                                for (int i = 0; i < 4 && i < data.getList().size(); i++) {
                                    final VideoLanMuBean.Bean bean = data.getList().get(i);
                                    x.image().bind(images[i], bean.getAr_pic(), options);
                                    titles[i].setText(bean.getAr_title());
                                    ((View) images[i].getParent()).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), VideoDetails2Activity.class);
                                            intent.putExtra("id", bean.getAr_id());
                                            intent.putExtra("type", "4");
                                            intent.putExtra("title", bean.getAr_title());
                                            intent.putExtra("pic", bean.getAr_pic());
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                    ((ViewGroup) titles[i].getParent().getParent()).setVisibility(View.VISIBLE);
                                    ((ViewGroup) titles[i].getParent()).setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                });
                // The header is ended as soon as the request is sent; the rows appear later in
                // onSuccess.
                mPullRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean b) {

            }
        });
        // Triggers onRefreshBegin, so the first load happens without a user pull.
        mPullRefreshLayout.autoRefresh();
    }

}
