/*
 * Shows one image full screen from the "image" extra, loaded by xUtils into a zoomable PhotoView;
 * a tap on the image closes the screen.
 */
package com.alvozo.client.ui.directshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvozo.client.R;
import com.alvozo.z.ui.BaseActivity;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity {

    @ViewInject(R.id.photoview)
    PhotoView mPhotoView;

    /**
     * The launcher icon stands in both while loading and on failure; FIT_CENTER keeps the whole
     * image inside the view.
     */
    ImageOptions mImageOptions = new ImageOptions.Builder()
            .setSize(-1,-1)
            .setCrop(true)
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setLoadingDrawableId(R.mipmap.ic_launcher)
            .setFailureDrawableId(R.mipmap.ic_launcher)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        x.view().inject(this);
        Intent intent = getIntent();
        if(intent == null){
            finish();
        }
        // The image string goes straight to the xUtils loader, which fetches it and shows it in
        // mPhotoView.
        x.image().bind(mPhotoView, intent.getStringExtra("image"), mImageOptions);
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
}
