/* Stand-in for the live-player SDK's KSYMediaPlayer; only its decode-mode type is used. */
package com.ksyun.media.player;

/** Holder of the decode modes passed to KSYTextureView.setDecodeMode. */
public class KSYMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }
}
