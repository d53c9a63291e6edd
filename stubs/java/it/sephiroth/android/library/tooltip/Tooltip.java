/* Stand-in for the tooltip library's Tooltip: a PopupWindow with the text, shown under an anchor view. */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Builds tooltips: Tooltip.make(context, builder).show(). */
public final class Tooltip {

    private Tooltip() {
    }

    /** Side of the anchor; this stand-in always shows the tooltip below the anchor. */
    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /** A tooltip ready to show. */
    public interface TooltipView {
        void show();

        void hide();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    /** Whether a touch inside or outside the tooltip closes it (and whether it consumes the touch). */
    public static final class ClosePolicy {
        boolean mInsideClose;
        boolean mOutsideClose;

        /**
         * The consume flag is ignored in this stub, unlike the library, which uses it to decide
         * whether the closing touch is also passed on; only close is kept.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            mInsideClose = close;
            return this;
        }

        /**
         * As with the inside policy, consume is ignored here and only close is kept.
         */
        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            mOutsideClose = close;
            return this;
        }
    }

    /** The gentle up-and-down movement of a shown tooltip. */
    public static final class AnimationBuilder {
        /**
         * The radius of 8 dp and duration of 400 ms are fixed in this stub, unlike the library's
         * builder, which has setters for them.
         */
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
        int mRadiusDp = 8;
        long mDuration = 400;
    }

    /** What to show, where and for how long. */
    public static final class Builder {
        final int mId;
        View mAnchor;
        Gravity mGravity = Gravity.BOTTOM;
        ClosePolicy mClosePolicy = new ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false);
        long mShowDuration;
        long mActivateDelay;
        long mShowDelay;
        CharSequence mText;
        int mMaxWidth;
        AnimationBuilder mFloating;

        public Builder(int id) {
            mId = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            mAnchor = view;
            mGravity = gravity;
            return this;
        }

        /** duration in ms after which the tooltip closes by itself; 0 keeps it. */
        public Builder closePolicy(ClosePolicy policy, long duration) {
            mClosePolicy = policy;
            mShowDuration = duration;
            return this;
        }

        public Builder activateDelay(long ms) {
            mActivateDelay = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            mShowDelay = ms;
            return this;
        }

        /** A String is read as HTML. */
        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        /** Accepted; this stand-in draws no arrow. */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** Accepted; this stand-in draws no overlay. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            mFloating = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /** The PopupWindow behind a TooltipView. */
    private static final class PopupTooltip implements TooltipView {
        private final Builder mBuilder;
        private final PopupWindow mPopup;
        private final TextView mText;
        private boolean mActive;

        PopupTooltip(Context context, Builder builder) {
            mBuilder = builder;
            mText = new TextView(context);
            // Padding, text colour and background are fixed in this stub, where the library takes
            // them from a style.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            mText.setPadding(padding, padding, padding, padding);
            mText.setTextColor(Color.WHITE);
            mText.setBackgroundColor(0xDD333333);
            if (builder.mMaxWidth > 0) {
                mText.setMaxWidth(builder.mMaxWidth);
            }
            mText.setText(builder.mText instanceof String ? Html.fromHtml((String) builder.mText) : builder.mText);
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActive && mBuilder.mClosePolicy.mInsideClose) {
                        hide();
                    }
                }
            });
            mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        /** Shows after the show delay; touches may close it once the activate delay has passed. */
        @Override
        public void show() {
            final View anchor = mBuilder.mAnchor;
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() == null) {
                        return;
                    }
                    mPopup.showAsDropDown(anchor);
                    if (mBuilder.mFloating != null) {
                        float radius = mBuilder.mFloating.mRadiusDp * anchor.getResources().getDisplayMetrics().density;
                        Animation floating = new TranslateAnimation(0, 0, -radius, radius);
                        floating.setDuration(mBuilder.mFloating.mDuration);
                        floating.setRepeatMode(Animation.REVERSE);
                        floating.setRepeatCount(Animation.INFINITE);
                        mText.startAnimation(floating);
                    }
                    anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActive = true;
                            mPopup.setOutsideTouchable(mBuilder.mClosePolicy.mOutsideClose);
                            mPopup.update();
                        }
                    }, mBuilder.mActivateDelay);
                    if (mBuilder.mShowDuration > 0) {
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        }, mBuilder.mShowDuration);
                    }
                }
            }, mBuilder.mShowDelay);
        }

        @Override
        public void hide() {
            mText.clearAnimation();
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
    }
}
