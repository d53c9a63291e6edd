/* Stand-in for the VR player SDK's ArcMediaPlayer: decodes nothing and never calls its listeners. */
package com.talmerex.MediaPlayer;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

/**
 * Media player of the VR view. No stream is opened: prepareAsync never leads to onPrepared, the
 * size stays 0x0 and the position 0.
 */
public class ArcMediaPlayer {

    public void setConfigFile(Context context, String path) {
    }

    public void validate(Context context, String accessKey, String secretKey, String appKey) {
    }

    public void setConfig(int key, int value) {
    }

    public void setDataSource(String url, Map<String, String> headers) {
    }

    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void seekTo(int msec) {
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isHardware() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getCurrentBufferingPercent() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** 0 means: use the frame size as it is. */
    public float getAspectRatio() {
        return 0;
    }

    /** Describes a stream property; nothing is known without a stream. */
    public String getMediaMetadata(int key, boolean refresh) {
        return "";
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public interface OnCompletionListener {
        void onCompletion(ArcMediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(ArcMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height);
    }

    public interface OnInfoListener {
        boolean onInfo(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(ArcMediaPlayer mp);
    }
}
