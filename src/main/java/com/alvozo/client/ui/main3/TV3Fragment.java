/*
 * Shows a live TV page: a list header holding a video player, up to three channel thumbnails, the
 * channel name and a horizontal program strip, placed above a list of category items. On view
 * setup it sends a channel request and a category request; the channel callback fills the header,
 * starts the first channel's HLS stream and builds its program strip. Thumbnail taps switch the
 * stream, title, highlight border and strip, and tapping live_content opens a detail screen for
 * the current channel. Playback is paused by a local broadcast, by onPause, and when the page is
 * hidden, with playstatus, leaveplaystatus and isVisibletoUser deciding whether to resume.
 */
package com.alvozo.client.ui.main3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.CloudTVDao;
import com.alvozo.client.net.dao.VideoHttpDao;
import com.alvozo.client.net.http.bean.VideoLanMuBean;
import com.alvozo.client.net.http.bean3.Tv3Bean;
import com.alvozo.client.ui.main1.TVDetailActivity;
import com.alvozo.client.ui.main3.adapter.LanmuAdapter;
import com.alvozo.client.ui.wget.dkplayer.StandardVideoController;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

public class TV3Fragment extends VideoFmTabFragment {
    /**
     * Action the local receiver listens for; once playback has started, any local broadcast with
     * this action pauses the player.
     */
    public static final String ACTION_SERVICE_STOP_VIDEO = "stop_video";
    private View mRoot;
    ViewGroup mTopicLayout;
    private ListView mlistview;
    private LanmuAdapter mlanmuAdapter;
    /**
     * Backing list for the category adapter; the category callback replaces it with the server
     * list.
     */
    private List<VideoLanMuBean.Data> mRelativeList = new ArrayList<>();
    private CloudTVDao mDao = CloudTVDao.getInstance();
    private VideoView videoView;
    /**
     * Channel now playing; the live_content click handler reads it to fill the detail intent.
     */
    private Tv3Bean.Tv3ListBean nowbean;
    /**
     * Set only after setVideoView starts the first stream; until then the broadcast receiver and
     * the visibility hint leave the player alone.
     */
    private Boolean playstatus = false;
    /**
     * Whether the player was playing when the page was last hidden, so that it restarts on return
     * only in that case.
     */
    private Boolean leaveplaystatus = false;
    /**
     * Last visibility hint; onResume resumes the player only while this is true, and the stop
     * broadcast clears it.
     */
    private boolean isVisibletoUser = false;

    public ServiceNeedBroadcastReceiver broadcastReceiver;
    private TextView live_name;
    private TextView live_content;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv3;
    }


    @Override
    protected void onViewInited(View root) {
        mRoot = root;

        mlistview = (ListView) mRoot.findViewById(R.id.listview);
        // The adapter starts out wrapping the empty list and gets its rows later through setData.
        mlanmuAdapter = new LanmuAdapter(mRoot.getContext(), mRelativeList);

        mTopicLayout = (ViewGroup) LayoutInflater.from(getContext()).
                inflate(R.layout.tv3listviewtop, null);
        live_name = mTopicLayout.findViewById(R.id.live_name);
        live_content = mTopicLayout.findViewById(R.id.live_content);

        // The header is added before setAdapter, the order ListView required on older platform
        // versions.
        mlistview.addHeaderView(mTopicLayout);
        mlistview.setAdapter(mlanmuAdapter);

        // The player sits inside the list header, so it scrolls with the list.
        videoView = mTopicLayout.findViewById(R.id.player);
        videoView.setPlayerFactory(IjkPlayerFactory.create());
        // Its callback drives setVideoView and the first program strip.
        mDao.getTV2(mHttpCallback);
        //注册停止播放视频的广播监听器
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_SERVICE_STOP_VIDEO);
        broadcastReceiver = new ServiceNeedBroadcastReceiver();
        // Registered on the application's local broadcast manager; onDestroyView unregisters it.
        ZApplication.getAppContext().getLocalBroadcastManager().registerReceiver(broadcastReceiver, mIntentFilter);

        // Independent of the channel request, so either callback may run first.
        VideoHttpDao.getInstance().getVideoLanMu3(mlanmuHttpCallback);
    }

    private HttpCallback<VideoLanMuBean> mlanmuHttpCallback = new HttpCallback<VideoLanMuBean>() {

        @Override
        public void onSuccess(VideoLanMuBean result) {
            // On a null result the category list keeps its previous rows.
            if (result == null) {
                return;
            }
            mRelativeList = result.getData();
            mlanmuAdapter.setData(mRelativeList);
        }

        @Override
        public void onFinished() {

        }
    };

    private Tv3Bean mCloudTVBean = new Tv3Bean();
    private HttpCallback<Tv3Bean> mHttpCallback = new HttpCallback<Tv3Bean>() {
        @Override
        public void onSuccess(Tv3Bean result) {
            if (result == null) {
                return;
            }
            // Kept in a field so the thumbnail handlers read the same data that setVideoView laid
            // out.
            mCloudTVBean = result;
            setVideoView(mCloudTVBean);
            // The strip first shows the programs of entry 0, the same channel setVideoView starts;
            // this needs a non-empty video list.
            setvideoprogram(result.getVideolist().get(0).getListprogram());
        }
    };

    public void setVideoView(Tv3Bean result) {
        // Images are center-cropped, then given a corner radius of 20 pixels.
        RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20));
        ImageView image1 = mTopicLayout.findViewById(R.id.image1);
        ImageView image2 = mTopicLayout.findViewById(R.id.image2);
        ImageView image3 = mTopicLayout.findViewById(R.id.image3);
        // Drops the selection border left over from a previous call.
        clearImageBackground(image1, image2, image3);
        // If the video list is empty, the player gets an empty URL and the title is cleared.
        String playerUrl = "";
        String name = "";
        // Only entries 0 to 2 get thumbnails, and entry 0 also supplies the stream, title and
        // nowbean; with five channels, entries 3 and 4 are not shown.
        for (int i = 0; i < result.getVideolist().size(); i++) {
            Tv3Bean.Tv3ListBean tv3ListBean = result.getVideolist().get(i);
            if (i == 0) {
                Glide.with(mRoot).load(tv3ListBean.getThimg()).apply(requestOptions).into(image1);
                playerUrl = tv3ListBean.getHls();
                name = tv3ListBean.getName();
                nowbean = result.getVideolist().get(i);
                // This border marks the selected thumbnail.
                image1.setBackgroundResource(R.drawable.tv3listview_top_boder);//初始化
                image1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                Glide.with(mRoot).load(tv3ListBean.getThimg()).apply(requestOptions).into(image2);
                image2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                Glide.with(mRoot).load(tv3ListBean.getThimg()).apply(requestOptions).into(image3);
                image3.setVisibility(View.VISIBLE);
            }
        }
        videoView.setUrl(playerUrl);
        live_name.setText(name);

        // A new controller is created and attached on every call.
        StandardVideoController controller = new StandardVideoController(getActivity());
        controller.addDefaultControlComponent("", true);
        videoView.setVideoController(controller);
        videoView.start();
        playstatus = true;
        // Each thumbnail handler moves the border, swaps the stream, updates the title and
        // nowbean, and rebuilds the strip for its own index.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCloudTVBean.getVideolist().get(0) != null) {
                    clearImageBackground(image1, image2, image3);
                    image1.setBackgroundResource(R.drawable.tv3listview_top_boder);
                    Tv3Bean.Tv3ListBean bean = mCloudTVBean.getVideolist().get(0);
                    // The current stream is released before the new URL is set, so the old stream
                    // does not keep playing.
                    videoView.release();
                    videoView.setUrl(bean.getHls());
                    videoView.start();
                    live_name.setText(bean.getName());
                    nowbean = bean;
                    // Reads the captured parameter, which is the same object as mCloudTVBean when
                    // called from the channel callback.
                    setvideoprogram(result.getVideolist().get(0).getListprogram());
                }
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCloudTVBean.getVideolist().get(1) != null) {
                    clearImageBackground(image1, image2, image3);
                    image2.setBackgroundResource(R.drawable.tv3listview_top_boder);
                    Tv3Bean.Tv3ListBean bean = mCloudTVBean.getVideolist().get(1);
                    videoView.release();
                    videoView.setUrl(bean.getHls());
                    videoView.start();
                    live_name.setText(bean.getName());
                    nowbean = bean;
                    setvideoprogram(result.getVideolist().get(1).getListprogram());
                }
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCloudTVBean.getVideolist().get(2) != null) {
                    clearImageBackground(image1, image2, image3);
                    image3.setBackgroundResource(R.drawable.tv3listview_top_boder);
                    Tv3Bean.Tv3ListBean bean = mCloudTVBean.getVideolist().get(2);
                    videoView.release();
                    videoView.setUrl(bean.getHls());
                    videoView.start();
                    live_name.setText(bean.getName());
                    nowbean = bean;
                    setvideoprogram(result.getVideolist().get(2).getListprogram());
                }
            }
        });
        // Opens the detail screen for nowbean; the null check looks at entry 0, not at the channel
        // now playing.
        live_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCloudTVBean.getVideolist().get(0) != null) {
                    Intent intent = new Intent(getActivity(), TVDetailActivity.class);
                    Tv3Bean.Tv3ListBean content = nowbean;
                    intent.putExtra("title", content.getName());
                    intent.putExtra("group_id", content.getGroup_id());
                    intent.putExtra("path", content.getRtmp());
                    intent.putExtra("img", content.getImg());
                    // Sends the first program's name, the one the strip marks as live, only when
                    // the channel has programs.
                    if (nowbean.getListprogram() != null && !nowbean.getListprogram().isEmpty()) {
                        intent.putExtra("livename", nowbean.getListprogram().get(0).getName());
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each call installs a new horizontal adapter over the given list, replacing the previous
     * strip's contents.
     */
    public void setvideoprogram(List<Tv3Bean.Tv3ListNameBean> result) {
        RecyclerView recyclerView = mTopicLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view2 = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tv3_program_item, viewGroup, false);
                ProgramHolder ret = new ProgramHolder(view2);
                return ret;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    ProgramHolder holder = (ProgramHolder) viewHolder;
                    // Position 0 gets the selected background and a fixed live label instead of a
                    // time; later rows show their start time and a play icon.
                    if (i == 0) {
                        holder.linearLayout.setBackgroundResource(R.drawable.fragment_tv3_program_item_select);//选中
                        holder.time.setText("直播中");
                    } else {
                        holder.linearLayout.setBackgroundResource(R.drawable.fragment_tv3_program_item_noselect);//未选中
                        holder.image.setImageResource(R.drawable.tv3_fragment_dianbo3_play);
                        holder.time.setText(result.get(i).getStarttime());
                    }
                    holder.title.setText(result.get(i).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                // The program list must not be null, or this throws.
                return result.size();
            }
        });

    }


    private class ServiceNeedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until playback has started; clearing isVisibletoUser also keeps onResume
            // from resuming the paused stream.
            if (playstatus) {
                videoView.pause();
                isVisibletoUser = false;
            }
        }
    }

    /**
     * Clearing all three backgrounds removes the selection border before one thumbnail is marked
     * again.
     */
    public void clearImageBackground(ImageView image1, ImageView image2, ImageView image3) {
        image1.setBackground(null);
        image2.setBackground(null);
        image3.setBackground(null);
    }

    /**
     * Fields are filled by xUtils view injection in the constructor, keyed by the annotated ids.
     */
    class ProgramHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.linearLayout)
        RelativeLayout linearLayout;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.image)
        ImageView image;

        public ProgramHolder(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses even if the page is not visible, so leaving the screen always stops sound.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only while the page is marked visible, so a hidden or broadcast-stopped player
        // stays paused.
        if (isVisibletoUser) {
            videoView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        // Setting the field to null afterwards keeps a second call from unregistering again.
        if (broadcastReceiver != null) {
            ZApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, after the view is gone, so the player is freed only when the fragment
        // itself is destroyed.
        videoView.release();
    }

    /**
     * Pager adapters call this on page switches; hiding pauses and records the play state, and
     * showing restarts only if it was playing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibletoUser = isVisibleToUser;
        if (playstatus) {
            if (!isVisibleToUser) {
                // Must be read before pause, or it would always be false.
                leaveplaystatus = videoView.isPlaying();//记录离开时是否在播放
                videoView.pause();
            } else {
                if (leaveplaystatus) {
                    videoView.start();
                }
            }
        }
    }
}
