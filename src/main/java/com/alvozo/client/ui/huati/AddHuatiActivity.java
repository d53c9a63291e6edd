/*
 * Lets a signed-in user compose a post under a chosen topic, with text, an optional location, and
 * uploaded images or a video, then submits it. Media is captured or picked through the
 * SelectPopupWindow actions and comes back in onActivityResult. Each file is uploaded through
 * HuatiHttpDao.upload, and the returned URL is appended to the nine-photo grid, whose data list is
 * later sent with the add request. mType, mVideoUrl, the grid's max item count and the popup's
 * type change together: "1" with nothing attached, "3" after an image upload, "2" after a video
 * upload, and all are reset when the grid is emptied. Several picked photos are uploaded one after
 * another by mHandler, each message carrying the next index.
 */
package com.alvozo.client.ui.huati;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvozo.client.R;
import com.alvozo.client.alioss.OSSWrapper;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.service.LocationService;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddHuatiActivity extends AppCompatActivity implements BGASortableNinePhotoLayout.Delegate {

    /**
     * Handles the back and submit buttons bound by xUtils injection. Submitting checks, in order,
     * for a signed-in account, a chosen topic (its id is the mHuati tag), and at least one of
     * text, a video URL or grid items. Each failed check shows a toast and stops without sending
     * anything.
     */
    @Event({R.id.back, R.id.right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(this, "请先登录!");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (mHuati.getTag() == null) {
                    ToastUtil.showShort(this, "请选择话题");
                    return;
                }
                // Every location field defaults to an empty string, and that is what gets sent
                // when location sharing is off or no fix has arrived yet.
                String province = "", city = "", district = "", address = "", lng = "", lat = "";
                if (mLocation.isSelected()) {
                    BDLocation bd = mBDLocation;
                    if (bd != null) {
                        province = bd.getProvince();
                        city = mBDLocation.getCity();
                        district = mBDLocation.getDistrict();
                        address = mBDLocation.getAddrStr();
                        // Coordinates are sent as the decimal string produced by concatenation,
                        // for example a longitude of 116.4 becomes "116.4".
                        lng = "" + mBDLocation.getLongitude();
                        lat = "" + mBDLocation.getLatitude();
                    }
                }
                // The post is rejected only when all three are empty, so an image-only or
                // video-only post with blank text passes.
                if (TextUtils.isEmpty(mContent.getText().toString()) && TextUtils.isEmpty(mVideoUrl) && mBGASortableNinePhotoLayout.getData().size() == 0) {
                    ToastUtil.showShort(this, "请填入发布内容");
                    return;
                }
                // The grid's data list holds the uploaded image URLs, or the video URL after a
                // video upload, and mType tells the server which kind of post it is.
                HuatiHttpDao.getInstance().add((String) mHuati.getTag(), mType, mContent.getText().toString(), mVideoUrl, mBGASortableNinePhotoLayout.getData(), province, city, district, address, lng, lat,
                        new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // A null result or a non-200 code leaves the screen open. Code 200
                                // returns RESULT_OK to the caller and closes the screen. A
                                // response missing "code" or "message" throws inside the try and
                                // is ignored, so the user sees nothing.
                                if (result == null) return;
                                try {
                                    int code = result.getInt("code");
                                    if (code == 200) {
                                        ToastUtil.showShort(AddHuatiActivity.this, "提交成功，请等待审核");
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        ToastUtil.showShort(AddHuatiActivity.this, result.getString("message"));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Request code used to launch HuatiCateActivity for topic selection; its result sets mHuati's
     * text and tag.
     */
    public static final int REQUEST_CODE_HUATI = 100;
    /**
     * The selected state of this view is the on/off switch for attaching location to the post.
     */
    @ViewInject(R.id.location)
    TextView mLocation;

    @ViewInject(R.id.content)
    EditText mContent;

    /**
     * Shows the chosen topic title; the topic id lives in its tag, and a null tag means no topic
     * has been chosen.
     */
    @ViewInject(R.id.huati)
    TextView mHuati;

    @ViewInject(R.id.add_photo_layout)
    BGASortableNinePhotoLayout mBGASortableNinePhotoLayout;

    private SelectPopupWindow mSelectPopupWindow;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the file URI of the current capture target, then the local path of the file being
     * uploaded.
     */
    private Uri mImgUri;
    private LocationService mLocationService = new LocationService(this);
    /**
     * Local paths returned by the photo picker, read by index in mHandler.
     */
    private List<String> mPhotos;
    /**
     * Post type sent on submit: "1" while nothing is attached, "3" after an image upload, "2"
     * after a video upload.
     */
    private String mType = "1";
    /**
     * Remote URL of the uploaded video; the empty string means none, which the submit check relies
     * on.
     */
    private String mVideoUrl = "";
    /**
     * Latest location fix; it stays null until the listener receives one.
     */
    private BDLocation mBDLocation;

    /**
     * Request codes for the picker permission, the picker result and the preview permission;
     * camera, gallery video and video recording use the literal codes 7, 10 and 11.
     */
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 2;
    private static final int PRC_PHOTO_PREVIEW = 3;
    /**
     * Grid most recently tapped, checked by photoPreviewWrapper before it builds a preview.
     */
    private BGASortableNinePhotoLayout mCurrentClickNpl;

    /**
     * Creates the output file first and passes its URI so the camera writes the full image there.
     * The result arrives as request code 7, which reads the file back through mImgUri.
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                File file = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(file);
                if (mImgUri != null) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    startActivityForResult(intent, 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            choicePhotoWrapper();
        }
    };
    /**
     * Records video capped at 30 seconds by EXTRA_DURATION_LIMIT and returns as request code 11.
     * That branch reads the path from the returned intent's data, not from mImgUri.
     */
    private View.OnClickListener takeVideoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                File file = TakePhotoUtils.getOutputVideo();
                mImgUri = Uri.fromFile(file);
                if (mImgUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                    startActivityForResult(intent, 11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the gallery video picker with request code 10. The result branch replaces mImgUri with
     * the picked video's URI.
     */
    private View.OnClickListener pickVideoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                File file = TakePhotoUtils.getOutputVideo();
                mImgUri = Uri.fromFile(file);
                if (mImgUri != null) {
                    TakePhotoUtils.pickVideo(AddHuatiActivity.this, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Uploads mPhotos one at a time. Each message carries an index, and every upload callback,
     * success or error, posts index + 1, so a failed upload skips that photo without stopping the
     * rest. For three photos the messages are 0, 1, 2, 3, and message 3 closes the progress
     * dialog. The next upload starts only after the previous callback, so URLs are added in the
     * picked order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            final int position = (int) message.obj;
            if (position == mPhotos.size()) {
                mProgressDialog.dismiss();
                return;
            }
            HuatiHttpDao.getInstance().upload(mPhotos.get(position), new OSSWrapper.Callback() {
                @Override
                public void onSuccess(String url) {
                    ToastUtil.showShort(AddHuatiActivity.this, "上传成功");
                    List<String> photos = new ArrayList<>();
                    photos.add(url);
                    // Switches the grid placeholder to the image icon by reflection before adding
                    // the URL, then sets a nine-item limit and puts the popup in image mode.
                    setPlaceHolderRes(R.mipmap.bga_pp_ic_holder_light);
                    mBGASortableNinePhotoLayout.addMoreData((ArrayList<String>) photos);
                    mType = "3";
                    mBGASortableNinePhotoLayout.setMaxItemCount(9);
                    mSelectPopupWindow.setType(3);
                    Message msg = Message.obtain();
                    msg.obj = position + 1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.showShort(AddHuatiActivity.this, msg);
                    Message next = Message.obtain();
                    next.obj = position + 1;
                    mHandler.sendMessage(next);
                }
            });
        }
    };
    /**
     * Handles one fix at a time: a non-null location is stored, the service is stopped and this
     * listener removed. A later tap on mLocation must register and start it again to refresh the
     * fix.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                mBDLocation = location;
                mLocationService.stop();
                mLocationService.unregisterListener(mListener); //注销掉监听
                mLocation.setText(location.getAddrStr());
                mLocation.setSelected(true);
            }
        }
    };

    /**
     * A "title" extra pre-selects a topic, with the "id" extra as its tag; otherwise the user
     * picks one through HuatiCateActivity. Location lookup starts right away, so mLocation becomes
     * selected as soon as a fix arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_huati);
        x.view().inject(this);

        String title = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        if (title != null) {
            mHuati.setText(title);
            mHuati.setTag(id);
            mHuati.setSelected(true);
        }
        mProgressDialog = new ProgressDialog(AddHuatiActivity.this);
        mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, takeVideoClick, pickPhotoClick, pickVideoClick);
        mSelectPopupWindow.setType(1);
        mBGASortableNinePhotoLayout.setEditable(true);
        mBGASortableNinePhotoLayout.setPlusEnable(true);
        mBGASortableNinePhotoLayout.setDelegate(this);
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        // Tapping a selected location turns sharing off and restores the prompt text but keeps
        // mBDLocation. Tapping an unselected one requests a new fix, and the listener selects it
        // again.
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected() == true) {
                    v.setSelected(false);
                    mLocation.setText("分享你的位置");
                } else {
                    mLocationService.registerListener(mListener);
                    mLocationService.start();
                }
            }
        });
        mLocationService.registerListener(mListener); //注册监听
        mLocationService.start();

        mHuati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHuatiActivity.this, HuatiCateActivity.class);
                // The "select" = "1" extra makes the category screen pass selection mode to its
                // list fragments.
                intent.putExtra("select", "1");
                startActivityForResult(intent, REQUEST_CODE_HUATI);
            }
        });


    }

    /**
     * Hides the keyboard on every touch in the window, then dispatches as usual so the touch still
     * reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Releases the listener and service here too, because they stay active if no fix arrived
        // before the screen closed.
        mLocationService.unregisterListener(mListener);
        mLocationService.stop();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result only closes the media popup; no branch below runs,
        // including topic selection.
        if (resultCode != RESULT_OK) {
            mSelectPopupWindow.dismiss();
            return;
        }
        switch (requestCode) {
            case 7:
                // The captured file goes through TakePhotoUtils.scaleBitmap, and the file it
                // returns, not the original, is the one uploaded.
                String path = TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath();
                mImgUri = Uri.parse(path);
                mProgressDialog.show();
                HuatiHttpDao.getInstance().upload(path, new OSSWrapper.Callback() {
                    @Override
                    public void onSuccess(String url) {
                        ToastUtil.showShort(AddHuatiActivity.this, "上传成功");
                        mProgressDialog.dismiss();
                        List<String> photos = new ArrayList<>();
                        photos.add(url);
                        setPlaceHolderRes(R.mipmap.bga_pp_ic_holder_light);
                        mBGASortableNinePhotoLayout.addMoreData((ArrayList<String>) photos);
                        mType = "3";
                        mBGASortableNinePhotoLayout.setMaxItemCount(9);
                        mSelectPopupWindow.setType(3);
                    }

                    @Override
                    public void onError(String msg) {
                        mProgressDialog.dismiss();
                        ToastUtil.showShort(AddHuatiActivity.this, msg);
                    }
                });
                break;
            // Gallery video: the content URI from the picker is resolved to a file path before
            // upload.
            case 10:
                if (data != null) {
                    mImgUri = data.getData();
                    String rpath = TakePhotoUtils.getRealFilePath(this, mImgUri);
                    mImgUri = Uri.parse(rpath);
                    mProgressDialog.show();
                    HuatiHttpDao.getInstance().upload(rpath, new OSSWrapper.Callback() {
                        @Override
                        public void onSuccess(String url) {
                            ToastUtil.showShort(AddHuatiActivity.this, "上传成功");
                            mProgressDialog.dismiss();
                            List<String> videos = new ArrayList<>();
                            videos.add(url);
                            mVideoUrl = url;
                            setPlaceHolderRes(R.drawable.bga_pp_ic_holder_light_video);
                            mBGASortableNinePhotoLayout.addMoreData((ArrayList<String>) videos);
                            // After a video upload the grid allows one item, mType becomes "2",
                            // and mVideoUrl is set so that submission sends it.
                            mType = "2";
                            mBGASortableNinePhotoLayout.setMaxItemCount(1);
                            mSelectPopupWindow.setType(2);
                        }

                        @Override
                        public void onError(String msg) {
                            mProgressDialog.dismiss();
                            ToastUtil.showShort(AddHuatiActivity.this, msg);
                        }
                    });
                }
                break;
            // A recorded video takes the same upload path as a picked one, using the URI returned
            // by the camera app.
            case 11:
                if (data != null) {
                    mImgUri = data.getData();
                    String rpath = TakePhotoUtils.getRealFilePath(this, mImgUri);
                    mImgUri = Uri.parse(rpath);
                    mProgressDialog.show();
                    HuatiHttpDao.getInstance().upload(rpath, new OSSWrapper.Callback() {
                        @Override
                        public void onSuccess(String url) {
                            ToastUtil.showShort(AddHuatiActivity.this, "上传成功");
                            mProgressDialog.dismiss();
                            List<String> videos = new ArrayList<>();
                            videos.add(url);
                            mVideoUrl = url;
                            setPlaceHolderRes(R.drawable.bga_pp_ic_holder_light_video);
                            mBGASortableNinePhotoLayout.addMoreData((ArrayList<String>) videos);
                            mType = "2";
                            mBGASortableNinePhotoLayout.setMaxItemCount(1);
                            mSelectPopupWindow.setType(2);
                        }

                        @Override
                        public void onError(String msg) {
                            mProgressDialog.dismiss();
                            ToastUtil.showShort(AddHuatiActivity.this, msg);
                        }
                    });
                }
                break;
            // Starts the upload chain at index 0; mHandler dismisses the dialog after the last
            // photo.
            case RC_CHOOSE_PHOTO:
                mPhotos = PhotoPickerActivity.getSelectedPhotos(data);
                mProgressDialog.show();
                Message msg = Message.obtain();
                msg.obj = 0;
                mHandler.sendMessage(msg);
                break;
            // Topic chosen in HuatiCateActivity; its id goes into the tag that submission checks.
            case REQUEST_CODE_HUATI:
                mHuati.setText(data.getStringExtra("title"));
                mHuati.setTag(data.getStringExtra("id"));
                mHuati.setSelected(true);
                break;
        }
    }

    /**
     * The grid's plus cell opens the capture/pick popup, whose actions follow the type last set on
     * it.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        mSelectPopupWindow.show();
    }

    /**
     * When the grid becomes empty, media state returns to its starting values: type "1", empty
     * video URL, a nine-item limit and popup type 1.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mBGASortableNinePhotoLayout.removeItem(position);
        if (models.size() == 0) {
            mSelectPopupWindow.setType(1);
            mBGASortableNinePhotoLayout.setMaxItemCount(9);
            mType = "1";
            mVideoUrl = "";
        }
    }

    /**
     * Remembers which grid was tapped and opens a preview of the tapped item.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mCurrentClickNpl = sortableNinePhotoLayout;
        photoPreviewWrapper(position, model);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }

    /**
     * Opens the photo picker, pointed at PhotoPickerActivity, and lets the user choose only as
     * many photos as the grid has room for. With a limit of 9 and 4 items, up to 5 can be chosen.
     * Without storage and camera permissions it requests them under PRC_PHOTO_PICKER, and the
     * annotation marks this method to run once they are granted.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)
                    .maxChooseCount(mBGASortableNinePhotoLayout.getMaxItemCount() - mBGASortableNinePhotoLayout.getItemCount())
                    .selectedPhotos(null)
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            photoPickerIntent.setClass(this, PhotoPickerActivity.class);
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    /**
     * A single-item grid previews only the tapped model; a larger grid previews all of its data,
     * starting at the tapped position. Passing null as the save directory turns off saving in the
     * preview.
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper(int position, String model) {
        if (mCurrentClickNpl == null) {
            return;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "alvozo/download");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this)
                    .saveImgDir(null); // 保存图片的目录，如果传 null，则没有保存图片功能
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(model);
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(position); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    /**
     * The grid's placeholder is held in its private mPlaceholderDrawableResId field, so it is set
     * by reflection. If the lookup or assignment throws, the exception is ignored and the old
     * placeholder stays.
     */
    private void setPlaceHolderRes(int res) {
        try {
            Class clazz = Class.forName("cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout");
            Field field = clazz.getDeclaredField("mPlaceholderDrawableResId");
            field.setAccessible(true);
            field.set(mBGASortableNinePhotoLayout, res);
        } catch (Exception e) {
        }
    }
}
