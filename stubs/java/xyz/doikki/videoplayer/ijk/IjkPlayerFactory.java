/* Stand-in for the video player's native-decoder factory (not served): hands on to the system player. */
package xyz.doikki.videoplayer.ijk;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

/** Player factory; gives the served system-MediaPlayer factory since the native player is absent. */
public class IjkPlayerFactory {

    public static AndroidMediaPlayerFactory create() {
        return AndroidMediaPlayerFactory.create();
    }
}
