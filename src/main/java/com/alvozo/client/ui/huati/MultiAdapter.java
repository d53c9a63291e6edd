/*
 * Binds each topic post in a list to one of four row layouts and wires its taps for opening the
 * detail screen, liking, sharing and previewing pictures. convert runs for every row the
 * RecyclerView shows. It fills the shared header fields first (avatar, name, topic, time, address,
 * text, counters), then switches on the view type to draw no picture, one picture, a nine-picture
 * grid or a video cover. A like reply refreshes the owning SmoothRefreshLayout and then scrolls
 * mRecyclerView back to where it was, so the owner must set that field after construction for the
 * scroll to be kept.
 */
package com.alvozo.client.ui.huati;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class MultiAdapter extends BaseMultiItemQuickAdapter<HudongListBean.Bean, BaseViewHolder> {

    /**
     * Used as the context for starting the detail and preview screens and for showing toasts.
     */
    private Activity mActivity;
    /**
     * Handed to every nine-picture grid, so grid taps go to the owning screen.
     */
    private BGANinePhotoLayout.Delegate mDelegate;
    private SmoothRefreshLayout mSmoothRefreshLayout;
    /**
     * Public and set by the owner after construction; while it is null a like still refreshes the
     * list but the scroll position is not restored.
     */
    public RecyclerView mRecyclerView;

    public MultiAdapter(Activity activity, SmoothRefreshLayout smoothRefreshLayout, BGANinePhotoLayout.Delegate delegate) {
        // Starts with an empty list; rows arrive later through setNewData or addData from the
        // owning screen.
        super(new ArrayList());
        mActivity = activity;
        mSmoothRefreshLayout = smoothRefreshLayout;
        mDelegate = delegate;
        // Types 1 and 2 share one layout that has an image view; type 1 hides it and type 2 shows
        // it, so both branches below must set its visibility on every bind.
        addItemType(1, R.layout.activity_hudong_item_one_image);
        addItemType(2, R.layout.activity_hudong_item_one_image);
        addItemType(3, R.layout.activity_hudong_item_multi_image);
        addItemType(4, R.layout.activity_hudong_item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HudongListBean.Bean item) {
        // The listener is set again on every bind so a recycled row opens the detail for its
        // current post, not an earlier one.
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HudongDetailsActivity.class);
                intent.putExtra("id", item.getId());
                mActivity.startActivity(intent);
            }
        });
        ImageView avatarView = (ImageView) helper.getView(R.id.avatar);
        TextView nameView = (TextView) helper.getView(R.id.name);
        TextView huatiView = (TextView) helper.getView(R.id.huati);
        TextView timeView = (TextView) helper.getView(R.id.time);
        TextView addressView = (TextView) helper.getView(R.id.address);
        TextView content = (TextView) helper.getView(R.id.content);
        final TextView quanwen = (TextView) helper.getView(R.id.quanwen);
        // Hidden first so a recycled row never keeps the expand label of an earlier post until the
        // layout check below runs.
        quanwen.setVisibility(View.GONE);
        TextView shareCountView = (TextView) helper.getView(R.id.share_count);
        TextView msgCountView = (TextView) helper.getView(R.id.msg_count);
        final TextView zanCountView = (TextView) helper.getView(R.id.zan_count);

        x.image().bind(avatarView, item.getPhoto(), MyApplication.sW60_H60_Circle_ImageOptions);
        nameView.setText(item.getNickname());
        huatiView.setText("#" + item.getTitle() + "#");
        // The post time is in seconds and Date needs milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        long createTime = item.getCreate_time() * 1000L;
        // One Date and one formatter are reused for every row instead of allocating new ones per
        // bind.
        DATE.setTime(createTime);
        timeView.setText(SDF.format(DATE));
        // An empty or null address falls back to a fixed place name so the label is never left
        // blank.
        addressView.setText("来自" + (TextUtils.isEmpty(item.getAddress()) ? "火星" : item.getAddress()));

        content.setText(item.getContent());
        if (TextUtils.isEmpty(item.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
        // Line counts and ellipsis data only exist after layout, so the check waits for the next
        // global layout pass.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so each bind runs the check once and listeners do not
                // pile up on a recycled view.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The expand label shows only when the last visible line was cut with an ellipsis;
                // with no layout yet it stays hidden.
                if (content.getLayout() != null && content.getLayout().getEllipsisCount(content.getLineCount() - 1) > 0) {
                    quanwen.setVisibility(View.VISIBLE);
                } else {
                    quanwen.setVisibility(View.GONE);
                }
            }
        });

        // The share counter is always blank; only its parent is clickable.
        shareCountView.setText("");
        msgCountView.setText(item.getC_number());
        zanCountView.setText(item.getPraise());

        ((ViewGroup) zanCountView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the like counter's parent sends a like for this post id; the list counts
                // come from the refresh that follows the reply.
                HuatiHttpDao.getInstance().zan(item.getId(), "1", new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null reply does nothing, so no toast, refresh or scroll happens.
                        if (object == null) {
                            return;
                        }
                        try {
                            ToastUtil.showShort(mActivity, object.getString("message"));
                            // Reloads the list so the new like count shows.
                            mSmoothRefreshLayout.autoRefresh();
                            if(mRecyclerView != null){
                                // The offset is read before the reload replaces the rows and is
                                // kept in mScrollPos for the posted task.
                                mScrollPos = mRecyclerView.computeVerticalScrollOffset();
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scrolls by the gap between the saved and current
                                        // offsets, e.g. saved 800 and current 0 gives scrollBy(0,
                                        // 800), returning the list to where it was.
                                        mRecyclerView.scrollBy(0, mScrollPos - mRecyclerView.computeVerticalScrollOffset());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        ((ViewGroup) shareCountView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is done by a local broadcast with this action; the receiver reads
                // share_url, title, summary and pic_url.
                Intent intent = new Intent(Constants.SHARE_KEY);
                intent.putExtra("share_url", item.getShareurl());
                // The title comes from the post text when there is any, otherwise from the topic
                // title.
                if (!TextUtils.isEmpty(item.getContent())) {
                    if (item.getContent().length() > 200) {
                        intent.putExtra("title", item.getContent().substring(0, 20));
                    } else {
                        intent.putExtra("title", item.getContent());
                    }
                } else {
                    intent.putExtra("title", item.getTitle());
                }
                intent.putExtra("summary", item.getNickname());
                // Only the first picture is shared; with no pictures pic_url is an empty string,
                // not missing.
                if (item.getPic().size() > 0) {
                    intent.putExtra("pic_url", item.getPic().get(0));
                } else {
                    intent.putExtra("pic_url", "");
                }
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
            }
        });

        // 根据数据类型显示内容
        switch (helper.getItemViewType()) {
            case 4: {//视频
                ImageView image = (ImageView) helper.getView(R.id.image);
                // An empty picture list makes get(0) throw; the catch leaves the cover unset
                // instead of failing the bind.
                try {
                    x.image().bind(image, item.getPic().get(0), MyApplication.sImageOptions, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            //16/9
                            ViewGroup.LayoutParams lp = image.getLayoutParams();
                            // The cover spans the screen minus 12dp on each side at 16:9, e.g.
                            // 1080px at density 3 gives 1080 - 72 = 1008 wide and 1008 * 9 / 16 =
                            // 567 high.
                            lp.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12) * 2;
                            lp.height = lp.width * 9 / 16;
                            image.setLayoutParams(lp);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: {//多图
                // Grid taps go through mDelegate, so the owning screen decides how pictures are
                // previewed.
                BGANinePhotoLayout photosLayout = (BGANinePhotoLayout) helper.getView(R.id.npl_item_moment_photos);
                photosLayout.setDelegate(mDelegate);
                photosLayout.setData((ArrayList<String>) item.getPic());
            }
            break;
            case 2: {//图
                final ImageView image = (ImageView) helper.getView(R.id.image);
                // Shown again because type 1 rows hide the same view and a recycled holder may
                // come from one.
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview screen is given a download folder under external storage so
                        // a shown picture can be saved there.
                        File downloadDir = new File(Environment.getExternalStorageDirectory(), "alvozo/download");
                        BGAPhotoPreviewActivity.IntentBuilder photoPickerPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(mActivity)
                                .saveImgDir(downloadDir);

                        photoPickerPreviewIntentBuilder.previewPhoto(item.getPic().get(0));
                        mActivity.startActivity(photoPickerPreviewIntentBuilder.build());
                    }
                });
                // The size is only set once the picture has loaded, since its shape decides which
                // frame is used.
                x.image().bind(image, item.getPic().get(0), MyApplication.sImageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        // A taller-than-wide picture gets a narrower 3:4 frame; anything else,
                        // square included, gets the full-width 16:9 frame.
                        if (result.getIntrinsicWidth() < result.getIntrinsicHeight()) {
                            //3/4
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                            // E.g. 1080px at density 3: (1080 - 72) * 2 / 3 = 672, minus 6 gives
                            // 666 wide and 666 * 4 / 3 = 888 high.
                            lp.width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(12) * 2) * 2/3 - DensityUtil.dip2px(2);
                            lp.height = lp.width * 4 / 3;
                            image.setLayoutParams(lp);
                        } else {
                            //16/9
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                            lp.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12) * 2;
                            lp.height = lp.width * 9 / 16;
                            image.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
            break;
            case 1: {//无图
                ImageView image = (ImageView) helper.getView(R.id.image);
                // Text-only rows hide the image view that the shared layout contains.
                image.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Shared by every bind and used only on the main thread, where convert runs.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date DATE = new Date();
    /**
     * Scroll offset saved before a like refresh and read by the task posted after it.
     */
    private int mScrollPos;
}
