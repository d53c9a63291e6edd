package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.ui.adapter.LiveHudongAdapter;
import com.alvozo.client.ui.main.common.BaseLiveActivity;
import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Live room screen for the room in the "id" extra: plays its stream, shows its title and the
 * room's chat through LiveHudongAdapter; the anchor button opens ZhuboInfoActivity, whose
 * recorded programmes come back as "hls" and play here.
 */
public class LiveActivity extends BaseLiveActivity {
    private static final int REQUEST_ZHUBO = 1;

    @ViewInject(R.id.list_hudong)
    ListView mListHudong;
    @ViewInject(R.id.join_msg)
    TextView mJoinMsg;

    private String mId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_room_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getIntent().getStringExtra("id");
        setupControlLayout(true);

        // The room details: title, cover_img, rtmp (the live stream) and group_id (the chat room).
        LiveHttpDao.getInstance().getLiveroomDetails(mId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // mVideoView is null once the screen has been left.
                if (result == null || mVideoView == null) {
                    return;
                }
                JSONObject room = JSON.parseObject(result);
                mTitle.setText(room.getString("title"));
                x.image().bind(mCover, room.getString("cover_img"), MyApplication.sImageOptions);
                mListHudong.setAdapter(new LiveHudongAdapter(LiveActivity.this, room.getString("group_id")));
                videoPlayStart(room.getString("rtmp"));
            }
        });
    }

    @Event(R.id.zhubo)
    private void onZhubo(View v) {
        Intent intent = new Intent(this, ZhuboInfoActivity.class);
        intent.putExtra("id", mId);
        startActivityForResult(intent, REQUEST_ZHUBO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ZHUBO && resultCode == RESULT_OK && mVideoView != null) {
            videoPlayStart(data.getStringExtra("hls"));
        }
    }

    @Override
    protected void onDestroy() {
        if (mListHudong.getAdapter() != null) {
            ((LiveHudongAdapter) mListHudong.getAdapter()).removeMessageListener();
        }
        super.onDestroy();
    }

    /**
     * Shows that the user nick has entered the room (a "join" message of the chat room).
     */
    public void showJoinLiveRoomMsg(String nick) {
        mJoinMsg.setText(nick + " 进入直播间");
        mJoinMsg.setVisibility(View.VISIBLE);
    }
}
