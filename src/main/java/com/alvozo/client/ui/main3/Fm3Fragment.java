/*
 * Shows radio stations fetched over HTTP in two places: as pages of a swipeable banner, and as up
 * to three summary panels. A single video player streams the HLS address of the current station.
 * onViewInited binds the views, registers a local receiver for the stop action and requests the
 * list. The callback then fills the banner and panels, loads the first station and switches
 * streams on page changes. playstatus, leaveplaystatus and isVisibletoUser are shared by the
 * callback, setUserVisibleHint, the lifecycle methods and the receiver to decide when to pause or
 * resume.
 */
package com.alvozo.client.ui.main3;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.FMBean;
import com.alvozo.client.net.http.bean.FMListBean;
import com.alvozo.client.ui.main1.FMDetail2Activity;
import com.alvozo.client.ui.wget.dkplayer.StandardVideoController;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

public class Fm3Fragment extends VideoFmTabFragment{
    private View mRoot;
    private Banner banner;
    private ImageView fm_paly;
    private VideoView videoView;
    /**
     * Becomes true once setVideoView has given the player a stream; until then setUserVisibleHint
     * and the receiver leave the player alone.
     */
    private Boolean playstatus = false; // 当前播放暂停状态
    /**
     * Records whether the player was playing when the tab was hidden; setUserVisibleHint restarts
     * playback on return only when it is true.
     */
    private Boolean leaveplaystatus = false; // 离开时的播放状态
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;

    private TextView fm_name1;
    private TextView fm_name2;
    private TextView fm_name3;

    private TextView fm_program1;
    private TextView fm_program2;
    private TextView fm_program3;

    private ImageView fm_dianbo1;
    private ImageView fm_dianbo2;
    private ImageView fm_dianbo3;

    /**
     * Replaced by the response list, and onPageSelected indexes it by page position, so its order
     * must match the banner pages.
     */
    private List<FMBean> fmbeanList = new ArrayList<>();

    LiveHttpDao mHttpDao = LiveHttpDao.getInstance();
    /**
     * Action matched by the receiver's filter; a local broadcast with this action pauses playback.
     */
    public static final String ACTION_SERVICE_STOP_VIDEO = "stop_video";
    public ServiceNeedBroadcastReceiver broadcastReceiver;

    @Override
    protected void onViewInited(View view) {
        mRoot = view;
        banner = mRoot.findViewById(R.id.banner1);
        fm_paly = mRoot.findViewById(R.id.fm_paly);
        videoView = mRoot.findViewById(R.id.player);

        relativeLayout1 = mRoot.findViewById(R.id.relativeLayout1);
        relativeLayout2 = mRoot.findViewById(R.id.relativeLayout2);
        relativeLayout3 = mRoot.findViewById(R.id.relativeLayout3);

        fm_name1 = mRoot.findViewById(R.id.fm_name1);
        fm_name2 = mRoot.findViewById(R.id.fm_name2);
        fm_name3 = mRoot.findViewById(R.id.fm_name3);

        fm_program1 = mRoot.findViewById(R.id.fm_program1);
        fm_program2 = mRoot.findViewById(R.id.fm_program2);
        fm_program3 = mRoot.findViewById(R.id.fm_program3);

        fm_dianbo1 = mRoot.findViewById(R.id.fm_dianbo1);
        fm_dianbo2 = mRoot.findViewById(R.id.fm_dianbo2);
        fm_dianbo3 = mRoot.findViewById(R.id.fm_dianbo3);

        // 初始化 注册接受者
        IntentFilter intentFilter = new IntentFilter();
        // Each onViewInited call registers a new receiver, which onDestroyView unregisters.
        intentFilter.addAction(ACTION_SERVICE_STOP_VIDEO);
        broadcastReceiver = new ServiceNeedBroadcastReceiver();
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(broadcastReceiver, intentFilter);

        // The request completes later, and its callback touches the views bound above, so binding
        // has to happen first.
        mHttpDao.getFM2(mHttpCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fm3;
    }

    private HttpCallback<FMListBean> mHttpCallback = new HttpCallback<FMListBean>() {
        @Override
        public void onSuccess(final FMListBean data) {
            // A null response leaves the banner empty and the play button with no click listener.
            if (data == null) {
                return;
            }

            // Any exception while filling the banner or panels is printed and the remaining setup
            // is skipped, but the play button listener below is still attached.
            try {
                // Pages come from the station list through CustomViewHolder2. Autoplay is off, so
                // pages change only by swiping, and each change switches the stream in
                // onPageSelected.
                banner.setAutoPlay(false)
                        .setOffscreenPageLimit(data.getRadiolist().size())
                        .setPages(data.getRadiolist(), new CustomViewHolder2())
                        .setBannerStyle(0)
                        .setOffscreenPageLimit(3)
                        .setBannerAnimation(Transformer.Scale)
                        .start();

                fmbeanList = data.getRadiolist();
                // Only indices 0, 1 and 2 fill a panel. With five stations, panels 1 to 3 show the
                // first three and the other two appear only as banner pages. With one station,
                // panels 2 and 3 keep their layout's visibility.
                for (int i = 0; i < data.getRadiolist().size(); i++){
                    // Final so that the click listener below captures this station rather than the
                    // loop variable.
                    final FMBean bean =(FMBean) data.getRadiolist().get(i);
                    // 放置下面板
                    if (i == 0) {
                        relativeLayout1.setVisibility(View.VISIBLE);
                        Glide.with(mRoot).load(bean.getLogo()).apply(new RequestOptions().transforms(new CenterCrop())).into(fm_dianbo1);
                        fm_name1.setText(bean.getName());
                        fm_program1.setText(bean.getLivename());
                        // Opens the detail screen with the station's name, group id, live name,
                        // RTMP path, image and logo as extras.
                        relativeLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FMDetail2Activity.class);
                                intent.putExtra("title", bean.getName());
                                intent.putExtra("group_id",bean.getGroup_id());
                                intent.putExtra("content", bean.getLivename());
                                intent.putExtra("path", bean.getRtmp());
                                intent.putExtra("img",bean.getImg());
                                intent.putExtra("logo",bean.getLogo());
                                startActivity(intent);
                            }
                        });
                        // Only the first station is loaded here, and it starts at once only if the
                        // last visibility hint said the tab was visible.
                        setVideoView(bean,isVisibletoUser);
                        // Set so that when the tab next becomes visible, setUserVisibleHint starts
                        // the stream that was loaded while it was hidden.
                        leaveplaystatus = true;
                    }else if (i == 1){
                        relativeLayout2.setVisibility(View.VISIBLE);
                        Glide.with(mRoot).load(bean.getLogo()).apply(new RequestOptions().transforms(new CenterCrop())).into(fm_dianbo2);
                        fm_name2.setText(bean.getName());
                        fm_program2.setText(bean.getLivename());
                        relativeLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FMDetail2Activity.class);
                                intent.putExtra("title", bean.getName());
                                intent.putExtra("group_id",bean.getGroup_id());
                                intent.putExtra("content", bean.getLivename());
                                intent.putExtra("path", bean.getRtmp());
                                intent.putExtra("img",bean.getImg());
                                intent.putExtra("logo",bean.getLogo());
                                startActivity(intent);
                            }
                        });
                    }else if(i == 2){
                        relativeLayout3.setVisibility(View.VISIBLE);
                        Glide.with(mRoot).load(bean.getLogo()).apply(new RequestOptions().transforms(new CenterCrop())).into(fm_dianbo3);
                        fm_name3.setText(bean.getName());
                        fm_program3.setText(bean.getLivename());
                        relativeLayout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FMDetail2Activity.class);
                                intent.putExtra("title", bean.getName());
                                intent.putExtra("group_id",bean.getGroup_id());
                                intent.putExtra("content", bean.getLivename());
                                intent.putExtra("path", bean.getRtmp());
                                intent.putExtra("img",bean.getImg());
                                intent.putExtra("logo",bean.getLogo());
                                startActivity(intent);
                            }
                        });
                    }

                }

                // 添加滑动事件
                banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // The old stream is released before the new URL is set. The page index
                        // maps straight into fmbeanList, so selecting page 2 plays the third
                        // station's HLS.
                        videoView.release();
                        videoView.setUrl(fmbeanList.get(i).getHls());
                        videoView.start();

                    }
                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

            fm_paly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 设置事件
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        fm_paly.setImageResource(R.drawable.fm_fragment_play);
                    }else{
                        videoView.start();
                        fm_paly.setImageResource(R.drawable.fm_fragment_pause);
                    }
                }
            });
        }
    };

    /**
     * Attaches a new controller on every call. It marks playstatus and shows the pause icon even
     * when the player is not started because the tab is hidden.
     */
    public void setVideoView(FMBean bean, boolean isVisibletoUser){
        //读取视频地址，开始播放视频
        videoView.setUrl(bean.getHls());
        StandardVideoController controller = new StandardVideoController(getActivity());
        controller.addDefaultControlComponent("", true);
        videoView.setVideoController(controller);

        if (isVisibletoUser) {
            videoView.start();
        }
        playstatus =true;
        fm_paly.setImageResource(R.drawable.fm_fragment_pause);
    }

    /**
     * Last value passed to setUserVisibleHint, also cleared by the receiver; read when the first
     * station loads and in onResume.
     */
    private boolean isVisibletoUser = false;
    @Override
    public void setUserVisibleHint(boolean isVisibletoUser) {
        super.setUserVisibleHint(isVisibletoUser);

        this.isVisibletoUser = isVisibletoUser;

        if(playstatus) {
            // 不可见的时候
            if (!isVisibletoUser) {
                // Read before pause, because afterwards isPlaying would report false.
                leaveplaystatus = videoView.isPlaying();
                videoView.pause();
            } else {
                if (leaveplaystatus) {
                    // 可见时候，如果离开时候有播放，那么继续播放
                    videoView.start();
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();

            //默认暂停状态
            videoView.pause();
            fm_paly.setImageResource(R.drawable.fm_fragment_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the tab is marked visible, so a hidden tab, or one stopped by the
        // broadcast, stays paused after the host resumes.
        if (isVisibletoUser) {
            videoView.resume();
            fm_paly.setImageResource(R.drawable.fm_fragment_pause);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only here, after the view has already been destroyed.
        videoView.release();
    }

    /**
     * Builds each banner page from a station, loading its image with center crop and 15-pixel
     * rounded corners.
     */
    class CustomViewHolder2 implements BannerViewHolder<FMBean> {
        @SuppressLint("InflateParams")
        @Override
        public View createView(Context context, int i, FMBean data) {
            // Inflated without a parent, which triggers the lint warning that InflateParams
            // suppresses.
            View view = LayoutInflater.from(context).inflate(R.layout.fm3fragment_banner_item, null);
            if (view != null) {
                ImageView imageView = view.findViewById(R.id.image);
                Glide.with(context).load(data.getImg()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15))).into(imageView);
            }
            return view;
        }
    }

    // 停止播放
    private class ServiceNeedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 播放状态
            if (playstatus) {
                videoView.pause();
                isVisibletoUser = false;
            }
        }
    }
}
