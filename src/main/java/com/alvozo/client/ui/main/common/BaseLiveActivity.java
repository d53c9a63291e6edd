/*
 * Base screen for video playback: subclasses supply a layout through getLayoutId, onCreate injects
 * the annotated views, and then it configures the player view and attaches the listeners. Playback
 * starts with videoPlayStart, and the player's prepared callback hides the cover and starts a
 * once-per-second progress refresh that runs through the static handler. The same handler hides
 * the control bar three seconds after it was last shown; touches, seek-bar drags and the pause
 * button all show it again. Full-screen mode hides the title bar and list, stretches the video
 * container and sets the window fullscreen flag, and both back paths leave full screen before
 * anything else. videoPlayEnd releases the player and clears the view reference and the handler,
 * which stops all later handler-driven updates.
 */
package com.alvozo.client.ui.main.common;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.alvozo.client.R;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.Utils;

import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class BaseLiveActivity extends BaseShareActivity {
    private static final String TAG = "BaseLiveActivity";
    protected String mDataSource;

    /**
     * Static, so every instance shares it. onCreate creates it and videoPlayEnd sets it to null,
     * and each sender checks for null, so once it is cleared no refreshes or auto-hides are
     * queued.
     */
    protected static Handler sHandler;
    /**
     * Message codes: UPDATE_SEEKBAR refreshes the time labels and seek bar and queues the next
     * refresh, and HIDE_CONTROL_LAYOUT hides the control bar.
     */
    public static final int UPDATE_SEEKBAR = 0;
    public static final int HIDE_CONTROL_LAYOUT = 1;

    @ViewInject(R.id.curTime)
    protected TextView mCurTime;
    @ViewInject(R.id.totleTime)
    protected TextView mTotleTime;
    @ViewInject(R.id.liveText)
    protected View mLiveText;
    @ViewInject(R.id.progress)
    protected SeekBar mProgress;
    @ViewInject(R.id.pause_play)
    private ImageView mPlayerStartBtn;
    @ViewInject(R.id.videoContainer)
    private RelativeLayout mVideoContainer;
    @ViewInject(R.id.texture_view)
    protected KSYTextureView mVideoView;
    @ViewInject(R.id.fullscreen)
    protected ImageView mFullscreen;
    @ViewInject(R.id.control)
    private View mControlLayout;
    @ViewInject(R.id.cover)
    protected ImageView mCover;
    @ViewInject(R.id.title)
    protected TextView mTitle;
    @ViewInject(R.id.title_bar)
    View mTitleBar;

    @ViewInject(R.id.list_container)
    private View mContainer;

    /**
     * Position in milliseconds picked by dragging the seek bar; it is set during the drag and
     * applied to the player on release.
     */
    private int mVideoProgress;
    private int mVideoWidth = 0, mVideoHeight = 0;
    /**
     * Container params saved on entering full screen and restored on leaving it; null until
     * startFullScreen has run.
     */
    private ViewGroup.LayoutParams mVideoContainerParams;

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled here, because the setProgress calls from
            // setVideoProgress also fire this callback, with fromUser false.
            if (fromUser) {
                mVideoProgress = progress;
                if (sHandler != null) {
                    // Dropping the queued refresh keeps the one-second loop from overwriting the
                    // dragged position while the finger is down; onStopTrackingTouch restarts the
                    // loop through setVideoProgress.
                    sHandler.removeMessages(HIDE_CONTROL_LAYOUT);
                    sHandler.removeMessages(UPDATE_SEEKBAR);
                }
                setupControlLayout(true);
                mCurTime.setText(Utils.millisToString(mVideoProgress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Seeds the value with the current progress, so a tap that never moves the thumb seeks
            // to where playback already is.
            mVideoProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoView != null) {
                mVideoView.seekTo(mVideoProgress, true);
            }
            // A positive position is shown at once instead of waiting for the player to report it,
            // and this call restarts the refresh loop; a drag to 0 makes setVideoProgress read the
            // player's own position instead.
            setVideoProgress(mVideoProgress);
        }
    };

    @Event(R.id.fullscreen)
    private void onFullScreen(View v) {
        // The button's selected state is the mode flag: selected means full screen, and the icon
        // switches to match.
        ImageView imageView = (ImageView) v;
        if (v.isSelected()) {
            quitFullScreen();
            v.setSelected(false);
            imageView.setImageResource(R.drawable.jc_enlarge);
        } else {
            startFullScreen();
            v.setSelected(true);
            imageView.setImageResource(R.drawable.jc_shrink);
        }
    }

    /**
     * Call only while not in full screen, because the params saved here are the ones
     * quitFullScreen restores.
     */
    protected void startFullScreen() {
        mTitleBar.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);
        mVideoContainerParams = mVideoContainer.getLayoutParams();
        // The replacement params are LinearLayout params, so the container is expected to sit
        // inside a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoContainer.setLayoutParams(lp);
        // Full screen lets the sensor rotate the screen, and leaving it locks the screen back to
        // portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        fullScreen(true);
    }

    protected void quitFullScreen() {
        mTitleBar.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        mVideoContainer.setLayoutParams(mVideoContainerParams);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen(false);
        // Resets the button as well, so leaving through the back key leaves the button in the same
        // state as tapping it would.
        mFullscreen.setSelected(false);
        mFullscreen.setImageResource(R.drawable.jc_enlarge);
    }

    protected boolean isFullScreen() {
        // Full-screen state is read from the list's visibility rather than kept in a flag; a
        // missing container counts as not full screen.
        return mContainer != null && mContainer.getVisibility() != View.VISIBLE;
    }

    /**
     * Only the FLAG_FULLSCREEN bit is set or cleared, and the other window flags stay as they
     * were.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }

    @Event(R.id.back)
    private void onBack(View v) {
        // The first back press only leaves full screen; outside full screen it releases the player
        // and closes the screen.
        if (isFullScreen()) {
            quitFullScreen();
        } else {
            videoPlayEnd();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before injection, because the annotated fields are looked
        // up in it.
        setContentView(getLayoutId());
        x.view().inject(this);
        // While this screen is in front, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC); //设置控件的音量
        // Created in onCreate with no explicit looper, so it binds to the main thread and its
        // messages can touch the views.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_SEEKBAR:
                        // Passing 0 makes setVideoProgress read the player's position, and that
                        // call queues the next UPDATE_SEEKBAR, which closes the loop.
                        setVideoProgress(0);
                        break;
                    case HIDE_CONTROL_LAYOUT:
                        setupControlLayout(false);
                        break;
                }
            }
        };
        //设置seek bar的改变监听
        mProgress.setOnSeekBarChangeListener(mSeekBarListener);
        // The listener fields are set up by field initializers when the object is built, so they
        // are already non-null here even though they are declared further down.
        mPlayerStartBtn.setOnClickListener(mStartBtnListener);

        mVideoView.setKeepScreenOn(true);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompletedListener);
        mVideoView.setOnMessageListener(mOnMessageListener);
        mVideoView.setScreenOnWhilePlaying(true);
        // Every touch on the video shows the controls; returning false lets the touch go on to
        // other handlers.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setupControlLayout(true);
                return false;
            }
        });

        mVideoView.setTimeout(60, 60);
        mVideoView.setVideoScalingMode(1);
        mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        mVideoView.setBufferTimeMax(20.0f);
        mVideoView.setBufferSize(100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // The player is switched to background mode and paused, and onResume undoes both.
            mVideoView.runInBackground(true);
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.runInForeground();
            // mPause holds the user's pause-button choice, so coming back to the screen does not
            // restart a video the user paused.
            if (!mPause) {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the superclass teardown.
        videoPlayEnd();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen and consumes the key; otherwise it releases the player,
        // finishes, and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen()) {
                quitFullScreen();
                return true;
            }
            videoPlayEnd();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the position shown, in milliseconds, or -1 without a player. A positive currentTime
     * is shown in place of the player's position, and 0 or less reads the player. A duration of 0
     * counts as a live stream: the seek bar is hidden and the live label shown. Example: position
     * 65000, duration 180000 give bar max 180000 and progress 65000.
     */
    protected int setVideoProgress(int currentTime) {
        if (mVideoView == null) {
            return -1;
        }
        long duration;
        long position;

        if (currentTime > 0) {
            position = currentTime;
        } else {
            position = mVideoView.getCurrentPosition();
        }
        duration = mVideoView.getDuration();
        mCurTime.setText(Utils.millisToString(position));
        mTotleTime.setText(Utils.millisToString(duration));

        if (duration == 0) {
            mProgress.setVisibility(View.INVISIBLE);
            mLiveText.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setMax((int) duration);
            mProgress.setProgress((int) position);
            mLiveText.setVisibility(View.INVISIBLE);
        }

        // Each call queues one refresh a second later; the handler answers with
        // setVideoProgress(0), which queues the next, so the loop runs until its messages are
        // removed or the handler is cleared.
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (sHandler != null) {
            sHandler.sendMessageDelayed(msg, 1000);
        }
        return (int) position;
    }

    /**
     * 显示或隐藏控制条
     *
     * @param show true:显示  false:隐藏
     */
    protected void setupControlLayout(boolean show) {
        // Removing before re-sending keeps only one hide pending, so the bar stays up for three
        // seconds after the latest interaction.
        if (show) {
            mControlLayout.setVisibility(View.VISIBLE);
            if (sHandler != null) {
                sHandler.removeMessages(HIDE_CONTROL_LAYOUT);
                sHandler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 3000);
            }
        } else {
            mControlLayout.setVisibility(View.INVISIBLE);
        }

    }

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // The buffered percentage is scaled to the bar's max, using long math so the
                    // product cannot overflow int. Example: 40 percent with max 180000 gives
                    // secondary progress 72000.
                    mProgress.setSecondaryProgress((int) ((long) percent * mProgress.getMax() / 100));
                }
            };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                // When playback finishes it shows a toast and releases the player, after which
                // mVideoView is null.
                public void onCompletion(IMediaPlayer mp) {
                    Toast.makeText(getApplicationContext(), "OnCompletionListener, play complete.",
                            Toast.LENGTH_LONG).show();
                    videoPlayEnd();
                }
            };

    /**
     * The returned layout must contain every view id injected above, including the title bar and
     * list container.
     */
    public abstract int getLayoutId();

    /**
     * 开始播放视频
     *
     * @param path 视频地址
     */
    public void videoPlayStart(String path) {
        if (mVideoView == null) {
            return;
        }
        // Stopping first lets the same view be reused for a new source. If setting the source
        // throws, the error is printed and the player stays stopped.
        mVideoView.stop();

        try {
            mVideoView.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Preparation is asynchronous; the prepared callback calls start again and begins the
        // progress loop.
        mVideoView.prepareAsync();
        mVideoView.start();
    }

    /**
     * True after the user pressed pause; only the start button toggles it.
     */
    private boolean mPause = false;
    //开始暂停按钮监听
    private View.OnClickListener mStartBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoView == null) {
                return;
            }
            // Flips the state, then shows the play icon while paused and the pause icon while
            // playing. Unlike setupControlLayout, it queues a hide without removing earlier ones.
            mPause = !mPause;
            if (sHandler != null) {
                sHandler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 3000);
            }
            if (mPause) {
                mPlayerStartBtn.setImageResource(R.drawable.play_orange);
                mVideoView.pause();
            } else {
                mPlayerStartBtn.setImageResource(R.drawable.pause_orange);
                mVideoView.start();
            }

        }
    };

    /**
     * 结束播放视频 并释放资源
     */
    public void videoPlayEnd() {
        // After release the reference is nulled, so later calls to the public methods return
        // early. Clearing the static handler stops the refresh and hide loops for every instance.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        sHandler = null;
    }

    //OnPreparedListener
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new  IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            Log.d("VideoPlayer", "OnPrepared");
            // Records the video size; the size-change listener ignores events until these are
            // positive.
            mVideoWidth = mVideoView.getVideoWidth();
            mVideoHeight = mVideoView.getVideoHeight();
            mVideoView.setVideoScalingMode(1);
            mVideoView.start();
            // Starts the once-per-second refresh and hides the cover once the stream is ready.
            setVideoProgress(0);
            if (mCover != null) {
                mCover.setVisibility(View.GONE);
            }
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        // Only logs known info codes and returns false.
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            switch (arg1) {
                case 3:
                    Log.d(TAG, "Video render Start.");
                    break;
                case 10002:
                    Log.d(TAG, "Audio render Start.");
                    break;
                case 701:
                    Log.d(TAG, "Buffering Start.");
                    break;
                case 702:
                    Log.d(TAG, "Buffering End.");
                    break;
                case 50001:
                    Log.d(TAG, "Succeed to mPlayerReload video.");
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum,
                                               int sarDen) {
                    // Ignores empty sizes and events that arrive before onPrepared has recorded a
                    // size.
                    if (width == 0 || height == 0) {
                        return;
                    }
                    if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                        return;
                    }
                    // A changed size is read back from the player, and the scaling mode is
                    // reapplied.
                    if (width != mVideoWidth || height != mVideoHeight) {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        if (mVideoView != null) {
                            mVideoView.setVideoScalingMode(1);
                        }
                    }
                    // 按视频宽高比调整容器高度
                    RelativeLayout parent = (RelativeLayout) mVideoView.getParent();
                    ViewGroup.LayoutParams vlp = parent.getLayoutParams();
                    // The container height follows the aspect ratio. Example: parent width 1080
                    // and video 1280x720 give 1080 * 720 / 1280 = 607.
                    vlp.height =  (int) ((double) (parent.getWidth() * mVideoHeight) / mVideoWidth);
                    parent.setLayoutParams(vlp);
                }
            };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Known codes each show a short toast with their message, and any other code is logged
            // together with extra; in every case the player is then stopped.
            switch (what) {
                case 200:
                    ToastUtil.showShort(getApplicationContext(), "流媒体封装格式并不支持渐进播放");
                    break;
                case 100:
                    ToastUtil.showShort(getApplicationContext(), "多媒体服务器出错");
                    break;
                case -110:
                    ToastUtil.showShort(getApplicationContext(), "操作超时");
                    break;
                case 1:
                    ToastUtil.showShort(getApplicationContext(), "未知的播放器错误");
                    break;
                case -1004:
                    ToastUtil.showShort(getApplicationContext(), "文件或网络相关操作错误");
                    break;
                case -1007:
                    ToastUtil.showShort(getApplicationContext(), "码流实际编码标准与文件描述不一致");
                    break;
                case -1010:
                    ToastUtil.showShort(getApplicationContext(), "播放器不支持相应编码格式");
                    break;

                //播放器错误定义
                case -10019://无效的URL,只在播放多URL视频时出现
                    ToastUtil.showShort(getApplicationContext(), "无效的URL,只在播放多URL视频时出现");
                    break;
                case -10018://多次3xx跳转
                    ToastUtil.showShort(getApplicationContext(), "多次3xx跳转");
                    break;
                case -10001://不支持的流媒体协议
                    ToastUtil.showShort(getApplicationContext(), "不支持的流媒体协议");
                    break;
                case -10011://无效的媒体数据
                    ToastUtil.showShort(getApplicationContext(), "无效的媒体数据");
                    break;
                case -10012://不支持的视频编码类型
                    ToastUtil.showShort(getApplicationContext(), "不支持的视频编码类型");
                    break;
                case -10013://不支持的音频编码类型
                    ToastUtil.showShort(getApplicationContext(), "不支持的音频编码类型");
                    break;
                case -10016://视频解码失败
                    ToastUtil.showShort(getApplicationContext(), "视频解码失败");
                    break;
                case -10017://音频解码失败
                    ToastUtil.showShort(getApplicationContext(), "音频解码失败");
                    break;
                case -10008://http请求返回404
                    ToastUtil.showShort(getApplicationContext(), "http请求返回404");
                    break;
                case -10007://http请求返回403
                    ToastUtil.showShort(getApplicationContext(), "http请求返回403");
                    break;
                case -10006://http请求返回401
                    ToastUtil.showShort(getApplicationContext(), "http请求返回401");
                    break;
                case -10005://http请求返回400
                    ToastUtil.showShort(getApplicationContext(), "http请求返回400");
                    break;
                case -10010://http请求返回5xx
                    ToastUtil.showShort(getApplicationContext(), "http请求返回5xx");
                    break;
                case -10004: //连接服务器失败
                    ToastUtil.showShort(getApplicationContext(), "连接服务器失败");
                    break;
                case -10003: //创建socket失败
                    ToastUtil.showShort(getApplicationContext(), "创建socket失败");
                    break;
                case -10002: //dns解析失败
                    ToastUtil.showShort(getApplicationContext(), "DNS解析失败");
                    break;
                default:
                    Log.e("BaseLiveActivity", "OnErrorListener, Error:" + what + ",extra:"
                            + extra);
            }
            mVideoView.stop();
            return false;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                // Dismisses the progress dialog once the player reports that a seek has finished.
                public void onSeekComplete(IMediaPlayer mp) {
                    Log.e(TAG, "onSeekComplete...............");
                    mProgressDialog.dismiss();
                }
            };

    private IMediaPlayer.OnMessageListener mOnMessageListener =
            new IMediaPlayer.OnMessageListener() {
                @Override
                public void onMessage(IMediaPlayer iMediaPlayer, Bundle bundle) {
                    // Only logs the contents of player message bundles.
                    Log.e(TAG, "name:" + bundle.toString());
                }
            };
}
