/* Stand-in for the list video player library's JCMediaManager: holds the shared engine. */
package fm.jiecao.jcvideoplayer_lib;

/** Owner of the one playback engine all video players share. */
public class JCMediaManager {
    private static final JCMediaManager INSTANCE = new JCMediaManager();

    public JCMediaPlayer simpleExoPlayer = new JCMediaPlayer();

    public static JCMediaManager instance() {
        return INSTANCE;
    }
}
