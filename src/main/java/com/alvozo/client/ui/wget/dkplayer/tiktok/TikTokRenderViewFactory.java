/*
 * Gives the player texture render views that choose their scale mode from each clip's size.
 */
package com.alvozo.client.ui.wget.dkplayer.tiktok;

import android.content.Context;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/** Render views for short videos: portrait clips fill the page (center crop), landscape ones fit. */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context) {
            @Override
            public void setVideoSize(int videoWidth, int videoHeight) {
                // The base view handles the new size first; zero or negative sizes leave the scale
                // type as it was. E.g. 720x1280 is taller than wide and gets center crop, while
                // 1920x1080 and square clips get the default.
                super.setVideoSize(videoWidth, videoHeight);
                if (videoWidth > 0 && videoHeight > 0) {
                    setScaleType(videoHeight > videoWidth
                            ? VideoView.SCREEN_SCALE_CENTER_CROP : VideoView.SCREEN_SCALE_DEFAULT);
                }
            }
        };
    }
}
