/*
 * Builds a city screen from one ZhihuiCityHttpDao.getAll response. Banners feed a cover-flow
 * carousel with a row of dot indicators, slogan titles feed a rotating TextSwitchView, and two
 * service tiles plus an ad image get their pictures bound through xUtils. Each banner image is
 * fetched separately. Each successful fetch stores its bitmap on the matching entry in
 * mRollingList, which the inner adapter reads; once three or more banners exist, it also rebinds
 * the carousel. Tapping the centred banner or the current slogan opens WebViewActivity with that
 * entry's url.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.ZhihuiCityHttpDao;
import com.alvozo.client.net.http.bean.ZhihuiCityBean;
import com.alvozo.client.ui.main.PoliticsAffairServiceActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.TextSwitchView;
import com.alvozo.z.ui.imagecoverflow.CoverFlowAdapter;
import com.alvozo.z.ui.imagecoverflow.CoverFlowView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 智慧城市
 */
public class ZhihuiCityActivity extends BaseActivity {


    @ViewInject(R.id.indicator_layout1)
    LinearLayout mIndicatorLayout1;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.hot_pot)
    TextSwitchView mHotPot;
    @ViewInject(R.id.zwfw)
    LinearLayout mZwfw;
    @ViewInject(R.id.shfw)
    LinearLayout mShfw;
    @ViewInject(R.id.ad_zwt)
    ImageView mAd;

    /**
     * Feeds the carousel from mRollingList; an entry's bm stays null until its own image fetch
     * succeeds.
     */
    class MyCoverFlowAdapter extends CoverFlowAdapter {

        @Override
        public int getCount() {
            return mRollingList.size();
        }

        @Override
        public Bitmap getImage(int position) {
            // The modulo wraps any position past the end back into the list, e.g. position 7 with
            // 5 banners gives entry 2. An empty list makes getCount 0 and the modulo throw
            // ArithmeticException, but the adapter is only attached once the list holds at least
            // three entries.
            return mRollingList.get(position % getCount()).bm;
        }
    }

    @Event(R.id.back)
    private void onBack(View v) {
        this.finish();
    }

    /**
     * Banners in response order, cleared and refilled on each successful load. The adapter, the
     * click listener and the image callbacks all index it by position.
     */
    private List<ZhihuiCityBean.Banner> mRollingList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhihui_city);
        x.view().inject(this);
        mTitle.setText("智慧城市");
        final CoverFlowView coverFlowView = (CoverFlowView) findViewById(R.id.coverflow);
        final ViewGroup.LayoutParams layoutParams = coverFlowView.getLayoutParams();
        // Carousel height is half the screen width, e.g. a 1080 px screen gives 540 px.
        layoutParams.height = DensityUtil.getScreenWidth() * 8 / 16;
        coverFlowView.setLayoutParams(layoutParams);

        int width = MainPager1Fragment.mImageWidth;
        int height = MainPager1Fragment.mImageHeight;
        final int h = layoutParams.height;
        // Card width keeps the aspect ratio of MainPager1Fragment's image size. The multiplication
        // runs before the integer division, and an mImageHeight of 0 would throw
        // ArithmeticException.
        final int w = h * width / height;
        final int sw = DensityUtil.getScreenWidth();
        final int W = (int) (-w * 0.75);
        final int offset = W + DensityUtil.dip2px(5);
        // Side padding first centres one card with (sw - w) / 2 and then adds offset, which is
        // minus three quarters of a card plus 5 dp. With sw 1080, w 960 and 5 dp as 15 px: W =
        // -720, offset = -705, margin = 60 - 705 = -645, so the padding comes out negative.
        final int margin = (sw -w) / 2 + offset;
        coverFlowView.setPadding(margin, DensityUtil.dip2px(0), margin, DensityUtil.dip2px(0));

        final MyCoverFlowAdapter adapter = new MyCoverFlowAdapter();

        coverFlowView.setImageClickListener(new CoverFlowView.ImageClickListener() {
            @Override
            public void onClick(CoverFlowView coverFlowView, final int position) {
                // A tap on a side image only brings it to the centre; only a tap on the centred
                // image opens a url, read from mRollingList at that same position.
                if (position != coverFlowView.getTopImageIndex()) {
                    coverFlowView.setSelection(position);
                } else {
                    Intent intent = new Intent(ZhihuiCityActivity.this, WebViewActivity.class);
                    intent.putExtra("url", mRollingList.get(position).getUrl());
                    startActivity(intent);
                }
            }
        });

        coverFlowView.setStateListener(new CoverFlowView.StateListener() {
            @Override
            public void scrollState(CoverFlowView coverFlowView, boolean isScroll) {}

            @Override
            public void invalidationCompleted(CoverFlowView coverFlowView) {}

            @Override
            public void imageOnTop(CoverFlowView coverFlowView, int position, float left, float top, float right, float bottom) {

                // Repaints every dot gray, then paints the dot at position orange, so exactly one
                // dot is highlighted while position is below the dot count.
                int childCount = mIndicatorLayout1.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    mIndicatorLayout1.getChildAt(i).setBackgroundResource(R.drawable.wlwz_indicator_gray);
                    if (position == i) {
                        mIndicatorLayout1.getChildAt(i).setBackgroundResource(R.drawable.wlwz_indicator_orange);
                    }
                }
            }
        });


        ZhihuiCityHttpDao.getInstance().getAll(new HttpCallback<ZhihuiCityBean>() {
            @Override
            public void onSuccess(final ZhihuiCityBean zhihuiCityBean) {
                // A null response returns early, so earlier banners and texts stay as they were.
                if (zhihuiCityBean == null) {
                    return;
                }

                mRollingList.clear();
                List<ZhihuiCityBean.Banner> banners = zhihuiCityBean.getData().getBanner();

                for (final ZhihuiCityBean.Banner banner: banners) {
                    mRollingList.add(banner);
                    // size is captured per banner, so size - 1 is that banner's own index when its
                    // image callback runs later, whatever order the fetches finish in.
                    final int size = mRollingList.size();
                    x.image().loadDrawable(banner.getImage(), MainPager1Fragment.mImageOptions, new HttpCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (drawable == null) {
                                return;
                            }

                            BitmapDrawable bd = (BitmapDrawable) drawable;
                            Bitmap bm = bd.getBitmap();
                            // A null bitmap leaves bm unset, but the carousel is still refreshed
                            // below.
                            if (bm != null) {
                                mRollingList.get(size-1).bm = bm;
                            }

                            // The check counts banners, not loaded images. With three or more
                            // banners, every finished fetch reattaches the adapter, rebuilds the
                            // dots and jumps back to the first image; with fewer than three, the
                            // carousel never gets an adapter.
                            if (mRollingList.size() >= 3) {
                                coverFlowView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                setupRollingIndicator(mRollingList.size());
                                coverFlowView.setSelection(0);
                            }
                        }
                    });
                }

                List<String> list = new ArrayList<String>();
                final List<ZhihuiCityBean.Slogan> slogans = zhihuiCityBean.getData().getSlogan();
                for (ZhihuiCityBean.Slogan slogan: slogans) {
                    list.add(slogan.getTitle());
                }

                String[] titles = list.toArray(new String[list.size()]);
                mHotPot.setResources(titles);
                mHotPot.setTextStillTime(4000);
                mHotPot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort(getApplicationContext(), mHotPot.getIndex()+"");
                        // The index is read at click time, so the page opened matches the slogan
                        // on screen, taken from the same response the titles came from.
                        int index = mHotPot.getIndex();
                        Intent intent = new Intent(ZApplication.getAppContext(), WebViewActivity.class);
                        intent.putExtra("url", zhihuiCityBean.getData().getSlogan().get(index).getUrl());
                        intent.putExtra("title", zhihuiCityBean.getData().getSlogan().get(index).getTitle());
                        startActivity(intent);
                    }
                });

                // Each tile's picture goes into its first child, which must be an ImageView or the
                // cast throws.
                x.image().bind((ImageView)mZwfw.getChildAt(0), zhihuiCityBean.getData().getServe().getBanner_left());
                x.image().bind((ImageView) mShfw.getChildAt(0), zhihuiCityBean.getData().getServe().getBanner_right());

                x.image().bind(mAd, zhihuiCityBean.getData().getAdbanners().getImage());
            }
        });

        // Opens PoliticsAffairServiceActivity with no extras; the handler is registered without
        // waiting for the response.
        mShfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shfw_intent = new Intent(ZhihuiCityActivity.this, PoliticsAffairServiceActivity.class);
                startActivity(shfw_intent);
            }
        });
    }

    private void setupRollingIndicator(int count) {

        // Old dots are removed first, so the repeated calls made after each image fetch leave
        // exactly count dots instead of piling them up.
        mIndicatorLayout1.removeAllViews();

        // 添加新的指示器
        for (int i = 0; i < count; i++) {
            View view = new View(this);
            // Each dot is 5 dp square with 8 dp after it. The first one starts orange to match the
            // setSelection(0) that follows this call.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            params.rightMargin = DensityUtil.dip2px(8);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.wlwz_indicator_orange);
            } else {
                view.setBackgroundResource(R.drawable.wlwz_indicator_gray);
            }
            mIndicatorLayout1.addView(view);

        }
    }

}
