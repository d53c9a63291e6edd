/*
 * Moves the WebView's full-screen video view into videoLayout and hides nonVideoLayout, then
 * restores both when the page leaves full screen. mVideoView and mVideoViewCallback hold the shown
 * video between onShowCustomView and onHideCustomView. Each callback set on this client gets the
 * matching full-screen, progress or title event; a callback left null just drops it.
 */
package com.alvozo.client.ui.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * WebChromeClient that plays page videos full screen: the video view goes into videoLayout while
 * nonVideoLayout is hidden. It reports full-screen changes, load progress and page titles to the
 * callbacks set.
 */
public class VideoWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    public interface ProgressChangedCallback {
        void onProgressChanged(WebView view, int newProgress);
    }

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }

    private final View mNonVideoLayout;
    private final FrameLayout mVideoLayout;
    private final Activity mActivity;
    /**
     * Non-null exactly while a video is full screen; both show and hide test it to decide whether
     * to act.
     */
    private View mVideoView;
    private CustomViewCallback mVideoViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;
    private ProgressChangedCallback mProgressChangedCallback;
    private ReceivedTitleCallback mReceivedTitleCallback;

    public VideoWebChromeClient(View nonVideoLayout, FrameLayout videoLayout, Activity activity) {
        mNonVideoLayout = nonVideoLayout;
        mVideoLayout = videoLayout;
        mActivity = activity;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    public void setProgressChangedCallback(ProgressChangedCallback callback) {
        mProgressChangedCallback = callback;
    }

    public void setReceiveTitleCallback(ReceivedTitleCallback callback) {
        mReceivedTitleCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time: a second one is refused by telling WebView at
        // once that it is hidden.
        if (mVideoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mVideoView = view;
        mVideoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page layout's size and position.
        mNonVideoLayout.setVisibility(View.INVISIBLE);
        mVideoLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(View.VISIBLE);
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with no video shown does nothing, so onCustomViewHidden is never called twice for
        // one view.
        if (mVideoView == null) {
            return;
        }
        mVideoLayout.removeView(mVideoView);
        mVideoLayout.setVisibility(View.GONE);
        mNonVideoLayout.setVisibility(View.VISIBLE);
        // WebView is told the view is gone after it leaves the layout. The fields are cleared
        // after that, so a new video can be shown.
        mVideoViewCallback.onCustomViewHidden();
        mVideoView = null;
        mVideoViewCallback = null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // A new spinner each time, created with the activity as its context.
        return new ProgressBar(mActivity);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressChangedCallback != null) {
            mProgressChangedCallback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mReceivedTitleCallback != null) {
            mReceivedTitleCallback.onReceivedTitle(view, title);
        }
    }
}
