/* Stand-in for the BGA photo picker's BGAPhotoPickerActivity: a grid of device images; the chosen paths come back in the result. */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;

/**
 * Lists the selected photos passed in, the images of the given folder and those of MediaStore in a
 * three-column grid. Tapping a cell toggles its selection (up to the max count); the confirm text
 * returns RESULT_OK with the selected paths, read back with getSelectedPhotos.
 */
public class BGAPhotoPickerActivity extends Activity implements BGAOnItemChildClickListener {

    /**
     * In the library a non-null camera folder turns on taking a new photo with the camera and
     * saving it there; this stub has no camera and only lists the images already in that folder.
     */
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";

    /** Builds the intent that starts the picker. */
    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** Folder whose images are listed too (the camera's output folder); null for none. */
        public IntentBuilder cameraFileDir(File cameraFileDir) {
            mIntent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        /**
         * This extra is only stored, and nothing in this stub reads it back, while the library's
         * picker uses it to pause image loading during a scroll.
         */
        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            mIntent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    /** The paths chosen in the picker, from its result intent. */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        ArrayList<String> photos = intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        return photos == null ? new ArrayList<String>() : photos;
    }

    private PicAdapter mPicAdapter;
    private ArrayList<String> mSelectedPhotos;
    private int mMaxChooseCount;
    private TextView mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        mSelectedPhotos = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        int padding = dp(12);
        bar.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        // The title here is fixed text and offers no choice of folder, unlike the library's
        // picker, whose title opens a list of the device's image folders.
        title.setText("所有图片");
        title.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mConfirm = new TextView(this);
        mConfirm.setTextColor(Color.WHITE);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, mSelectedPhotos);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(mConfirm);
        root.addView(bar);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mPicAdapter = new PicAdapter(recyclerView);
        mPicAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mPicAdapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mPicAdapter.setData(loadPhotos());
        updateConfirm();
    }

    /** Selected photos first, then the images of the given folder, then those MediaStore knows. */
    private ArrayList<String> loadPhotos() {
        ArrayList<String> photos = new ArrayList<>(mSelectedPhotos);
        File dir = (File) getIntent().getSerializableExtra(EXTRA_CAMERA_FILE_DIR);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) && !photos.contains(file.getAbsolutePath())) {
                    photos.add(file.getAbsolutePath());
                }
            }
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && !photos.contains(path)) {
                    photos.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No media provider or no permission: only the given photos are listed.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /** Toggles the selection of the tapped photo, refusing more than the max count. */
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        String photo = mPicAdapter.getItem(position);
        if (mSelectedPhotos.contains(photo)) {
            mSelectedPhotos.remove(photo);
        } else if (mSelectedPhotos.size() < mMaxChooseCount) {
            mSelectedPhotos.add(photo);
        } else {
            Toast.makeText(this, "最多只能选择" + mMaxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mPicAdapter.notifyItemChanged(position);
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirm.setText("确定(" + mSelectedPhotos.size() + "/" + mMaxChooseCount + ")");
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Id of a view named in the app's resources, so subclasses can tell the photo from the flag; 0 if absent. */
    private int idNamed(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /** Square cells: the photo, and a selection flag in the top-right corner. */
    private class PicAdapter extends BGARecyclerViewAdapter<String> {

        PicAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            cell.setPadding(1, 1, 1, 1);
            ImageView photo = new ImageView(parent.getContext());
            photo.setId(idNamed("iv_item_photo_picker_photo"));
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setBackgroundColor(Color.LTGRAY);
            cell.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView flag = new TextView(parent.getContext());
            flag.setId(idNamed("iv_item_photo_picker_flag"));
            flag.setGravity(Gravity.CENTER);
            flag.setTextColor(Color.WHITE);
            flag.setBackgroundColor(0x66000000);
            cell.addView(flag, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.END));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cell) {
            };
            setItemChildClickListener(photo, holder);
            setItemChildClickListener(flag, holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            String path = getItem(position);
            x.image().bind((ImageView) cell.getChildAt(0), path);
            ((TextView) cell.getChildAt(1)).setText(mSelectedPhotos.contains(path) ? "✓" : "");
        }
    }
}
