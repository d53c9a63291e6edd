/*
 * Extends the library photo picker so a tap on a grid photo opens a preview of just that photo,
 * while other child taps keep the library behaviour. The photo path is read by reflection from
 * private fields of the picker and its adapter; any failure there, or a position outside the list,
 * yields null and no preview opens.
 */
package com.alvozo.client.ui.huati;

import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.alvozo.client.R;

import java.lang.reflect.Field;
import java.util.List;

public class PhotoPickerActivity extends BGAPhotoPickerActivity implements BGAOnItemChildClickListener {

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only the photo image itself is handled here; checkboxes and other children go to the
        // base class.
        if (childView.getId() == R.id.iv_item_photo_picker_photo) {
            // 预览某张图片
            changeToPreview(position);
        } else {
            super.onItemChildClick(parent, childView, position);
        }
    }

    private void changeToPreview(int position) {
        BGAPhotoPreviewActivity.IntentBuilder intentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(PhotoPickerActivity.this)
                .saveImgDir(null);
        String photo = getPhoto(position);
        // A null path means the reflection lookup failed, so nothing starts.
        if(photo == null){
            return;
        }
        intentBuilder.previewPhoto(photo);
        startActivity(intentBuilder.build());
    }

    /**
     * Reads the picker's private adapter, then that adapter's private data list, and returns the
     * entry at position; any exception, including an index out of range, is printed and gives
     * null.
     */
    private String getPhoto(int position) {
        try {
            Field mPicAdapter = BGAPhotoPickerActivity.class.getDeclaredField("mPicAdapter");
            mPicAdapter.setAccessible(true);
            Object pic = mPicAdapter.get(this);
            Field mData = BGARecyclerViewAdapter.class.getDeclaredField("mData");
            mData.setAccessible(true);
            Object data = mData.get(pic);
            // If the field holds anything other than a List the method falls through to null.
            if(data instanceof List){
                return ((List<String>) data).get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
