/*
 * Fills each list row with one video item: avatar, source name, post time, a duration or
 * picture-count badge and an inline player. Row views are reused, so bindView caches their child
 * views in a ViewHolder stored as the view's tag, and initVideoView reads that tag back. Tapping
 * the bottom bar opens the detail screen with the item's fields and the shared player's current
 * position. The more button broadcasts a share request. Every adapter instance shares one static
 * receiver that releases all players when a "stop_video" broadcast arrives.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoListAdapter extends BaseListAdapter<VideoBean> {
    /**
     * One formatter and one Date are reused for every row instead of being allocated per bind.
     * Because they are shared mutable state, binding must stay on a single thread, since
     * SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
    Date DATE = new Date();
    private Activity mContext;
    private ListView mListView;
    private VideoHttpDao mDao;
    private BroadcastReceiver mReceiver;
    /**
     * Static, so it is created and registered only by the first adapter constructed, and later
     * adapters reuse it.
     */
    private static BroadcastReceiver sStopReceiver;

    public VideoListAdapter(Activity context, ListView listView, List<VideoBean> beans) {
        super(context, beans);
        mContext = context;
        mListView = listView;
        mDao = VideoHttpDao.getInstance();
        // Any "stop_video" local broadcast releases all playing videos. The release is global, so
        // one receiver is shared by every adapter and registered only once.
        if (sStopReceiver == null) {
            sStopReceiver = createStopReceiver();
            IntentFilter filter = new IntentFilter("stop_video");
            ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(sStopReceiver, filter);
        }
        mReceiver = sStopReceiver;
    }

    private static BroadcastReceiver createStopReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JCVideoPlayer.releaseAllVideos();
            }
        };
    }

    @Override
    public void bindView(int position, View convertView, final VideoBean bean) {
        // A freshly inflated view has no tag yet, so it gets a holder. A recycled view already
        // carries one, which avoids repeating the injection lookup.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        x.image().bind(holder.userPic, bean.getAr_userpic(), MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
        holder.userName.setText(bean.getAr_ly());
        // ar_time is in epoch seconds and Date needs milliseconds. The 1000L keeps the product in
        // long arithmetic, for example 1,500,000,000 s becomes 1,500,000,000,000 ms.
        long time = bean.getAr_time() * 1000L;
        DATE.setTime(time);
        String datetime = SDF.format(DATE);
        holder.time.setText(datetime);

        // ar_length must be a numeric string, otherwise parseInt throws. For type "4" it is shown
        // as seconds via secToTime; for any other type it is a picture count, so 5 displays as
        // "5图".
        int num = Integer.parseInt(bean.getAr_length());
        if (num > 0) {
            holder.number.setVisibility(View.VISIBLE);
            if (bean.getAr_type().equals("4")) {
                holder.number.setText(Utils.secToTime(num));
            } else {
                holder.number.setText(num + "图");
            }

        } else {
            // The badge is hidden explicitly because a recycled row may still show the previous
            // item's badge.
            holder.number.setVisibility(View.GONE);
        }

        // Must run after the tag is set above, because initVideoView reads the holder from the
        // tag.
        initVideoView(convertView, bean);

        holder.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the player held by the global media manager, whichever
                // video it is playing, and falls back to 0 when no player exists. The detail
                // screen receives it as "seek_to".
                long position = 0;
                if (JCMediaManager.instance().simpleExoPlayer != null) {
                    position = JCMediaManager.instance().simpleExoPlayer.getCurrentPosition();
                }
                Intent intent = new Intent(mContext, VideoDetails2Activity.class);
                intent.putExtra("id", bean.getAr_id());
                intent.putExtra("type", bean.getAr_type());
                intent.putExtra("title", bean.getAr_title());
                intent.putExtra("cate_id", bean.getAr_cateid());
                intent.putExtra("userpic", bean.getAr_userpic());
                intent.putExtra("ly", bean.getAr_ly());
                intent.putExtra("pic", bean.getAr_pic());
                intent.putExtra("movie_url", bean.getAr_movieurl());
                intent.putExtra("share_url", bean.getShareurl());
                intent.putExtra("time", bean.getAr_time());
                intent.putExtra("seek_to", position);
                mContext.startActivity(intent);
                BaseNewsBean bean1 = new BaseNewsBean();
                bean1.setId(bean.getAr_id());
                bean1.setAr_type(bean.getAr_type());
                bean1.setAr_title(bean.getAr_title());
                bean1.setAr_cateid(bean.getAr_cateid());
                bean1.setAr_userpic(bean.getAr_userpic());
                bean1.setAr_ly(bean.getAr_ly());
                bean1.setAr_pic(bean.getAr_pic());
                bean1.setAr_time(bean.getAr_time());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent through the local broadcast manager, so only receivers registered in this
                // process for Constants.SHARE_KEY see the share request.
                Intent intent = new Intent(Constants.SHARE_KEY);
                intent.putExtra("title", bean.getAr_title());
                intent.putExtra("summary", bean.getAr_ly());
                intent.putExtra("share_url", bean.getShareurl());
                intent.putExtra("pic_url", bean.getAr_pic());
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
            }
        });
    }

    private void initVideoView(View convertView, VideoBean bean) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The player is set up again on every bind so that a recycled row plays this item's URL
        // and title rather than the previous one's.
        holder.videoView.setUp(bean.getAr_movieurl(), 1, bean.getAr_title());
        x.image().bind(holder.videoView.thumbImageView, bean.getAr_pic(), MyApplication.sImageOptions);
    }

    /**
     * Performs the same global release as the "stop_video" receiver, without needing a broadcast.
     */
    public void stopVideo() {
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.fragment_videolist_item;
    }


    /**
     * Each field is filled by xUtils injection, which looks up the annotated id inside the row
     * view passed to the constructor.
     */
    class ViewHolder {
        @ViewInject(R.id.user_name)
        TextView userName;

        @ViewInject(R.id.user_pic)
        RoundImageView userPic;

        @ViewInject(R.id.time)
        TextView time;

        @ViewInject(R.id.video_layout)
        FrameLayout videoLayout;

        @ViewInject(R.id.number)
        TextView number;

        @ViewInject(R.id.videoView)
        JCVideoPlayerStandard videoView;

        @ViewInject(R.id.bottom_bar)
        View bottomBar;

        @ViewInject(R.id.more)
        ImageView more;

        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }
}
