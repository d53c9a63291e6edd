/*
 * Shows short videos as full-screen pages in a vertical pager, with one VideoView that moves into
 * whichever page is selected. initView builds the pager and the player, then requests the first
 * batch with cursor "0". When that batch arrives, the pager jumps to the opening index and
 * startPlay attaches the player there. A later batch is requested with the last item's ar_id when
 * the third page from the end is selected, and it is appended to the list the adapter also reads.
 * Each instantiated page registers its URL with PreloadManager, and preloading is paused while the
 * pager moves and resumed when it settles.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.videocache.PreloadManager;
import com.alvozo.client.ui.utils.videocache.ProxyVideoCacheManager;
import com.alvozo.client.ui.view.LoveView;
import com.alvozo.client.ui.view.LoveViewClickListener;
import com.alvozo.client.ui.wget.dkplayer.tiktok.BaseActivity;
import com.alvozo.client.ui.wget.dkplayer.tiktok.TikTokController;
import com.alvozo.client.ui.wget.dkplayer.tiktok.TikTokRenderViewFactory;
import com.alvozo.client.ui.wget.dkplayer.tiktok.TikTokView;
import com.alvozo.client.ui.wget.dkplayer.tiktok.Utils;
import com.alvozo.client.ui.wget.dkplayer.tiktok.VerticalViewPager;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 这是仿抖音短视频播放的示例
 */

public class ShortVideoActivity extends BaseActivity<VideoView> {

    private VerticalViewPager mViewPager;

    private static final String KEY_INDEX = "index";


    private ShortVideoAdapter mTiktok2Adapter;

    /**
     * Position of the page that currently holds the player. Only startPlay sets it, and
     * onPageSelected skips a page equal to it so the same video is not restarted.
     */
    private int mCurPos;
    /**
     * Opening page index read from the intent; the first batch's callback scrolls to it and plays
     * it.
     */
    int getposition = 0;
    /**
     * Last page reported by onPageSelected; share() reads it, so it stays 0 until the first page
     * change.
     */
    int nowposition = 0;

    /**
     * Puts the index in an int extra under KEY_INDEX, which initView reads only when no "position"
     * string extra is present.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, ShortVideoActivity.class);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    private ImageView mback;
    private LoveView mloveBtn;
    private ImageView onelove_btn;
    /**
     * Whether the like icon is in its red state; each tap flips it and moves number up or down by
     * one.
     */
    private boolean onelove_btn_status;
    /**
     * Count shown next to the like icon; startPlay resets it from the video's ar_onclick value.
     */
    private int number = 0;
    private TextView monelove_number;
    private ImageView sharebtn;

    private PreloadManager mPreloadManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_short_video;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void initView() {
        // The pager and player are built before the request below, whose callback calls
        // setCurrentItem and startPlay. mPreloadManager is assigned after initViewPager because
        // the pager listener reads it only on scroll events.
        super.initView();
        setStatusBarTransparent();
        initViewPager();
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(this);
        mback = (ImageView) findViewById(R.id.back);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mloveBtn = (LoveView) findViewById(R.id.love_btn);
        onelove_btn = (ImageView) findViewById(R.id.onelove_btn);
        monelove_number = (TextView) findViewById(R.id.onelove_number);
        mloveBtn.setOnClickListener(new LoveViewClickListener.LoveViewClickCallBack() {
            @Override
            public void doubleClick() {

            }

            @Override
            public void oneClick() {

            }
        });
        onelove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes only the on-screen count and icon. For example, a count of 12 in the
                // unliked state becomes 13 with the red icon, and a second tap returns it to 12.
                if (onelove_btn_status) {
                    number--;
                    onelove_btn.setImageResource(R.drawable.lovetiktok);
                    monelove_number.setText("" + number);
                } else {
                    number++;
                    monelove_number.setText("" + number);
                    onelove_btn.setImageResource(R.drawable.loveredtiktok);
                }
                onelove_btn_status = !onelove_btn_status;
            }
        });
        sharebtn = (ImageView) findViewById(R.id.share_btn);
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        Intent intent = getIntent();
        intent.getStringExtra("id");
        // The list screen sends the tapped grid index as a decimal string, and start() sends it
        // as an int under KEY_INDEX. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        String positionExtra = intent.getStringExtra("position");
        getposition = positionExtra != null ? Integer.parseInt(positionExtra) : intent.getIntExtra(KEY_INDEX, 0);
        // The first batch uses cursor "0"; a null result leaves the pager empty.
        VideoHttpDao.getInstance().getShortVideoList("0", new HttpCallback<List<VideoBean>>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(List<VideoBean> data) {
                if (data == null)
                    return;
                addData(data);
                // startPlay runs inside post() so the pager has laid out the page for getposition
                // first. startPlay searches the pager's children and plays nothing if that page
                // has no view yet.
                mViewPager.setCurrentItem(getposition);
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starting on page 0 sets itemcurrm0 at once, so the next scroll that
                        // settles on page 0 closes the screen.
                        if (getposition == 0) {
                            itemcurrm0 = true;
                        }
                        startPlay(getposition);
                        //如果这次短视频加载出来后的容量少于三个之前的第一个 那么可以再次加载一次
                        if(getposition > mVideoList.size() - 3){
                            getMoreVideolist();
                        }
                    }
                });

            }
        });
    }

    private TikTokController mController;

    /**
     * One player serves the whole screen. Looping replays the current video, and startPlay hands
     * each page's TikTokView to the TikTokController as a control component.
     */
    private void initVideoView() {
        mVideoView = new VideoView(this);
        mVideoView.setLooping(true);

        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());

        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vvp);
        // Keeps up to four pages on each side alive, so startPlay can find neighbouring pages
        // among the children and their preload tasks stay registered.
        mViewPager.setOffscreenPageLimit(4);
        mTiktok2Adapter = new ShortVideoAdapter(mVideoList);
        mViewPager.setAdapter(mTiktok2Adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Page that was current when the last drag began; it is used to tell the scroll
            // direction.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mVideoList.size() - 1 == position && getposition != 9) {
                    Toast.makeText(ShortVideoActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                }
                if (position == mCurItem) return;
                // Reverse means moving to a lower position than where the drag started; the flag
                // is passed to PreloadManager's pause and resume calls.
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                nowposition = position;
                // Skips the page that already holds the player.
                if (position == mCurPos) return;
                startPlay(position);
                // Fetches the next batch when the third page from the end is selected (for example
                // page 7 of 10), so new pages are appended before the end is reached.
                if(position == mVideoList.size() - 3){
                    getMoreVideolist();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                //滚动结束
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The first settle on page 0, or starting there, sets itemcurrm0, and the next
                    // settle on page 0 finishes the activity. For example, opening at page 3 and
                    // swiping back to 0 sets it, and any later drag that ends on 0 closes the
                    // screen.
                    if (mViewPager.getCurrentItem() == 0 && itemcurrm0) {
                        finish();
                    }
                    if (mViewPager.getCurrentItem() == 0) {
                        itemcurrm0 = true;
                    }
                    //恢复预加载
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    //暂停预加载
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }


        });
    }

    /**
     * Requests the next batch using the ar_id of the last loaded video as the cursor. An empty
     * list has no cursor, so nothing is requested; results go through addData, which grows the
     * pager.
     */
    public void getMoreVideolist() {
        if (mVideoList.isEmpty())
            return;
        VideoHttpDao.getInstance().getShortVideoList(mVideoList.get(mVideoList.size() - 1).getAr_id(), new HttpCallback<List<VideoBean>>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(List<VideoBean> data) {
                if (data == null)
                    return;
                addData(data);
            }
        });
    }

    /**
     * Finds the live page whose ViewHolder carries this position, since only instantiated pages
     * exist as children. If none matches, the player is left as it was and mCurPos does not
     * change.
     */
    private void startPlay(int position) {
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            ShortVideoAdapter.ViewHolder viewHolder = (ShortVideoAdapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition != position) continue;

            // The single player is released and detached from its old page before it joins the new
            // one, because a view can have only one parent.
            mVideoView.release();
            Utils.removeViewFormParent(mVideoView);

            VideoBean bean = mVideoList.get(position);
            // Integer.parseInt throws NumberFormatException if ar_onclick is not a whole number.
            number = Integer.parseInt(bean.getAr_onclick());
            monelove_number.setText(bean.getAr_onclick());
            // Playback uses the address that PreloadManager returns for the video URL rather than
            // the raw URL.
            String playUrl = mPreloadManager.getPlayUrl(bean.getAr_movieurl());
            mVideoView.setUrl(playUrl);
            mController.addControlComponent(viewHolder.mTikTokView, true);
            // Index 0 puts the player first in the container's drawing order, behind any other
            // children.
            viewHolder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.start();
            mCurPos = position;
            break;
        }
    }

    private List<VideoBean> mVideoList = new ArrayList<>();
    private boolean itemcurrm0 = false;

    /**
     * Appends to the same list object the adapter was given, so getCount grows and
     * notifyDataSetChanged lets the pager create the new pages.
     */
    public void addData(List<VideoBean> data) {
        mVideoList.addAll(data);
        mTiktok2Adapter.notifyDataSetChanged();
    }

    /**
     * Recycles page views through mViewPool: destroyItem returns a removed view to the pool, and
     * instantiateItem takes a pooled view before inflating a new one.
     */
    public class ShortVideoAdapter extends PagerAdapter {

        private List<VideoBean> mVideoBeans;
        private List<View> mViewPool;

        public ShortVideoAdapter(List<VideoBean> videoBeans) {
            mViewPool = new ArrayList<>();
            mVideoBeans = videoBeans;
        }

        @Override
        public int getCount() {
            return mVideoBeans == null ? 0 : mVideoBeans.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            View itemView = null;
            // Takes the oldest pooled view; its ViewHolder is already stored as its tag.
            if (mViewPool.size() > 0) {
                itemView = mViewPool.get(0);
                mViewPool.remove(0);
            }
            ViewHolder viewHolder;
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.short_video_item, container, false);
                viewHolder = new ViewHolder(itemView);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }
            VideoBean videoBean = mVideoBeans.get(position);
            // Each live page registers its video URL for preloading under its position, and
            // destroyItem removes it again.
            PreloadManager.getInstance(context)
                    .addPreloadTask(videoBean.getAr_movieurl(), position);
            Glide.with(context)
                    .load(videoBean.getAr_pic())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                    .into(viewHolder.mThumb);
            viewHolder.mTitle.setText(videoBean.getAr_ly());
            viewHolder.mTitle1.setText(videoBean.getAr_title());
            viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击了标题", Toast.LENGTH_SHORT).show();
                }
            });
            // Recorded so startPlay can match a child view to a list position.
            viewHolder.mPosition = position;
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View itemView = (View) object;
            container.removeView(itemView);
            // Looks up the bean by position; the list is only ever appended to, so the position is
            // still valid.
            VideoBean videoBean = mVideoBeans.get(position);
            PreloadManager.getInstance(container.getContext())
                    .removePreloadTask(videoBean.getAr_movieurl());
            mViewPool.add(itemView);

        }

        /**
         * Finds the text and thumbnail views inside the TikTokView and the container that receives
         * the player. It then stores itself as the view's tag for reuse and for startPlay.
         */
        public class ViewHolder {

            public TextView mTitle;
            public TextView mTitle1;
            public ImageView mThumb;
            public TikTokView mTikTokView;
            public FrameLayout mPlayerContainer;
            public int mPosition;

            ViewHolder(View v) {
                mTikTokView = v.findViewById(R.id.tiktok_View);
                mTitle = mTikTokView.findViewById(R.id.tv_title);
                mTitle1 = mTikTokView.findViewById(R.id.tv_title1);
                mThumb = mTikTokView.findViewById(R.id.iv_thumb);
                mPlayerContainer = v.findViewById(R.id.container);
                v.setTag(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On leaving, all preload tasks are dropped and the proxy video cache is cleared.
        mPreloadManager.removeAllPreloadTask();
        ProxyVideoCacheManager.clearAllCache(this);
    }

    /**
     * Shares the last selected video by sending a local broadcast with the SHARE_KEY action. The
     * title fills both the title and summary extras, and nothing is sent while the list is empty.
     */
    public void share() {
        if (mVideoList.isEmpty())
            return;
        VideoBean videoBean = mVideoList.get(nowposition);
        String title = videoBean.getAr_title();
        String text = videoBean.getAr_title();
        String url = videoBean.getShareurl();

        String fullPhotoPath = videoBean.getAr_pic();
        Intent intent = new Intent(Constants.SHARE_KEY);
        intent.putExtra("title", title);
        intent.putExtra("summary", text);
        intent.putExtra("share_url", url);
        intent.putExtra("pic_url", fullPhotoPath);

        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);

    }
}
