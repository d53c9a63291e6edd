/*
 * Plays one media URL into a VR video view, with an on-screen control bar, a seek bar and status
 * texts. onCreate configures the VRVideoView, builds an ArcMediaPlayer and, when the launching
 * intent carries a usable URI, posts a delayed message whose handler calls openFileStr; that
 * method registers this activity's listeners, binds the player to the view and starts asynchronous
 * preparation. Player callbacks then drive the shared m_PlayerState field and the UI: onPrepared
 * starts playback and a self-rescheduling position poll, onInfo runs a buffering poll, onError
 * stops and may rebuild the player for a limited number of retries, and onCompletion stops.
 * Clicks, media keys and rotation funnel into the same play, stop and mode-switching methods, so
 * they all read and write the same state, seek bar and handler queue.
 */
package com.alvozo.arcvrplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerex.MediaPlayer.ArcMediaPlayer;
import com.talmerex.vrkit.VRConst.ControlMode;
import com.talmerex.vrkit.VRConst.RenderMode;
import com.talmerex.vrkit.VRConst.Video3DMode;
import com.talmerex.vrkit.VRVideoView;

import java.io.IOException;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, seek-bar tracking, every ArcMediaPlayer callback registered
 * in openFileStr and scale changes from the video view, so all callbacks share the fields below
 * directly.
 */
@SuppressLint("NewApi")
public class PlayerActivity extends Activity 
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
                    ArcMediaPlayer.OnCompletionListener, ArcMediaPlayer.OnPreparedListener,
                    ArcMediaPlayer.OnVideoSizeChangedListener, ArcMediaPlayer.OnInfoListener,
                    ArcMediaPlayer.OnErrorListener, ArcMediaPlayer.OnSeekCompleteListener,VRVideoView.OnScaleChangedListener{
    /**
     * Lifecycle states this activity tracks for the player; only this class writes m_PlayerState,
     * from its click handlers and player callbacks, and it records the end of media as STOPPED.
     */
    enum AMMF_STATE
    {
        IDLE, 
        INITIALIZED, 
        PREPARING, 
        PREPARED, 
        STARTED, 
        PAUSED, 
        STOPPED, 
        PLAYCOMPLETED
    };
    
    /**
     * Pairs a render mode and a control mode with a string resource id for its label; the entries
     * live in mModes and onSwitchMode steps through them by index.
     */
    class ModeCombination{
    	RenderMode renderMode;
        ControlMode ctrlMode;
        int txtLabel;
    	public ModeCombination(RenderMode rendeMod, 
                ControlMode ctrlMod, int label){
    		renderMode = rendeMod;
    		ctrlMode = ctrlMod;
    		txtLabel = label;
    	}
    }
    private static final String TAG = "ArcVRDemo";
    /**
     * Starts at IDLE; many handlers branch on it, e.g. onStopTrackingTouch refuses to seek while
     * IDLE and onPause and onResume only pause and restart the player when it is STARTED.
     */
    AMMF_STATE m_PlayerState = AMMF_STATE.IDLE;
    /**
     * Duration in milliseconds, read in onPrepared; it stays zero until then, which makes
     * onBufferingUpdate compute a secondary progress of zero.
     */
    long m_lDuration = 0L;
    /**
     * Last orientation seen, so onConfigurationChanged only re-lays out the video when the
     * orientation actually changes.
     */
    private int m_iCurOrientation = Configuration.ORIENTATION_UNDEFINED;
    private RelativeLayout m_mainLayout;
    private RelativeLayout m_bottomBarControl = null;
    private RelativeLayout m_bottomBarText = null;
    private CheckBox m_imgBtnPlayPause = null;
    private CheckBox m_btnModeSwitch = null;
    private CheckBox m_btnCtrlMode = null;
    private ImageView m_btnClose = null;
    private TextView m_tvDuration = null;
    private TextView m_tvCurrentTime = null;
    private TextView m_tvStatus = null;
    protected TextView m_tvcMetadata = null;
    VRVideoView mVideoView = null;
    private SeekBar m_seekBar = null;
    /**
     * True between info codes 701 and 702; while set, the position poll leaves the seek bar alone
     * and does not switch the status to Playing.
     */
    private boolean m_bBuffering = false;
    /**
     * Last frame size reported to onVideoSizeChanged, replayed into it on rotation.
     */
    int m_frameWidth = 0;
    int m_frameHeight = 0;
    /**
     * Seek step in milliseconds, installed as the seek bar's key increment in onPrepared and used
     * by the fast-forward and rewind keys; 5 * 1000 gives 5000 ms per step.
     */
    private final static int SEEK_STEP = 5 * 1000;

    
    /**
     * Message ids for mRefreshHandler; each polling case removes pending copies of its own id
     * before reposting, so at most one of each is queued.
     */
    public static final int MSG_GET_POSITION = 0x01;
    public static final int MSG_GET_BUFFERINGPERCENT = 0x02;
    public static final int MSG_DELAYED_OPEN_EXT = 0x03;
    public static final int MSG_HIDE_SCALE_DISPLAY = 0x0a;
    public static final int MSG_HIDE_CONTROL_DISPLAY = 0x0b;
    /**
     * Created with the no-argument constructor, so it runs on the thread that built the activity
     * and its cases may touch views directly; the position and buffering cases repost themselves
     * until other code removes their pending messages.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs 200 ms after onCreate queues it. Exceptions are printed and shown in a
                // toast, which leaves the state at whatever openFileStr had reached.
                case MSG_DELAYED_OPEN_EXT:
                    try {
                        openFileStr();
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                        showToast("打开出错", false);
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                        showToast("打开出错", false);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        showToast("打开出错", false);
                    }
                    break;
                // Hides both bottom bars; the touch listener set up in onCreate re-arms this 4 s
                // after every touch.
                case MSG_HIDE_CONTROL_DISPLAY:
                    mRefreshHandler.removeMessages(MSG_HIDE_CONTROL_DISPLAY);
                    m_bottomBarControl.setVisibility(View.INVISIBLE);
                    m_bottomBarText.setVisibility(View.INVISIBLE);
                    break;
                // Polls the playback position every 500 ms; a null player or an
                // IllegalStateException from getCurrentPosition ends the loop, because those
                // branches break before the next message is posted.
                case MSG_GET_POSITION:
                    mRefreshHandler.removeMessages(MSG_GET_POSITION);
                    if (mMediaPlayer == null) {
                        break;
                    }
                    int nCurrentPosition;
                    try {
                        nCurrentPosition = mMediaPlayer.getCurrentPosition();
                    } catch (IllegalStateException e) {
                        break;
                    }
                    m_tvCurrentTime.setText(stringForTime(nCurrentPosition));
                    // The thumb is left alone while the user is dragging it, while paused and
                    // while buffering, so a drag is not overwritten before onStopTrackingTouch
                    // performs the seek.
                    if (m_seekBar.isPressed() == false && m_PlayerState != AMMF_STATE.PAUSED && !m_bBuffering) {
                        m_seekBar.setProgress(nCurrentPosition);
                    }
                    mRefreshHandler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);

                    // Turns the Opened status set by onPrepared into Playing once the player
                    // reports it is playing; other status texts such as Buffering or Pause are not
                    // touched here.
                    if (mMediaPlayer.isPlaying() && !m_bBuffering && m_tvStatus.getText().toString().equals("Opened")) {
                        m_tvStatus.setText("Playing");
                    }
                    break;
                // Started by info code 701 and removed on 702 or by stopPlayback; refreshes the
                // status with the buffer percentage every 300 ms, e.g. Buf:40.
                case MSG_GET_BUFFERINGPERCENT:
                    mRefreshHandler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                    if (mMediaPlayer == null) {
                        break;
                    }
                    int nBufPercent = 0;
                    try {
                        nBufPercent = mMediaPlayer.getCurrentBufferingPercent();
                    } catch (IllegalStateException e) {
                        break;
                    }

                    m_tvStatus.setText("Buf:" + nBufPercent);
                    mRefreshHandler.sendEmptyMessageDelayed(MSG_GET_BUFFERINGPERCENT, 300);
                    break;
                // Hides the zoom label that onScaleChanged made visible two seconds earlier.
                case MSG_HIDE_SCALE_DISPLAY:{
                	mRefreshHandler.removeMessages(MSG_HIDE_SCALE_DISPLAY);
                	TextView ts = (TextView)findViewById(R.id.scale);
                	ts.setVisibility(View.INVISIBLE);
                	break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Set when a non-zero size arrives while STARTED; openFileStr and onCompletion clear it, and
     * onPrepared checks it to decide whether to lay out the surface itself.
     */
    boolean m_bVideoSizeChanged = false;

    protected ArcMediaPlayer mMediaPlayer;
    public String m_strURL;
    
    /**
     * Number of rebuilds attempted by retryPlayback; it is only ever incremented, so with
     * mRetryLimit at 5 at most five rebuilds happen over the activity's lifetime.
     */
    private int mRetryCount = 0;
    private int mRetryLimit = 5;
    /**
     * Position in milliseconds handed from onError through retryPlayback to onPrepared, which
     * seeks there once and then clears it; zero means start from the beginning.
     */
    private int mResumePosition = 0;
    /**
     * Builds the UI, configures the VR view and creates the player; the file is not opened here
     * but through MSG_DELAYED_OPEN_EXT 200 ms later, so openFileStr runs after onCreate has
     * returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any player or VR view class is touched.
        LoadLibrary.init(getApplicationContext());
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.streamingplayer);

        m_iCurOrientation = getResources().getConfiguration().orientation;

        m_bottomBarControl = (RelativeLayout) findViewById(R.id.bottom1);
        m_bottomBarText = (RelativeLayout) findViewById(R.id.bottom2);
        
        m_imgBtnPlayPause = (CheckBox) findViewById(R.id.but_play_pause);
        m_imgBtnPlayPause.setOnClickListener(this);

        m_btnClose = (ImageView) findViewById(R.id.but_stop);
        m_btnClose.setOnClickListener(this);

        mVideoView = (VRVideoView) findViewById(R.id.textureView);
        mVideoView.setOnScaleChangedListener(this);
        mVideoView.setVideo3DMode(Video3DMode.LeftRight);
        // Background image, video quad and physical screen size are configured together; any
        // exception in this block is only logged, so the rest of onCreate still runs with whatever
        // had been set before it.
        try{
            // decodeStream returns null for data it cannot decode; that null is still passed to
            // setBackgroundImage after logging.
            Bitmap img = BitmapFactory.decodeStream(getAssets().open("360.jpg"));
            if(img != null){
                Log.d(TAG, "bitmap:width=" + img.getWidth()  + " ,height=" + img.getHeight());
            }else{
                Log.d(TAG, "bitmap == null");
            }
            mVideoView.setBackgroundImage(img);
            // squareCoords gives the corners of the flat quad the video is drawn on.
            mVideoView.setVideoCoords(squareCoords);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Point outSize = new Point();
            // this method only exist in API 17 or above.
            getWindowManager().getDefaultDisplay().getRealSize(outSize);
            mVideoView.setVRDeviceParams(0, 0, 0);
            // Converts the real pixel size to meters: pixels divided by dpi gives inches, times
            // 0.0254 m per inch, e.g. 1080 px at 480 dpi is 2.25 in, about 0.057 m.
            mVideoView.setScreenSize(outSize.x/ dm.xdpi * 0.0254f,outSize.y/ dm.ydpi * 0.0254f);
        }catch(Exception ex){
            Log.d(TAG,"exception:" + ex.toString());
        }
        // Must run after mVideoView is found because it queries the motion sensor; it may switch
        // the control mode to TOUCH before the render mode is applied.
        setControlMode();
        mVideoView.setRenderMode(mRenderMode);

        m_tvCurrentTime = (TextView) findViewById(R.id.time1);
        m_tvCurrentTime.setText(stringForTime(0));
        m_tvDuration = (TextView) findViewById(R.id.time2);
        m_tvDuration.setText(stringForTime(0));
        m_tvStatus = (TextView) findViewById(R.id.status);
        m_tvStatus.setText("Idle");
        m_tvcMetadata = (TextView) findViewById(R.id.metadata);
        
        m_btnModeSwitch = (CheckBox) findViewById(R.id.but_mode);
        m_btnModeSwitch.setOnClickListener(this);
      
        m_seekBar = (SeekBar) findViewById(R.id.seekBar);
        m_seekBar.setOnSeekBarChangeListener(this);
        m_seekBar.setProgress(0);
        m_seekBar.setSecondaryProgress(0);

        m_mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        // Any touch on the main layout shows both bars and restarts the 4 s hide timer; returning
        // false leaves the event for other handlers.
        m_mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                m_bottomBarControl.setVisibility(View.VISIBLE);
                m_bottomBarText.setVisibility(View.VISIBLE);
                mRefreshHandler.removeMessages(MSG_HIDE_CONTROL_DISPLAY);
                mRefreshHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL_DISPLAY, 4 * 1000);
                return false;
            }
        });
        
        m_btnCtrlMode = (CheckBox) findViewById(R.id.but_control);
        // Checked selects gyroscope control and unchecked selects touch; setControlMode then
        // applies it, falling back to touch when the device has no motion sensor.
        m_btnCtrlMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mControlMode = isChecked == true? ControlMode.GYROSCOPE : ControlMode.TOUCH;
				setControlMode();
			}
        });

        m_mainLayout.setVisibility(View.VISIBLE);
        setVideoVisible(true);


        Log.e(TAG, "new ArcMediaPlayer " + this.getFilesDir().getAbsolutePath()+"/MV3Plugin.ini");

        // The player is validated with the key fields and reset here; openFileStr resets it again
        // before setting the data source.
        mMediaPlayer = new ArcMediaPlayer();
        mMediaPlayer.setConfigFile(this, this.getFilesDir().getAbsolutePath()+"/MV3Plugin.ini");
        mMediaPlayer.validate(this, accessKey, secretKey, appKey);
        mMediaPlayer.reset();

        // Only a URI that uriToFilePath can turn into a path or URL queues the open; m_lLoadType 1
        // then makes stopping and completion finish the activity.
        Intent intent = this.getIntent();
        if (intent != null) {
            m_strURL = PlayerActivity.uriToFilePath(PlayerActivity.this, intent.getData());
            Log.d(TAG, "URL: " + m_strURL);

            if (m_strURL != null) {
                mRefreshHandler.removeMessages(MSG_DELAYED_OPEN_EXT);
                mRefreshHandler.sendEmptyMessageDelayed(MSG_DELAYED_OPEN_EXT, 200);
                m_lLoadType = 1;
            }
        }
    }

    private static String uriToFilePath(Context ctx, Uri uri) {
        String strCurFilePath = null;
        Cursor cursor = null;

        if (uri != null && ctx != null) {
            Log.d(TAG, "uri=" + uri.toString());
            if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")
                    || uri.toString().startsWith("rtmp://") || uri.toString().startsWith("rtsp://"))
                strCurFilePath = uri.toString().replaceAll("%20", " ");
            else if (uri.toString().startsWith("file://")) {
                strCurFilePath = uri.toString().substring(7).replaceAll("%20", " ")
                        .replaceAll("%25", "%");
            } else {
                
                cursor = ctx.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nDataIndex = cursor.getColumnIndex("_data");
                    if (nDataIndex >= 0)
                        strCurFilePath = cursor.getString(nDataIndex);
                }
            }
        }

        if (cursor != null)
            cursor.close();
        return strCurFilePath;
    }


    /**
     * Detaches the view before resetting and releasing the player so the view no longer uses it,
     * then drops the reference so later null checks skip it.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "Destory");

        if (mVideoView != null) {
            mVideoView.setMediaPlayer(null);
        }
        if (mMediaPlayer != null) {
            if (mVideoView != null) {
                mVideoView.setMediaPlayer(null);
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Formats milliseconds as HH:MM:SS, dropping partial seconds; e.g. 3725000 ms is 3725 s, shown
     * as 01:02:05. Hours are not wrapped at 24.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Positions the video view in absolute pixels; the cast requires its layout params to be
     * AbsoluteLayout params. A width and height both at most 1 instead park the view at the
     * display's bottom-right corner with zero size.
     */
    public void SetSurfaceRect(int x, int y, int w, int h) {
        if (w <= 1 && h <= 1) {
            // make the surface invalid
            android.widget.AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mVideoView
                    .getLayoutParams();
            lp.x = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            lp.y = getWindow().getWindowManager().getDefaultDisplay().getHeight();
            lp.width = 0;
            lp.height = 0;
            mVideoView.setLayoutParams(lp);
            Log.e("VRDemo", "[0]x=" + lp.x + "y=" + lp.y + "w=" + lp.width + "h=" + lp.height);
        } else {
            Log.e("VRDemo", "[1]x=" + x + "y=" + y + "w=" + w + "h=" + h);
            android.widget.AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mVideoView
                    .getLayoutParams();

            Log.e("VRDemo", "[2]x=" + lp.x + "y=" + lp.y + "w=" + lp.width + "h=" + lp.height);
            lp.x = x;
            lp.y = y;
            lp.width = w;
            lp.height = h;          

            mVideoView.setLayoutParams(lp);

            Log.e("VRDemo", "[3]x=" + lp.x + "y=" + lp.y + "w=" + lp.width + "h=" + lp.height);

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser == false) {
            return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "start tracking touch");
    }

    /**
     * Performs the real seek once a drag ends, treating the thumb position as milliseconds because
     * onPrepared set the bar's max to the duration; the media keys call this directly after moving
     * the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "stop tracking touch");
        if (seekBar == m_seekBar && mMediaPlayer != null
                && m_PlayerState != AMMF_STATE.IDLE) {
            mMediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Reacts only to a change of orientation: re-runs the surface layout with the last frame size,
     * updates the physical screen size in meters and, in portrait, leaves mode index 1 through
     * onSwitchMode.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        Log.e("VRDemo", "onConfigurationChanged, " + conf.orientation + "," + conf.keyboardHidden
                + "," + conf.screenWidthDp + "x" + conf.screenHeightDp);
        if (conf.orientation != m_iCurOrientation) {
            getWindow().getWindowManager().getDefaultDisplay().getWidth();
            m_iCurOrientation = conf.orientation;
            onVideoSizeChanged(mMediaPlayer, m_frameWidth, m_frameHeight);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Point outSize = new Point();
            // this method only exist in API 17 or above.
            getWindowManager().getDefaultDisplay().getRealSize(outSize);
            mVideoView.setScreenSize(outSize.x/ dm.xdpi * 0.0254f,outSize.y/ dm.ydpi * 0.0254f);
            // onSwitchMode requests landscape when it enters the 3D entry, so returning to
            // portrait cycles back to entry 0, whose render mode differs and requests no rotation.
            if(conf.orientation == Configuration.ORIENTATION_PORTRAIT){
            	if(miCurrentMode == 1){
            		onSwitchMode();
            	}
            }
        }

        super.onConfigurationChanged(conf);
    }

    public static boolean isInputTextValid(String strMediaURL) {
        if (strMediaURL == null || strMediaURL.length() == 0)
            return false;

        char[] invalidChar = { '\\', '*', '<', '>', '|', '\n' };

        for (int i = 0; i < strMediaURL.length(); i++) {
            for (int j = 0; j < invalidChar.length; j++) {
                if (strMediaURL.charAt(i) == invalidChar[j]) {
                    return false;
                }
            }
        }

        return true;
    }

    public void showToast(String strMsg, boolean bLongDuration) {
        Toast toast = Toast.makeText(this, strMsg,
                bLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    private void setVideoVisible(boolean isVisble) {
    	mVideoView.setVisibility(isVisble ? View.VISIBLE : View.INVISIBLE);
    }

	/**
	 * Acts by m_PlayerState: STARTED pauses, PAUSED resumes, STOPPED resets the player to IDLE and
	 * hides the layout and video, IDLE only hides them; PREPARING and PREPARED do nothing. The
	 * play/pause checkbox is checked when paused or stopped and unchecked while playing.
	 */
	private void onClickPlayButton(){
		switch(m_PlayerState)
		{
		case STARTED:
		{          
		    controlBackLight(this, true);
		    Log.e("VRDemo", "onClick,but_pause:begin");
		    m_tvStatus.setText("Pause");
		    m_imgBtnPlayPause.setChecked(true);
		    m_PlayerState = AMMF_STATE.PAUSED;
		    mMediaPlayer.pause();
		
		    Log.e("VRDemo", "onClick,but_pause:end");
		    break;
		}
		case PAUSED:
		{
		    Log.e("VRDemo", "onClick,but_play:begin");
		    mMediaPlayer.start();
		    m_PlayerState = AMMF_STATE.STARTED;
		    m_imgBtnPlayPause.setChecked(false);
		    m_tvStatus.setText("Playing");
		
		    Log.e("VRDemo", "onClick,but_play:end");
		    break;
		}
		case STOPPED:
		{
		    controlBackLight(this, false);
		    Log.e("VRDemo", "onClick,but_play:begin");
			
		    m_lDuration = 0L;
		    m_PlayerState = AMMF_STATE.IDLE;
		    if (mMediaPlayer != null) {
		        mMediaPlayer.reset();
		    }
		    m_tvStatus.setText("Idle");

		    m_mainLayout.setVisibility(View.GONE);
		    setVideoVisible(false);
		
		    Log.e("VRDemo", "onClick,but_play:end");
		    break;
		}
		case IDLE:
		{
		    Log.e("VRDemo", "onClick,but_open:begin");
		    m_mainLayout.setVisibility(View.GONE);
		
		    setVideoVisible(false);
		
		    Log.e("VRDemo", "onClick,but_open:End");
		    break;
		}
		default:
		    break;
		}
	}
	
	/**
	 * Back while playing goes through the stop path, which in landscape only rotates to portrait;
	 * otherwise the layout and video are hidden and the activity finishes.
	 */
	private void onClickBackButton(){
		if (mMediaPlayer.isPlaying()) {
	         // video is playing, so just stop playback
			onClickStopButton();
	    } else {
	        m_mainLayout.setVisibility(View.GONE);
	        setVideoVisible(false);
	        finish();
	    }
	}
	
	/**
	 * In landscape the first press only requests portrait and returns, so stopping takes a second
	 * press; in portrait it clears the time and seek bar, stops through stopPlayback, resets the
	 * player and finishes when the activity was opened from an intent.
	 */
	private void onClickStopButton(){
		if (this.getResources().getConfiguration().orientation ==
                 Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		}
		Log.e("VRDemo", "onClick,but_stop:Begin");
		m_tvDuration.setText(stringForTime(0));
		m_imgBtnPlayPause.setChecked(true);
		m_seekBar.setProgress(0);
		m_seekBar.setSecondaryProgress(0);	
		stopPlayback();	
		mMediaPlayer.reset();
		controlBackLight(this, false);
		
		
		Log.e("VRDemo", "onClick,but_stop:end,"
				+0);
		
		if (m_lLoadType == 1) {
			Log.d("VRDemo", "Intent Click stop out");
			finish();
		}
	}
    /**
     * Routes the three buttons by view id; the control-mode checkbox uses its own checked-change
     * listener instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_play_pause) {
        	onClickPlayButton();
        } else if (v.getId() == R.id.but_mode) {
        	onSwitchMode();
        } else if (v.getId() == R.id.but_stop) {
        	onClickStopButton();
        }
    }

    /**
     * 1 when onCreate queued a URL from the launching intent; stopping and completion then close
     * the activity.
     */
    private int m_lLoadType = 0;
   
    /**
     * While IDLE only the duration text is zeroed; otherwise the state becomes STOPPED, the player
     * stops and is detached from the view, and both polling messages are cancelled so no handler
     * case keeps reading the stopped player.
     */
    @SuppressLint("DefaultLocale")
    protected void stopPlayback() {   	
        m_tvDuration.setText(stringForTime(0));
        
        if (m_PlayerState != AMMF_STATE.IDLE) {
            m_tvStatus.setText("stopped");
            m_PlayerState = AMMF_STATE.STOPPED;
            m_imgBtnPlayPause.setChecked(true);
            if (mMediaPlayer != null)
                mMediaPlayer.stop();

            if (mVideoView != null) {
                mVideoView.setMediaPlayer(null);
            }
           
            Log.e("VRDemo", "stopPlayback");
            controlBackLight(this, false);
            
            mRefreshHandler.removeMessages(MSG_GET_POSITION);
            mRefreshHandler.removeMessages(MSG_GET_BUFFERINGPERCENT);
        }
    }


    void showMetadata(String strURL) {
        Log.e(TAG, "Showing metadata");

        if (strURL == null)
            return;

        String displayContent;
        String decodeType;
        String urlType;

        if(true == mMediaPlayer.isHardware()) {//显示软解还是硬解
            decodeType = "HW";
        } else {
            decodeType = "SW";
        }

        Log.e("VRDemo", "Video Decode: " + decodeType);
        //显示URL类型
        if ((strURL.contains("rtsp://")) == true) {//rtsp流
            urlType = "RTSP";
        } else if ((strURL.contains("http://")) == true) {//http流
            urlType = "HTTP";
        } else if ((strURL.contains("udp://")) == true
                || (strURL.contains("igmp://")) == true) {//udp
            urlType = "UDP";
        } else if ((strURL.contains("rtmp://")) == true) {//rtmp流
        	urlType = "RTMP";
        } else {
            urlType = "Other";
        }

        displayContent = String.format("%d x %d, " + urlType + ", " + decodeType,
                    mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        m_tvcMetadata.setText(displayContent);
    }

    /**
     * Maps a buffered percentage to milliseconds for the secondary progress, multiplying in long
     * before dividing: 40 percent of a 200000 ms duration gives 40 * 200000 / 100 = 80000.
     */
    public void onBufferingUpdate(ArcMediaPlayer mp, int percent) {
        Log.d(TAG, "onBufferingUpdate percent: " + percent);

        int ms = (int) (percent * m_lDuration / (long) 100);
        m_seekBar.setSecondaryProgress(ms);

    }

    /**
     * Treats the end of media like a stop: STOPPED state, bars reset, polling cancelled and the
     * size flag cleared so the next onPrepared lays out the surface again; sessions opened from an
     * intent finish.
     */
    @Override
    public void onCompletion(ArcMediaPlayer mp) {        
        Log.d(TAG, "onCompletion called");        
        mMediaPlayer.stop();
        m_PlayerState = AMMF_STATE.STOPPED;
        m_tvStatus.setText("Stop");
        m_imgBtnPlayPause.setChecked(true);
        m_seekBar.setProgress(0);
        m_seekBar.setSecondaryProgress(0);
        mRefreshHandler.removeMessages(MSG_GET_POSITION);
        mRefreshHandler.removeMessages(MSG_GET_BUFFERINGPERCENT);
        m_bVideoSizeChanged = false;        
        if (m_lLoadType == 1) {
            Log.d("VRDemo", "Intent Click stop out");
            finish();
        }
        controlBackLight(this, false);
    }

    /**
     * Records the frame size and resizes the video view. Only NORMALVIEW and NORMALVIEW3DHALF with
     * a non-zero frame get a fitted rectangle; every other case fills the window. Also called from
     * onPrepared, rotation and mode switches, and always ends with a metadata refresh.
     */
    @Override
    public void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height) {

        Log.v(TAG, "onVideoSizeChanged called: " + width + "x" + height);
        boolean portrait_mode = false;
        if(mRenderMode == RenderMode.NORMALVIEW){
            portrait_mode = true;
        }else if(mRenderMode == RenderMode.NORMALVIEW3DHALF){
            portrait_mode = true;
        }
        m_frameWidth = width;
        m_frameHeight = height;
        boolean strechEnable = portrait_mode
                && (m_frameWidth != 0 && m_frameHeight != 0);
        // Only a non-zero size reported while already STARTED counts; sizes reported during
        // preparation leave the flag false, so onPrepared repeats the layout with the player's own
        // size.
        if ((width != 0 && height != 0) &&  m_PlayerState == AMMF_STATE.STARTED) {
            m_bVideoSizeChanged = true;
        }
        Log.v(TAG, "onVideoSizeChanged m_bVideoSizeChanged: " + m_bVideoSizeChanged);

        int nWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int nHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        float aspect_ratio = mMediaPlayer.getAspectRatio();
        Log.v(TAG, "aspect_ratio="+aspect_ratio);

        Log.v(TAG, "before adjuct aspect, w="+m_frameWidth+",h="+m_frameHeight);
        if(aspect_ratio != 0){
            m_frameWidth= Float.floatToIntBits(Float.intBitsToFloat(m_frameHeight) * aspect_ratio);
            Log.v(TAG, "after adjuct aspect, w="+m_frameWidth+",h="+m_frameHeight);
        }


        // Fits the frame inside the window keeping its ratio, rounding size and offsets down to
        // multiples of 4. Example without aspect adjustment: window 1080x1920, frame 1920x1080
        // gives height 1080*1080/1920 = 607, rounded to 604, width 1080; offsets 0 and
        // (1920-604)/2 = 658, rounded to 656.
        if (strechEnable) {
            int calcWidth, calcHeight;
            int calcOffX, calcOffY;
            // Comparing cross products avoids division: a window wider in ratio than the frame is
            // limited by height, otherwise by width.
            if (nWidth*m_frameHeight >nHeight*m_frameWidth) {
                calcWidth = m_frameWidth * nHeight / m_frameHeight;
                if (calcWidth%4 != 0)
                    calcWidth -= calcWidth%4;
                calcHeight = nHeight;
            } else {
                calcHeight = m_frameHeight * nWidth / m_frameWidth;
                if (calcHeight%4 != 0)
                    calcHeight -= calcHeight%4;
                calcWidth = nWidth;
            }
            calcOffX = (nWidth - calcWidth) / 2;
            calcOffY = (nHeight - calcHeight) / 2;
            if (calcOffX%4 != 0) {
                calcOffX -= calcOffX%4;
            }

            if (calcOffY%4 != 0) {
                calcOffY -= calcOffY%4;
            }

            Log.d(TAG, calcOffX + ", " + calcOffY + ", " + calcWidth + "x" + calcHeight);
            SetSurfaceRect(calcOffX, calcOffY, calcWidth, calcHeight);
        } else {
            SetSurfaceRect(0, 0, nWidth, nHeight);
        }

        showMetadata(m_strURL);
    }

    /**
     * Moves straight from PREPARED to STARTED: reads the duration into the seek bar, starts the
     * position poll, lays out the surface if no size callback has counted yet, applies any retry
     * resume position and then starts playback.
     */
    @Override
    public void onPrepared(ArcMediaPlayer mp) {
        Log.d(TAG, "onPrepared called");
        m_PlayerState = AMMF_STATE.PREPARED;
        m_tvCurrentTime.setText(stringForTime(0));
        m_tvStatus.setText("Opened");
        m_seekBar.setProgress(0);
        m_seekBar.setSecondaryProgress(0);
        // The int cast below limits the bar to Integer.MAX_VALUE ms, about 24.8 days.
        m_lDuration = mMediaPlayer.getDuration();
        m_seekBar.setMax((int) m_lDuration);
        m_seekBar.setKeyProgressIncrement(SEEK_STEP);
        m_tvDuration.setText(stringForTime((int) m_lDuration));
        mRefreshHandler.sendEmptyMessage(MSG_GET_POSITION);
        if (!m_bVideoSizeChanged) {
            onVideoSizeChanged(mMediaPlayer, mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
        // The seek comes before start, so a retried stream resumes near where the error happened
        // instead of at zero.
        if (mResumePosition > 0) {
            mMediaPlayer.seekTo(mResumePosition);
            mResumePosition = 0;
        }
        m_PlayerState = AMMF_STATE.STARTED;
        mMediaPlayer.start();
        m_imgBtnPlayPause.setChecked(false);
    }

    /**
     * Only 701 and 702 change state, starting and stopping the buffering poll; 8001 shows license
     * information and every other code is only logged. Always returns true.
     */
    @Override
    public boolean onInfo(ArcMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 1:
                Log.w(TAG, "Unknown info, extra is " + extra);
                break;

            case 700:
                Log.w(TAG, "It's too complex for the decoder, extra is " + extra);
                break;

            case 701:
                m_bBuffering = true;
                m_tvStatus.setText("Buffering");
                Log.w(TAG, "Player is temporarily pausing playback internally to buffer more data, extra is " + extra);
                mRefreshHandler.sendEmptyMessage(MSG_GET_BUFFERINGPERCENT);
                break;

            case 702:
                m_bBuffering = false;
                // After buffering, the status follows whether the player is actually running,
                // since the user may have paused meanwhile.
                if (mp.isPlaying()) {
                    m_tvStatus.setText("Playing");
                } else {
                    m_tvStatus.setText("Pause");
                }
                mRefreshHandler.removeMessages(MSG_GET_BUFFERINGPERCENT);
                Log.w(TAG, "Player is resuming playback after filling buffer, extra is " + extra);
                break;

            case 800:
                Log.e(TAG, "Bad interleaving of media file, audio/video are not well-formed, extra is "
                        + extra);
                break;

            case 801:
                Log.e(TAG, "The stream cannot be seeked, extra is " + extra);
                break;

            case 802:
                Log.w(TAG, "A new set of metadata is available, extra is " + extra);
                break;
               
            case 900:
                Log.w(TAG, "video decode succeeded, start rendering");
                break;
            case 12293:
                Log.e(TAG, "MEDIA_INFO_ACODEC_DECODE_ERROR, Info type is " +what + ", level is " + extra);
                break;
            case 32770:
                Log.e(TAG, "MEDIA_INFO_SPLITTER_NOAUDIO ,Info type is " +what + ", level is " + extra);
                break;
            case 12297:
                Log.e(TAG, "MEDIA_INFO_VCODEC_DECODE_ERROR, Info type is " +what + ", level is " + extra);
                break;
            case 32769:
                Log.e(TAG, "MEDIA_INFO_SPLITTER_NOVIDEO, Info type is " +what + ", level is " + extra);
                break;
            case 8001:
                //当前播放的公用播放器获得License信息后，上报相关信息
                showLicenseInfo(extra);
                Log.e(TAG, "===license onInfo");
                break;
            default:
                Log.i(TAG, "Unknown info code: " + what + ", extra is " + extra);
                break;
        }

        return true;
    }

    /**
     * Every error stops playback and shows a toast with both codes; only the codes in the first
     * group capture the current position and trigger a retry. Codes from 100400 to 100599 are
     * logged as HTTP status errors. Always returns true.
     */
    @Override
    public boolean onError(ArcMediaPlayer mp, int what, int extra) {
        boolean bResumeOK = false;
        int nResumePosition = 0;
        switch(what)
        {
        	// errors after which playback is retried
        	case 100002:
        	case 100003:
        	case 100005:
        	case 100006:
        	case 100007:
        	case 100009:
        	case 100010:
        	case 100011:
        	case 100012:
        	case 100013:
        	case 100014:
        	case 100015:
        	case 100016:
        	{
        		bResumeOK = true;
        		// Read before stopPlayback runs below, while the player has not yet been stopped.
        		nResumePosition = mp.getCurrentPosition();
        		break;
        	}         
        	case 100001:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_SOURCE_UNSUPPORTED_SCHEME, value = " + what);
                break;
            case 100004:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_SOURCE_STREAM_SEEK, value = " + what);
                break;
            case 100008:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_SOURCE_DNS_RESOLVE, value = " + what);
                break;
            case 100017:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_SOURCE_SEEK_BEYONDFILESIZE, value = " + what);
                break;
            case 200001:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_DISPLAY_INIT_FAILED, value = " + what);
                break;
            case 200002:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_NOAUDIO_VIDEOUNSUPPORT, value = " + what);
                Log.e(TAG, "onError: unsupproted video codec is " + mMediaPlayer.getMediaMetadata(3000, false));
                break;
            case 200003:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_NOVIDEO_AUDIOUNSUPPORT, value = " + what);
                Log.e(TAG, "onError: unsupproted audio codec is " + mMediaPlayer.getMediaMetadata(2000, false));
                break;
            case 200004:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_AVCODEC_UNSUPPORT, value = " + what);
                Log.e(TAG, "onError: unsupproted video codec is " + mMediaPlayer.getMediaMetadata(3000, false));
                Log.e(TAG, "onError: unsupproted audio codec is " + mMediaPlayer.getMediaMetadata(2000, false));
                break;
            case 200005:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_OPERATION_CANNOTEXECUTE, value = " + what);
                break;
            case 200006:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_AVCODEC_AUDIOUNSUPPORT, value = " + what);
                break;
            case 200007:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_PLAYER_AVCODEC_VIDEOUNSUPPORT, value = " + what);
                break;
            case 1:
                Log.e(TAG, "onError: error type is MEDIA_ERROR_UNKNOWN, value = " + what);
                break;
            case 8000:
                //公用播放器上报错误信息
                Log.e(TAG, "===license onError");
                showLicenseErr(extra);
                break;
            default:
                if (what >= 100400 &&
                        what <= 100599) {
                    Log.e(TAG, "onError: error type is one of the http critical status code, value = " + what);
                } else {
                    Log.e(TAG, "onError: what the Fxxxx!! error is " + what + "? code is " + extra);
                }
                break;
        }
        stopPlayback();
        showToast("Error code = " + what + ", extra = " + extra, false);

        if(bResumeOK)
        	retryPlayback(nResumePosition);
        
        return true;
    }
    
    /**
     * Counts key-down events for fast-forward and rewind, auto-repeats included; reset on key up
     * and only logged.
     */
    private int mKeyHoldCount = 0;

    /**
     * Discards the failed player and builds a fresh one with the same config file and keys, then
     * reopens m_strURL; onPrepared later seeks to the stored position. The test is post-increment:
     * with a limit of 5, calls seeing counts 0 to 4 retry and the sixth call only shows a toast.
     */
    private void retryPlayback(int nResumePosition) {
        if (mRetryCount++ < mRetryLimit) {
            if (mMediaPlayer != null) {
                if (mVideoView != null) {
                    mVideoView.setMediaPlayer(null);
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new ArcMediaPlayer();
            mMediaPlayer.setConfigFile(this, this.getFilesDir().getAbsolutePath() + "/MV3Plugin.ini");
            mMediaPlayer.validate(this, accessKey, secretKey, appKey);            
            mResumePosition = nResumePosition;
            try {
            	openFileStr();
            } catch (Exception e) {
                e.printStackTrace();
                showToast("重试出错", false);
            }
        } else {
            showToast("达到重试次数上限", false);
        }
    }

    @Override
    public void onSeekComplete(ArcMediaPlayer mp) {
        int currentPosition = mp.getCurrentPosition();
        Log.d(TAG, "onSeekComplete, new position: " + currentPosition + "ms");
    }
 
    /**
     * Releasing fast-forward or rewind moves the bar one more step and commits the seek. Example:
     * from 60000 ms, two key-down events take the bar to 70000, key up adds 5000 and seeks to
     * 75000; SeekBar clamps values to its 0 to max range.
     */
    @Override
    public boolean onKeyUp(int key, KeyEvent e) {
        Log.d(TAG, "onKeyUp in " + key);
        switch (key) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                mKeyHoldCount = 0;
                int nForward = m_seekBar.getProgress() + m_seekBar.getKeyProgressIncrement();
                m_seekBar.setProgress(nForward);
                onStopTrackingTouch(m_seekBar);
                return true;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                mKeyHoldCount = 0;
                int nBackward = m_seekBar.getProgress() - m_seekBar.getKeyProgressIncrement();
                m_seekBar.setProgress(nBackward);
                onStopTrackingTouch(m_seekBar);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                onClickPlayButton();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                onClickStopButton();
                return true;            
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                onSwitchMode();
                return true;
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "KEYCODE_BACK in");
                mRefreshHandler.removeMessages(MSG_GET_POSITION);
                onClickBackButton();
                return true;

            default:
                break;
        }
        return super.onKeyUp(key, e);
    }

    /**
     * Each key-down, auto-repeats included, moves only the seek bar by one step; the player is not
     * sought until onKeyUp. The bar is left alone while its max is 0.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent pEvent) {
        Log.d(TAG, "onKeyDown in " + key);
        switch (key) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                onStartTrackingTouch(m_seekBar);
                mKeyHoldCount++;
                Log.d(TAG, "KeyDown:" + m_seekBar.getProgress() + "/" + m_seekBar.getMax() + "??"
                        + m_seekBar.getKeyProgressIncrement() + ", holding=" + mKeyHoldCount);

                if (m_seekBar.getMax() != 0) {
                    m_seekBar
                            .setProgress(m_seekBar.getProgress()
                                    + m_seekBar.getKeyProgressIncrement());
                }

                return true;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                onStartTrackingTouch(m_seekBar);
                mKeyHoldCount++;

                Log.d(TAG, "KeyDown:" + m_seekBar.getProgress() + "/" + m_seekBar.getMax() + "??"
                        + m_seekBar.getKeyProgressIncrement() + ", holding=" + mKeyHoldCount);
                if (m_seekBar.getMax() != 0) {
                    m_seekBar
                            .setProgress(m_seekBar.getProgress()
                                    - m_seekBar.getKeyProgressIncrement());
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(key, pEvent);
            default:
                break;
        }

        return super.onKeyDown(key, pEvent);
    }

    /**
     * Opens m_strURL on the current player; an invalid URL only shows a toast and leaves the state
     * unchanged. Listeners are registered and the view attached before prepareAsync so the prepare
     * and size callbacks reach this activity; the state becomes PREPARING and the visible status
     * ends at Opening.... Requires a non-null mMediaPlayer.
     */
    @SuppressLint("NewApi")
	private void openFileStr() throws IllegalArgumentException,IllegalStateException, IOException {
        if (!isInputTextValid(m_strURL)) {
            showToast(getString(R.string.str_invalid_url), false);
            return;
        }

        Log.e("ammf","--------openFileStr------->" + m_strURL);
        Log.e("VRDemo", "Opening " + m_strURL);
        
        m_lDuration = 0L;
        // Reset returns the player to a state that accepts setDataSource, both for the first open
        // and when reopening.
        mMediaPlayer.reset();
        
        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("User-Agent", "Talmerex Player/3.5");
        httpHeader.put("Referer", "Talmerex VR Player");
        mMediaPlayer.setDataSource(m_strURL, httpHeader);
        Log.e("VRDemo", "setOnCompletionListener");
        mMediaPlayer.setOnCompletionListener(this);
        Log.e("VRDemo", "setOnPreparedListener");
        mMediaPlayer.setOnPreparedListener(this);
        Log.e("VRDemo", "setOnVideoSizeChangedListener");
        // Cleared before the size listener is set so that only size reports for this open count
        // toward onPrepared's check.
        m_bVideoSizeChanged = false;
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        


        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        
        Log.e("VRDemo", "setDisplay");
        mVideoView.setMediaPlayer(mMediaPlayer);
        mMediaPlayer.setConfig(83886324, 2);

        mMediaPlayer.prepareAsync();
        controlBackLight(this, true);
        m_PlayerState = AMMF_STATE.PREPARING;

        m_tvCurrentTime.setText(stringForTime(0));
        m_tvDuration.setText(stringForTime(0));
        m_lDuration = 0L;

        m_tvStatus.setText("Connecting...");
        m_tvCurrentTime.setText(stringForTime(0));
        m_tvDuration.setText(stringForTime(0));

        m_tvStatus.setText("Opening...");
        Log.e("VRDemo", "showOpenURLDlg 12" + -1);

    }

    
    
	/**
	 * Keeps the screen awake through both the view and the window flag and clears both together; a
	 * null activity does nothing.
	 */
	public void controlBackLight(Activity activity, boolean on) {
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        if (on) {
            mVideoView.setKeepScreenOn(true);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {            
            mVideoView.setKeepScreenOn(false);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Pauses the player without changing m_PlayerState, so onResume still sees STARTED and
     * restarts it; the view is detached while in the background.
     */
    @Override
    protected void onPause() {
    	Log.e("VRDemo", "onPause");
        super.onPause();
        if (mMediaPlayer != null) {
            if (m_PlayerState == AMMF_STATE.STARTED)
                mMediaPlayer.pause();
            mVideoView.setMediaPlayer(null);
        }
    }

    /**
     * Re-attaches the player to the view before starting it again.
     */
    @Override
    protected void onResume() {
    	
    	Log.e("VRDemo", "onResume");
        super.onResume();
        if (mMediaPlayer != null) {
            mVideoView.setMediaPlayer(mMediaPlayer);
            if (m_PlayerState == AMMF_STATE.STARTED)
                mMediaPlayer.start();
        }
    }
    
    //display mode switch
    ModeCombination mModes[] = {
        new ModeCombination(RenderMode.FULLVIEW, ControlMode.TOUCH,R.string.mode_touch_vr),
        new ModeCombination(RenderMode.FULLVIEW3D, ControlMode.GYROSCOPE,R.string.mode_gyro_3d),
    };
    
    /**
     * The initial modes come from entry 0, touch-controlled FULLVIEW, matching miCurrentMode 0.
     */
    RenderMode mRenderMode = mModes[0].renderMode;
    ControlMode mControlMode = mModes[0].ctrlMode;
    int miCurrentMode = 0;
    
    /**
     * Advances to the next entry with wrap-around: with two entries index 0 goes to 1 and 1 back
     * to 0. Only the entry's render mode is applied; the control mode stays as the checkbox set
     * it. Entering FULLVIEW3D requests landscape, then the surface is re-laid out and lens
     * distortion set. Requires a non-null mMediaPlayer.
     */
    void onSwitchMode(){
    	miCurrentMode = (miCurrentMode + 1 + mModes.length) % mModes.length;
		if(mRenderMode != mModes[miCurrentMode].renderMode){
			mRenderMode = mModes[miCurrentMode].renderMode;
			mVideoView.setRenderMode(mModes[miCurrentMode].renderMode);
			if(mRenderMode == RenderMode.FULLVIEW3D){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
			}
		}
			
		onVideoSizeChanged(mMediaPlayer,mMediaPlayer.getVideoWidth(),mMediaPlayer.getVideoHeight());
			
		// A 0.2 distortion is used only for the listed stereo render modes while gyroscope control
		// is on; every other combination uses 0. setControlMode applies the same test.
		if((mRenderMode == RenderMode.VR3DVIEW || mRenderMode == RenderMode.FULLVIEW3D ||mRenderMode == RenderMode.FULLVIEW3DCLONE ||mRenderMode == RenderMode.VR3DVIEW180 || mRenderMode == RenderMode.CINEMAVIEW3D || mRenderMode == RenderMode.CINEMAVIEW3DCLONE || mRenderMode == RenderMode.CINEMAVIEW3DREAL)&& mControlMode == ControlMode.GYROSCOPE){
            mVideoView.setDistortionCoefficients(0.2f,0.2f);    
		}else{
			mVideoView.setDistortionCoefficients(0.0f,0.0f);
		}
    }
 
    /**
     * Shows the zoom factor with two decimals, e.g. 1.5 as 1.50X. The hide timer is armed only
     * when the label becomes visible, so it hides 2 s after the first change even if changes
     * continue.
     */
    @Override
    public void onScaleChanged(float scaleRatio){
    	TextView ts = (TextView)findViewById(R.id.scale);
    	ts.setText(String.format("%.2fX",scaleRatio));
        if(ts.getVisibility() != View.VISIBLE){
    	    mRefreshHandler.removeMessages(MSG_HIDE_SCALE_DISPLAY);
            ts.setVisibility(View.VISIBLE);
            mRefreshHandler.sendEmptyMessageDelayed(MSG_HIDE_SCALE_DISPLAY, 2000);
        }
    }
    
    /**
     * Hands every activity-level touch to the VR view first, then continues with the default
     * activity handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){    
    	mVideoView.onTouchEvent(event);	
    	return super.onTouchEvent(event);
    }
    
    /**
     * Four x, y, z corners of a flat rectangle 1.04 wide and 0.58 tall in the plane z = -0.85, in
     * the order (-x,+y), (-x,-y), (+x,-y), (+x,+y).
     */
    private float[] squareCoords = {   
            -0.52f, 0.29f, -0.85f, 
            -0.52f, -0.29f, -0.85f,
            0.52f, -0.29f, -0.85f, 
            0.52f, 0.29f, -0.85f,              
    };

    /**
     * Applies mControlMode to the view, first falling back to TOUCH with a long toast when the
     * device has no motion sensor and re-syncing miCurrentMode through FindModeIndex. Returns 1
     * when that fallback happened, otherwise 0.
     */
    private int setControlMode(){
    	int modeChanged = 0;
    	if(mControlMode == ControlMode.GYROSCOPE && !mVideoView.isMotionSensorPresent()){
    		//show msg box here
    		Log.e("ArcVRDemo", "该设备不支持陀螺仪，将自动转为触屏模式");
    		String mess="该设备不支持陀螺仪，将自动转为触屏模式";
    		showToast(mess,true);
    		modeChanged = 1;
			mControlMode = ControlMode.TOUCH;
    		FindModeIndex();
    	}
        mVideoView.setControlMode(mControlMode);
        if((mRenderMode == RenderMode.VR3DVIEW || mRenderMode == RenderMode.FULLVIEW3D ||mRenderMode == RenderMode.FULLVIEW3DCLONE ||mRenderMode == RenderMode.VR3DVIEW180 || mRenderMode == RenderMode.CINEMAVIEW3D || mRenderMode == RenderMode.CINEMAVIEW3DCLONE || mRenderMode == RenderMode.CINEMAVIEW3DREAL)&& mControlMode == ControlMode.GYROSCOPE){
            mVideoView.setDistortionCoefficients(0.2f,0.2f);    
		}else{
			mVideoView.setDistortionCoefficients(0.0f,0.0f);
		}
        return modeChanged;
    }
    
    /**
     * Sets miCurrentMode to the first entry matching both current modes; with no match, e.g. TOUCH
     * with FULLVIEW3D, the index is left as it was.
     */
    private int FindModeIndex(){
		for(int i=0;i<mModes.length;++i)
		{
			if(mModes[i].ctrlMode == mControlMode &&
					mModes[i].renderMode == mRenderMode){
				miCurrentMode = i;
				break;
			}
		}
		return miCurrentMode;
    }

    /**
     * Credentials passed to validate in onCreate and again in retryPlayback.
     */
    private String accessKey = "YOUR_ACCESS_KEY";
    private String secretKey = "YOUR_SECRET_KEY";
    private String appKey = "YOUR_APP_KEY";

    /**
     * Turns the extra value of error 8000 into a short toast; 0x09, 0x0A and any other unlisted
     * code get the generic message, and 0 shows nothing.
     */
    private void showLicenseErr(int code) {
        String showLic = null;
        switch (code) {
            case 0x01:
                //appname不一致的情况
                showLic = "appname不一致，禁止";
                break;
                //验证不通过的情况
            case 0x02:
                showLic = "验证不通过，禁止";
                break;
                //账号没有设置的情况
            case 0x03:
                showLic = "账号无设置，禁止";
                break;
                //多个SDK的账号信息不一致
            case 0x04:
                showLic = "多SDK账号信息不一致，禁止";
                break;
                //其他错误比如license的目录无读写权限导致的错误
            case 0x05:
                showLic = "目录错误，禁止";
                break;
               //内存不足
            case 0x06:
                showLic = "内存不足，禁止";
               break;
                //平台不支持
            case 0x07:
                showLic = "平台不支持，禁止";
                break;
               //sdk信息不存在
            case 0x08:
                showLic = "sdk信息不存在，禁止";
                break;
            //无更新的请求
            case 0x0B:
                showLic = "无更新，禁止";
                break;
            //网络错误
            case 0x0C:
                showLic = "网络错误，禁止";
                break;
             //license格式错误
            case 0x0D:
                showLic = "license格式错误，禁止";
                break;
            default:
                showLic = "未知错误!";
                break;
        }
        if (code != 0)
            Toast.makeText(this, showLic, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same pattern for info code 8001: four known values get their own message, any other value
     * the generic one, and 0 shows nothing.
     */
    private void showLicenseInfo(int code) {
        String showLic = null;
        switch (code) {
            case 0x15:
                //license没更新
                showLic = "license没更新";
                break;
            case 0x16:
                //网络错误
                showLic = "网络错误";
                break;
            case 0x17:
                //license格式错误
                showLic = "license格式错误";
                break;
            case 0x1F:
                //sdk过期
                showLic = "sdk过期";
                break;
            default:
                showLic = "未知错误!";
                break;
        }
        if (code != 0)
            Toast.makeText(this, showLic, Toast.LENGTH_SHORT).show();
    }
}
