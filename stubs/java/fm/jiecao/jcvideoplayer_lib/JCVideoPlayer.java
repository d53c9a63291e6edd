/* Stand-in for the list video player library's JCVideoPlayer: a real view that plays nothing. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Base video player view: a start button over the player area that switches between playing and
 * paused. No video is decoded; only the state changes.
 */
public abstract class JCVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;

    private static JCVideoPlayer sCurrentPlayer;

    public int currentState = CURRENT_STATE_NORMAL;
    public int seekToInAdvance;
    public ImageView startButton;
    protected String mUrl;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        int size = JCUtils.dip2px(context, 48);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl == null || mUrl.isEmpty()) {
                    return;
                }
                setState(currentState == CURRENT_STATE_PLAYING ? CURRENT_STATE_PAUSE : CURRENT_STATE_PLAYING);
            }
        });
        setState(CURRENT_STATE_NORMAL);
    }

    /** objects[0], when given, is the title. */
    public void setUp(String url, int screen, Object... objects) {
        mUrl = url;
        setState(CURRENT_STATE_NORMAL);
    }

    public void startPlayLogic() {
        setState(CURRENT_STATE_PLAYING);
    }

    /** Puts the playing (or paused) player back to its initial state. */
    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.setState(CURRENT_STATE_NORMAL);
        }
    }

    /** True when a full-screen player was closed; there is no full screen here. */
    public static boolean backPress() {
        return false;
    }

    protected void setState(int state) {
        currentState = state;
        if (state == CURRENT_STATE_NORMAL) {
            if (sCurrentPlayer == this) {
                sCurrentPlayer = null;
            }
        } else {
            if (sCurrentPlayer != null && sCurrentPlayer != this) {
                sCurrentPlayer.setState(CURRENT_STATE_NORMAL);
            }
            sCurrentPlayer = this;
        }
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
