/* Stand-in for the live-player SDK's IMediaPlayer: the player type and its listener interfaces. */
package com.ksyun.media.player;

import android.os.Bundle;

/** A media player as seen by its listeners. */
public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnMessageListener {
        void onMessage(IMediaPlayer mp, Bundle msg);
    }
}
