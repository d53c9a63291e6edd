/* Stand-in for the list video player library's JCVideoPlayerStandard: thumbnail, title, back and start. */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Standard player view: a thumbnail (shown while not playing), a top bar with back button and title. */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView;
    public ImageView backButton;
    public TextView titleTextView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    /**
     * Builds only a thumbnail, a back button and a title in code; this stub has none of the
     * library's progress bar, time labels, full-screen button or loading indicator.
     */
    public JCVideoPlayerStandard(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        // Nothing in this class makes it visible again, since this stub has no full-screen mode.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        int size = JCUtils.dip2px(context, 40);
        topBar.addView(backButton, new LinearLayout.LayoutParams(size, size));
        topBar.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        if (objects.length > 0) {
            titleTextView.setText(String.valueOf(objects[0]));
        }
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        if (thumbImageView != null) {
            thumbImageView.setVisibility(state == CURRENT_STATE_PLAYING ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
