/* Stand-in for the banner library's Transformer: the page animations a banner can use. */
package com.ms.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transformers for Banner.setBannerAnimation. */
public abstract class Transformer implements ViewPager.PageTransformer {

    /** Plain sliding pages. */
    public static final Transformer Default = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    /** Side pages shrink to 85% as they move away from the centre. */
    public static final Transformer Scale = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
            float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };
}
