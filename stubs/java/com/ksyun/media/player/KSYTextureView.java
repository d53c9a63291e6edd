/* Stand-in for the live-player SDK's KSYTextureView: a real TextureView that plays nothing. */
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video view of the live player. It shows nothing and decodes nothing; the listeners are never
 * called, so the stream never becomes prepared.
 */
public class KSYTextureView extends TextureView {

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The path is ignored and no IOException is ever thrown, whereas the real player opens the
     * source and can fail.
     */
    public void setDataSource(String path) throws IOException {
    }

    public void prepareAsync() {
    }

    /** Switches to another stream; nothing is opened. */
    public void reload(String path, boolean flush) {
    }

    public boolean isPlaying() {
        return false;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void release() {
    }

    public void seekTo(long position, boolean accurate) {
    }

    /**
     * Position, duration and video size always read 0 here, unlike the real player, which reports
     * the open stream's values.
     */
    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void runInBackground(boolean keepAudio) {
    }

    public void runInForeground() {
    }

    public void setComeBackFromShare(boolean comeBack) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int size) {
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
    }

    public void setOnMessageListener(IMediaPlayer.OnMessageListener listener) {
    }
}
