/*
 * Builds the question-and-answer home screen: a styled title, a cover-flow carousel of ad images
 * with dot indicators, a rotating headline line, a paged grid of icon shortcuts, one banner image,
 * a search entry added to the title bar and four fixed shortcut buttons. onViewInited binds the
 * views through initViews, then issues a single home-page request whose success callback fills
 * mRollingList, mArticleList and mModuleData and wires their click targets. Carousel bitmaps
 * arrive in separate image loads that write into the ad items and attach the carousel adapter.
 * Both dot rows are rebuilt when their data is set and recolored from the carousel's top-image and
 * the pager's page-selected callbacks.
 */
package com.alvozo.client.ui.main2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.net.http.bean.WlwzShouyeBean2;
import com.alvozo.client.ui.main.ComplaintActivity;
import com.alvozo.client.ui.main.DepartmentListActivity;
import com.alvozo.client.ui.main.ProblemListActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.WlwzActivity;
import com.alvozo.client.ui.main1.WlwzArticleActivity;
import com.alvozo.client.ui.main1.WlwzArticleListActivity;
import com.alvozo.client.ui.main1.WlwzSearchActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.TextSwitchView;
import com.alvozo.z.ui.imagecoverflow.CoverFlowAdapter;
import com.alvozo.z.ui.imagecoverflow.CoverFlowView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WlwzFragment extends BaseFragment {

    /**
     * Carousel ads in server order; their bm bitmaps are filled in as each image load completes.
     */
    private List<WlwzShouyeBean2.AdItem> mRollingList = new ArrayList<>();
    private List<WlwzShouyeBean2.ArticleItem> mArticleList = new ArrayList<>();
    /**
     * Prebuilt grid pages served by mModuleAdapter; each page View is created once in setupModule.
     */
    private List<View> mModuleData = new ArrayList<>();

    TextView mTitle;
    LinearLayout mIndicatorLayout1;
    TextSwitchView mHotPot;

    LinearLayout mZwyw, mJzzz, mBmlb, mRmly;
    ImageView mAdZwt;
    View root;

    @Override
    protected void onViewInited(View view) {
        // root must be set before initViews, which looks up every field from it, and the fields
        // must be bound before mTitle is used below.
        root = view;
        initViews();
        mTitle.setText("网络问政");
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSerifCN-Heavy.otf");
        mTitle.setTypeface(typeface);
        mTitle.setTextSize(20f);
        mTitle.getPaint().setFakeBoldText(true);
        final CoverFlowView mCoverFlowView = (CoverFlowView) view.findViewById(R.id.coverflow);
        ViewGroup.LayoutParams lp = mCoverFlowView.getLayoutParams();
        // The carousel is half as tall as the screen is wide: a 1080 px wide screen gives 540 px.
        lp.height = DensityUtil.getScreenWidth() * 8 / 16;
        mCoverFlowView.setLayoutParams(lp);

        final MyCoverFlowAdapter mCoverFlowAdapter = new MyCoverFlowAdapter();

        mCoverFlowView.setImageClickListener(new CoverFlowView.ImageClickListener() {
            @Override
            public void onClick(CoverFlowView view, final int position) {
                // Tapping a side image brings it to the front; only tapping the front image opens
                // its ad link.
                if (position != view.getTopImageIndex()) {
                    mCoverFlowView.setSelection(position);
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", mRollingList.get(position).getLink_url());
                    startActivity(intent);
                }
            }
        });

        mCoverFlowView.setStateListener(new CoverFlowView.StateListener() {
            @Override
            public void scrollState(CoverFlowView view, boolean inScroll) {

            }

            @Override
            public void invalidationCompleted(CoverFlowView view) {

            }

            @Override
            public void imageOnTop(CoverFlowView view, int position, float left,
                                   float top, float right, float bottom) {
                // Every dot is reset to gray and the one matching the front image turns orange; a
                // position past the dot count leaves them all gray.
                int cnt = mIndicatorLayout1.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    mIndicatorLayout1.getChildAt(i).setBackgroundResource(R.drawable.wlwz_indicator_gray);
                    if (position == i) {
                        mIndicatorLayout1.getChildAt(i).setBackgroundResource(R.drawable.wlwz_indicator_orange);
                    }
                }
            }
        });

        ProblemHttpDao.getInstance().wlwzShouye(new HttpCallback<WlwzShouyeBean2>() {
            @Override
            public void onSuccess(final WlwzShouyeBean2 result) {
                // A null result leaves whatever the screen already shows.
                if (result == null) {
                    return;
                }
                // Cleared so a repeated response does not append a second copy of the ads.
                mRollingList.clear();
                for (WlwzShouyeBean2.AdItem item : result.getData().getAd_ppt()) {
                    mRollingList.add(item);
                    // The item's index is captured now, so each image, whenever its load
                    // completes, is written to the ad it was requested for.
                    final int size = mRollingList.size();
                    x.image().loadDrawable(item.getImages(), MyApplication.sImageOptions, new HttpCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            if(result == null){
                                return;
                            }
                            // The cast requires the loaded drawable to be a BitmapDrawable.
                            Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                            if(bitmap != null){
                                mRollingList.get(size - 1).bm = bitmap;
                            }
                            // The size counts ads listed, not images loaded, so once three or more
                            // ads are listed each completed load re-attaches the adapter and
                            // rebuilds the dots; ads whose image has not arrived yet still have a
                            // null bm.
                            if (mRollingList.size() >= 3) {
                                mCoverFlowView.setAdapter(mCoverFlowAdapter);
                                mCoverFlowAdapter.notifyDataSetChanged();
                                setupRollingIndicator(mRollingList.size());
                            }
                        }

                    });
                }

                // The list is replaced, not copied; the click handler below reads this field at
                // click time.
                mArticleList = result.getData().getArticle();
                List<String> articles = new ArrayList<>();
                for (WlwzShouyeBean2.ArticleItem item : mArticleList) {
                    articles.add(item.getTitle());
                }
                // Titles are added in list order, so the switcher's current index maps straight
                // back to mArticleList.
                mHotPot.setResources(articles.toArray(new String[articles.size()]));
                // Each headline stays on screen for 4000 ms.
                mHotPot.setTextStillTime(4000);
                mHotPot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = mHotPot.getIndex();
                        Intent intent = new Intent(ZApplication.getAppContext(), WlwzArticleActivity.class);
                        intent.putExtra("article_id", mArticleList.get(index).getId());
                        intent.putExtra("title", mArticleList.get(index).getTitle());
                        WlwzFragment.this.startActivity(intent);
                    }
                });

                // Runs before the banner check below, so an empty banner list does not stop the
                // grid from being built.
                setupModule(result.getData().getAd_tubiao());

                // With no banner entry the image keeps its layout default and gets no click
                // handler.
                if (result.getData().getAd_zwt().isEmpty()) {
                    return;
                }
                x.image().bind(mAdZwt, result.getData().getAd_zwt().get(0).getImages());
                mAdZwt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // Only the first banner entry is shown and linked.
                        intent.putExtra("url", result.getData().getAd_zwt().get(0).getLink_url());
                        startActivity(intent);
                    }
                });
            }
        });

        // Runs right after the request is sent, without waiting for its answer.
        setupSearch();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wlwz;
    }

    /**
     * 轮播RollingIndicator
     *
     * @param size
     */
    private void setupRollingIndicator(int size) {
        // Cleared first so repeated calls do not stack extra dots; the first dot starts orange.
        mIndicatorLayout1.removeAllViews();
        for (int j = 0; j < size; j++) {
            View view = new View(mIndicatorLayout1.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            lp.rightMargin = DensityUtil.dip2px(8);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.wlwz_indicator_gray);
            mIndicatorLayout1.addView(view);
            if (j == 0) {
                view.setBackgroundResource(R.drawable.wlwz_indicator_orange);
            }
        }
    }

    /**
     * Serves the prebuilt page Views from mModuleData; instantiateItem adds that same View object,
     * so isViewFromObject can compare by identity.
     */
    private PagerAdapter mModuleAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mModuleData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mModuleData.get(position));
            return mModuleData.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private void setupModule(final List<WlwzShouyeBean2.TuBiao> data) {
        mModuleData.clear();
        // Icons load at 48 dp square with rounded 8 dp corners and a transparent placeholder while
        // loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(48), DensityUtil.dip2px(48))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawable(new ColorDrawable(Color.parseColor("#00ffffff")))
                .setFailureDrawable(new ColorDrawable(Color.parseColor("#00ffffff")))
                .setRadius(DensityUtil.dip2px(8))
                .build();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.module);
        final LinearLayout indicateLayout = (LinearLayout) root.findViewById(R.id.indicator_layout2);
        indicateLayout.removeAllViews();
        // The dot row is hidden unless a second page gets built below, so a single page shows no
        // dots.
        indicateLayout.setVisibility(View.GONE);

        // Page count is size/4 rounded up. For 6 entries that gives 2 pages: entries 0–3 on the first and
        // 4–5 on the second.
        for (int i = 0; i < (data.size() + 3) / 4; i++) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(root.getContext()).inflate(R.layout.wlwz_module_layout_item, null);

            for (int j = 0; j < 4; j++) {
                // Stops when the entries run out partway through the last page; the remaining
                // cells keep the state they were inflated with.
                if (i * 4 + j == data.size()) {
                    break;
                }
                // For j from 0 to 3, j / 4 is always 0, so every cell is taken from the first
                // child row and j % 4 picks its column.
                LinearLayout item = (LinearLayout) ((LinearLayout) layout.getChildAt(j / 4)).getChildAt(j % 4);
                item.setVisibility(View.VISIBLE);
                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                x.image().bind(icon, data.get(i * 4 + j).getImages(), options);
                TextView text = (TextView) item.findViewById(R.id.text);
                text.setText(data.get(i * 4 + j).getTitle());
                // The title decides the click target by exact string match; a title matching none
                // of the branches makes the cell do nothing when tapped.
                final String icon_url = data.get(i * 4 + j).getImages();
                final String name = data.get(i * 4 + j).getTitle();
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (name.equals("咨询投诉")) {
                            startActivity(new Intent(getActivity(), ComplaintActivity.class));
                        } else if (name.equals("已回复")) {
                            Intent intent = new Intent(getActivity(), ProblemListActivity.class);
                            intent.putExtra("hot", true);
                            intent.putExtra("title", "已回复");
                            // The list screen receives the status as a string, "3" here and "2"
                            // for the unanswered branch.
                            intent.putExtra("status", "3");
                            startActivity(intent);
                        } else if (name.equals("未回复")) {
                            Intent intent = new Intent(getActivity(), ProblemListActivity.class);
                            intent.putExtra("hot", true);
                            intent.putExtra("title", "未回复");
                            intent.putExtra("status", "2");
                            startActivity(intent);
                        } else if (name.equals("公告通报")) {
                            Intent intent = new Intent(getActivity(), WlwzArticleListActivity.class);
                            intent.putExtra("cate_id", "22");
                            startActivity(intent);
                        } else if (name.equals("市长热线")) {
                            Intent intent = new Intent(getActivity(), WlwzArticleListActivity.class);
                            intent.putExtra("cate_id", "20");
                            startActivity(intent);
                        }
                    }
                });
            }

            mModuleData.add(layout);

            // One dot per page; the first starts orange and the rest gray, matching the pager's
            // initial page 0.
            View view = new View(root.getContext());
            view.setBackgroundResource(R.drawable.wlwz_indicator_orange);
            if (i != 0) {
                view.setBackgroundResource(R.drawable.wlwz_indicator_gray);
            }
            int dp6 = DensityUtil.dip2px(6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp6, dp6);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = DensityUtil.dip2px(8);
            indicateLayout.addView(view, lp);
            if (i > 0) {
                indicateLayout.setVisibility(View.VISIBLE);
            }
        }
        // Attached only after every page is in mModuleData, so getCount already reports the final
        // page count.
        pager.setAdapter(mModuleAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors all dots so only the selected page's dot is orange.
                for (int i = 0; i < indicateLayout.getChildCount(); i++) {
                    View view = indicateLayout.getChildAt(i);
                    if (position == i) {
                        view.setBackgroundResource(R.drawable.wlwz_indicator_orange);
                    } else {
                        view.setBackgroundResource(R.drawable.wlwz_indicator_gray);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The carousel reads its count and bitmaps live from mRollingList.
     */
    class MyCoverFlowAdapter extends CoverFlowAdapter {
        @Override
        public int getCount() {
            return mRollingList.size();
        }

        @Override
        public Bitmap getImage(int position) {
            // The modulo wraps positions past the end back to the start: with 5 ads, position 7
            // shows ad 2; it relies on a nonzero count, which holds because the adapter is
            // attached only once three ads are listed.
            return mRollingList.get(position % getCount()).bm;
        }
    }

    /**
     * Builds the search entry in code and adds it to the right end of the title bar, 48 dp tall
     * with a 15 dp right margin; tapping it opens WlwzSearchActivity.
     */
    private void setupSearch() {
        RelativeLayout titlebar = (RelativeLayout) root.findViewById(R.id.title_bar);
        LinearLayout searchLayout = new LinearLayout(getActivity());
        searchLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(48));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = DensityUtil.dip2px(15);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DensityUtil.dip2px(18), DensityUtil.dip2px(18));
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.ic_search);
        imageView.setColorFilter(Color.parseColor("#333333"));
        searchLayout.addView(imageView, lp1);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.leftMargin = DensityUtil.dip2px(5);
        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText("搜索");
        textView.setTextSize(13f);
        searchLayout.addView(textView, lp3);
        titlebar.addView(searchLayout, lp);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WlwzSearchActivity.class));
            }
        });
    }

    /**
     * Binds the view fields used elsewhere and wires the four fixed shortcuts; each list shortcut
     * passes its own category id string.
     */
    private void initViews() {
        mTitle = (TextView) root.findViewById(R.id.title);
        mIndicatorLayout1 = (LinearLayout) root.findViewById(R.id.indicator_layout1);
        mHotPot = (TextSwitchView) root.findViewById(R.id.hot_pot);
        mAdZwt = (ImageView) root.findViewById(R.id.ad_zwt);
        ImageView back = (ImageView) root.findViewById(R.id.back);
        back.setVisibility(View.INVISIBLE);
        // The back button shows only when the arguments carry "laiyuan"; its handler then casts
        // the host to WlwzActivity, so that argument must only be given when this fragment sits in
        // a WlwzActivity.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("laiyuan") != null && bundle.getString("laiyuan") != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WlwzActivity) getActivity()).onback();
                }
            });
        }
        mZwyw = (LinearLayout) root.findViewById(R.id.zwyw);
        mZwyw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WlwzArticleListActivity.class);
                intent.putExtra("cate_id", "1");
                startActivity(intent);
            }
        });
        mJzzz = (LinearLayout) root.findViewById(R.id.jzzz);
        mJzzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WlwzArticleListActivity.class);
                intent.putExtra("cate_id", "19");
                startActivity(intent);
            }
        });
        mBmlb = (LinearLayout) root.findViewById(R.id.bmlb);
        mBmlb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DepartmentListActivity.class));
            }
        });
        mRmly = (LinearLayout) root.findViewById(R.id.rmly);
        mRmly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProblemListActivity.class);
                // Sends the hot flag with a title but no status, unlike the status-filtered lists
                // opened from the icon grid.
                intent.putExtra("hot", true);
                intent.putExtra("title", "热门留言");
                startActivity(intent);
            }
        });
    }
}
