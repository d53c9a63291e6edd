/*
 * Shows a photo gallery news item as a swipeable pager of zoomable images, each with a caption,
 * followed by a last page that holds a grid of related galleries. onCreate fetches the gallery
 * details and the related list in parallel. The detail response fills the shared ids and builds
 * the pager through setupContent, which keeps mContentList index-aligned with the adapter's image
 * list. Page changes update the caption header and the allowed orientation. Taps, landscape
 * rotation and the comment compose bar toggle full-screen state through the shared mIsFullScreen
 * flag. Comments are posted only after a login check, and the current image can be downloaded into
 * the DCIM folder.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksy.statlibrary.util.ContextUtil;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.CommentHttpDao;
import com.alvozo.client.net.dao.FavouriteHttpDao;
import com.alvozo.client.net.dao.NewsDetailsHttpDao;
import com.alvozo.client.net.dao.RelativeNewsHttpDao;
import com.alvozo.client.net.dao.SignHttpDao;
import com.alvozo.client.net.http.bean.GalleryBean;
import com.alvozo.client.net.http.bean.RelativeNewsBean;
import com.alvozo.client.ui.main.common.BaseFavourSubscribeActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.client.ui.view.SettingPopupWindow;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.FileUtil;
import com.alvozo.z.common.SDCardUtil;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewsDetailsGalleryActivity extends BaseFavourSubscribeActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.back)
    ImageView mBack;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;
    @ViewInject(R.id.title)
    TextView mTVTitle;
    @ViewInject(R.id.pl_count)
    TextView mPlCount;
    @ViewInject(R.id.content)
    TextView mContent;
    @ViewInject(R.id.send)
    TextView mSend;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.compose_layout)
    View mComposeLayout;
    /**
     * Created afresh by setupContent once details arrive; it stays null before then, so onDownload
     * reads it only after loading has succeeded.
     */
    SimplePagerAdapter mAdapter;
    /**
     * Shared by the photo tap handler and onConfigurationChanged, so a tap after rotating flips
     * from the state rotation left behind.
     */
    private boolean mIsFullScreen;
    /**
     * Thread pool of size 2 used only for image downloads, so at most two downloads run at once.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    private CommentHttpDao mCommentHttpDao = CommentHttpDao.getInstance();
    private NewsDetailsHttpDao mNewsDetailsHttpDao = NewsDetailsHttpDao.getInstance();
    /**
     * Caption per image, filled in the same order as the adapter's image list so index i on both
     * refers to the same page.
     */
    private List<String> mContentList = new ArrayList<>();
    /**
     * Replaced wholesale when the related-news request succeeds; the last pager page reads it
     * lazily, so it shows whatever list is present when that page is bound.
     */
    private List<RelativeNewsBean> mRelativeList = new ArrayList<>();

    @Event(R.id.back)
    private void onBack(View v) {
        onBackPressed();
    }


    /**
     * One handler for every compose and comment button; both comment buttons open the comment list
     * for the current id, category and politics flag.
     */
    @Event(value = {R.id.compose_comment, R.id.cancel, R.id.send, R.id.show_comment, R.id.more, R.id.more_comment})
    private void onComposeCommentClick(View v) {
        switch (v.getId()) {
            case R.id.show_comment:
            case R.id.more_comment: {
                Intent intent = new Intent(this, NewsDetailsGalleryCommentActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("cate_id", mCateId);
                intent.putExtra("is_politics_affair", mIsPoliticsAffair);
                startActivity(intent);
            }
            break;
            case R.id.compose_comment:
                showComposeLayout();
                break;
            case R.id.cancel:
                // With the compose bar open, onBackPressed only hides it, so cancel closes the bar
                // and then resets the draft and re-enables input that a pending send may have
                // disabled.
                onBackPressed();
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                break;
            case R.id.send:
                sendComment();
                break;
            case R.id.more: {
                // Built with two null arguments; the popup is shown at once and not kept.
                SettingPopupWindow popupWindow = new SettingPopupWindow(this, null, null);
                popupWindow.show();
            }
            break;
        }
    }


    /**
     * Login is checked before anything else. With no account, the login screen is started with
     * REQUEST_CODE_SEND_COMMENT, and onActivityResult calls this method again unless login was
     * cancelled, so the typed text is sent after login.
     */
    private void sendComment() {
        if (AccountUtils.getAccount() == null) {
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_SEND_COMMENT);
            return;
        }
        RequestParams params = new RequestParams("http://api.example/Api/Pl/add");
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("id", mId);
        params.addBodyParameter("username", AccountUtils.getAccount().getUsername());
        params.addBodyParameter("classid", mCateId);
        params.addBodyParameter("userid", AccountUtils.getAccount().getPtuid());

        // Items flagged as politics affairs carry an extra state=1 body field.
        if (mIsPoliticsAffair) {
            params.addBodyParameter("state", "1");
        }
        // The emptiness check runs after the params are built, so an empty draft only shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(mText.getText())) {
            ToastUtil.showShort(this, "请先输入内容!");
            return;
        }
        // The text goes through the badword filter before posting, so the server receives the
        // filtered text rather than the raw input.
        params.addBodyParameter("saytext", SensitiveUtils.replaceBadwords(mText));
        mCommentHttpDao.addComment(params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response keeps the draft; onFinished still re-enables the controls.
                if (jsonObject == null) {
                    return;
                }
                mText.setText("");
                mText.setEnabled(true);
                mSend.setEnabled(true);
                try {
                    // The server's Message field is shown as the toast; a missing field is ignored
                    // and the success steps below still run.
                    ToastUtil.showShort(ZApplication.getAppContext(), jsonObject.getString("Message"));
                } catch (Exception e) {
                }
                hideComposeLayout();
                // A successful comment also reports the comment score and hides the score badge
                // that setAddCommentScore showed for the day.
                SignHttpDao.getInstance().addCommentScore();
                findViewById(R.id.add_comment_score).setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                mText.setEnabled(true);
                mSend.setEnabled(true);
            }
        });
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        // Input is locked while the request is in flight to block a second send; the callback
        // above unlocks it.
        mText.setEnabled(false);
        mSend.setEnabled(false);
    }

    /**
     * The compose bar and share bar take turns: opening one hides the other, and the keyboard is
     * forced up on the text field.
     */
    private void showComposeLayout() {
        mComposeLayout.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.GONE);
        mText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .showSoftInput(mText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Reverses showComposeLayout and moves focus to the title, so the text field loses focus and
     * the keyboard stays down.
     */
    private void hideComposeLayout() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        mComposeLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.VISIBLE);
        mText.clearFocus();
        mTVTitle.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window up to keep the compose field visible above the keyboard
        // instead of resizing the pager.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        x.view().inject(this);
        // The first child of the content frame is told not to fit system windows, so the images
        // can draw under the status bar set up below.
        setFitSystemWindow(false);
        // API 21 and up get an edge-to-edge layout with a transparent, app-drawn status bar; API
        // 19 and 20 fall back to a translucent status bar; older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setAddCommentScore();
        try {
            // The title passed in the intent is shown at once and is replaced by the server title
            // when details arrive.
            mTVTitle.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressDialog.show();
        mBack.setColorFilter(Color.WHITE);
        // mId and mType come from the base activity. On success the server's id, category and
        // title overwrite them, while source name and user picture are filled only when the intent
        // left them empty.
        mNewsDetailsHttpDao.getNewsDetails(mId, mType, new HttpCallback<GalleryBean>() {
            @Override
            public void onSuccess(GalleryBean galleryBean) {
                if (galleryBean == null) {
                    return;
                }
                mId = galleryBean.getAr_id();
                mCateId = galleryBean.getAr_cateid();
                mTitle = galleryBean.getAr_title();
                mTVTitle.setText(mTitle);
                if (TextUtils.isEmpty(mLy)) {
                    mLy = galleryBean.getCname();
                }
                if (TextUtils.isEmpty(mUserpic)) {
                    mUserpic = galleryBean.getAr_userpic();
                }
                mUserId = galleryBean.getAr_userid();
                mShareUrl = galleryBean.getShareurl();
                mPlCount.setText(Utils.formatCommentCount(galleryBean.getAr_volume()));
                setupContent(galleryBean);
                // The favourite and subscribe buttons are marked only when they exist and the
                // locally stored lists contain this item or author.
                if (AccountUtils.isNewsInFavList(mId, mType, mIsPoliticsAffair) && mFavourite != null) {
                    mFavourite.setSelected(true);
                }
                if (AccountUtils.isSubscribed(galleryBean.getAr_userid(), mIsPoliticsAffair) && mSubscribe != null) {
                    mSubscribe.setSelected(true);
                }
                // Each successful load is also recorded in the user's history; the callback does
                // nothing beyond its default.
                FavouriteHttpDao.getInstance().addHistory(AccountUtils.sPtUid, mId, mType, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                    }
                }, mIsPoliticsAffair);
            }

            @Override
            public void onFinished() {
                mProgressDialog.dismiss();
            }
        }, false);
        // Runs in parallel with the detail request; if it finishes after the last page is already
        // built, the grid keeps the list it was built with.
        RelativeNewsHttpDao.getInstance().getRelativePicNews(mId, new HttpCallback<List<RelativeNewsBean>>() {
            @Override
            public void onSuccess(List<RelativeNewsBean> relativeNewsBeans) {
                if (relativeNewsBeans == null) {
                    return;
                }
                mRelativeList = relativeNewsBeans;
            }
        });
        // Lets long captions scroll inside the text view.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * Android calls this only for configuration changes the activity declares it handles;
     * otherwise the activity is recreated and this method is not called. Landscape hides every bar
     * and the caption and enters full screen, and portrait restores them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            fullScreen(true);
            mIsFullScreen = true;
        } else {
            findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            fullScreen(false);
            mIsFullScreen = false;
        }
    }

    /**
     * The badge is hidden when the stored value equals today's two-digit day of month, e.g. a
     * stored "07" hides it on any day numbered 7. Nothing here writes that value.
     */
    private void setAddCommentScore() {
        String day = SPUtils.getPre("comment_add_score").getString("day", "");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        if (simpleDateFormat.format(new Date()).equals(day)) {
            findViewById(R.id.add_comment_score).setVisibility(View.GONE);
        } else {
            findViewById(R.id.add_comment_score).setVisibility(View.VISIBLE);
        }
    }

    /**
     * ar_morepic holds entries separated by six pipes, each split on six colons. Three parts give
     * image [1] and caption [2], two parts give image [1] and an empty caption, and any other
     * count is skipped. For example "x::::::u1::::::cap" adds u1 with caption "cap".
     */
    private void setupContent(GalleryBean entity) {
        mAdapter = new SimplePagerAdapter();
        List<String> imageList = new ArrayList<>();
        String[] contentArray = entity.getAr_morepic().split("\\|\\|\\|\\|\\|\\|");
        for (String c : contentArray) {
            String[] content = c.split("::::::");
            if (content.length == 3) {
                imageList.add(content[1]);
                mContentList.add(content[2]);
            } else if (content.length == 2) {
                imageList.add(content[1]);
                mContentList.add("");
            }
        }
        mAdapter.setImageList(imageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Initial header for page 0: a large red "1", then " / N" with N the caption count, the
        // title in white, then the first caption, or nothing when no entries were parsed.
        mContent.setText(Html.fromHtml("<font color='#EE1A1A'><big><big><big><big>1</big></big></big></big></font> / " + mContentList.size() + "<br/>" +
                "<font color='#ffffff'><big><big>" + mTitle + "</big></big></font><br/><br/>" + (mContentList.isEmpty() ? "" : mContentList.get(0))));
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Indices below the caption count are image pages. The index equal to it is the related grid.
     * For example, with 3 images, pages 0 to 2 show "1 / 3" to "3 / 3" and allow sensor rotation,
     * while page 3 hides the caption and bottom bar and locks portrait.
     */
    @Override
    public void onPageSelected(int i) {
        if (i < mContentList.size()) {
            mContent.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            mContent.setText(Html.fromHtml("<font color='#EE1A1A'><big><big><big><big>" + (i + 1) + "</big></big></big></big></font> / " + mContentList.size() + "<br/>" +
                    "<font color='#ffffff'><big><big>" + mTitle + "</big></big></font><br/><br/>" + mContentList.get(i)));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            mContent.setVisibility(View.GONE);
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Any drag or settle of the pager closes an open compose bar, so typing never continues while
     * swiping.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
        }
    }

    /**
     * Pages 0 to size-1 are zoomable photos; one extra page at index size holds the related-news
     * grid.
     */
    class SimplePagerAdapter extends PagerAdapter {

        private List<String> imageList = new ArrayList<>();
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(-1, -1)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.image)
                .setFailureDrawableId(R.drawable.image)
                .build();

        /**
         * The width expression reduces to screen width minus 30dp, since *2/2 cancels; height is
         * 180dp with 5dp rounded corners.
         */
        final ImageOptions relativeImageOptions = new ImageOptions.Builder()
                .setSize((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(30)) * 2 / 2, DensityUtil.dip2px(180))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(5))
                .build();


        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }


        @Override
        public int getCount() {
            // The +1 adds the related-news page, so an empty image list still yields one page.
            return imageList.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // The extra last page: a two-column grid whose rows are bound straight from
            // mRelativeList.
            if (position == imageList.size()) {
                RecyclerView recyclerView = new RecyclerView(container.getContext());
                recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
                recyclerView.setAdapter(new RecyclerView.Adapter<RelativeHolder>() {
                    @Override
                    public RelativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.activity_news_details_gallery_relative_item,
                                parent, false);
                        RelativeHolder holder = new RelativeHolder(view);
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(RelativeHolder holder, final int position) {
                        holder.name.setText(mRelativeList.get(position).getAr_title());
                        x.image().bind(holder.image, mRelativeList.get(position).getAr_pic(), relativeImageOptions);
                        holder.root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ContextUtil.getContext(), NewsDetailsGalleryActivity.class);
                                intent.putExtra("id", mRelativeList.get(position).getAr_id());
                                intent.putExtra("type", mType);
                                intent.putExtra("title", mRelativeList.get(position).getAr_title());
                                intent.putExtra("cate_id", mCateId);
                                intent.putExtra("userpic", mRelativeList.get(position).getAr_userpic());
                                intent.putExtra("ly", mRelativeList.get(position).getAr_ly());
                                intent.putExtra("pic", mRelativeList.get(position).getAr_pic());
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return mRelativeList.size();
                    }
                });
                container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Top padding centres the grid vertically: (container height − rows × 145dp) / 2,
                // where rows = size / 2 in integer math. For example 5 items give 2 rows. If the
                // container has not been laid out its height is 0, giving a negative pad.
                recyclerView.setPadding(0, (container.getHeight() - mRelativeList.size() / 2 * DensityUtil.dip2px(145)) / 2, DensityUtil.dip2px(10), 0);
                return recyclerView;
            }
            PhotoView photoView = new PhotoView(container.getContext());
            x.image().bind(photoView, imageList.get(position), imageOptions);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A tap toggles the title bar, bottom bar and caption together with the window's
            // full-screen flag, then flips mIsFullScreen to match.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (mIsFullScreen) {
                        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.VISIBLE);
                        fullScreen(false);

                    } else {
                        findViewById(R.id.title_bar).setVisibility(View.GONE);
                        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
                        mContent.setVisibility(View.GONE);
                        fullScreen(true);
                    }
                    mIsFullScreen = !mIsFullScreen;
                }
            });
            return photoView;
        }
    }


    /**
     * Downloads the image of the current page. The index is the pager position, which lines up
     * with the adapter's image list.
     */
    @Event(R.id.download)
    private void onDownload(View v) {
        String url = mAdapter.getImageList().get(mViewPager.getCurrentItem());
        if (!SDCardUtil.checkSDCardAvailable()) {
            ToastUtil.showShort(this, "SD卡不存在");
            return;
        }
        // Target folder is a zmdnews directory under DCIM on external storage, created when
        // missing; a failed mkdirs aborts with a toast.
        final String filepath = SDCardUtil.getSDPath()
                + File.separator + "DCIM" + File.separator + "zmdnews" + File.separator;
        if (!FileUtil.checkDirectoryExists(filepath) && !new File(filepath).mkdirs()) {
            ToastUtil.showShort(this, "创建相册失败");
            return;
        }
        final String file = filepath + url.split("/")[url.split("/").length - 1];
        RequestParams params = new RequestParams(url);
        // Resume continues a partial file; rename lets the library change the final name, which is
        // why the result path is checked below.
        params.setAutoResume(true);
        params.setAutoRename(true);
        params.setSaveFilePath(file);
        params.setExecutor(executor);
        ToastUtil.showShort(getApplicationContext(), "开始下载...");
        x.http().get(params, new HttpCallback<File>() {
            @Override
            public void onSuccess(final File result) {
                // If the library saved the file outside DCIM, it is copied to the intended path so
                // the image lands in the gallery folder.
                if (!result.getAbsolutePath().contains("DCIM")) {
                    try {
                        FileUtil.copyFile(result, new File(file));
                        ToastUtil.showShort(NewsDetailsGalleryActivity.this, "图片下载完成:" + file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(NewsDetailsGalleryActivity.this, "图片保存失败");
                    }
                } else {
                    ToastUtil.showShort(NewsDetailsGalleryActivity.this, "图片下载完成" + file);
                }
            }
        });
    }

    /**
     * Row holder for the related grid; the fields are injected from the row layout by view id.
     */
    public static class RelativeHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.image)
        public ImageView image;
        @ViewInject(R.id.root)
        public View root;

        public RelativeHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Back first closes an open compose bar and only leaves the screen when the bar is already
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (mComposeLayout.getVisibility() == View.VISIBLE) {
            hideComposeLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A cancelled result is ignored. Any other result for the comment request code retries
     * sendComment, which checks login again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_CODE_SEND_COMMENT) {
            sendComment();
        }
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN on the window attributes and leaves every other flag
     * unchanged.
     */
    private void fullScreen(boolean enable) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (enable) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            lp.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * getChildAt(0) is null until a layout is attached to the content frame, so this must run
     * after the layout is set.
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        mChildView.setFitsSystemWindows(fitSystemWindow);
    }

    /**
     * Layout the base activity inflates; it must contain every view id injected and looked up
     * above.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_news_details_gallery;
    }
}
