/* Stand-in for the engine behind the list video player (the type of JCMediaManager.simpleExoPlayer). */
package fm.jiecao.jcvideoplayer_lib;

/** Shared playback engine; it decodes nothing, so its position stays 0. */
public class JCMediaPlayer {

    public long getCurrentPosition() {
        return 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public void release() {
    }
}
