/*
 * Collects a text description, a link, up to four photos and a chosen reporter, then sends them
 * through DirectShowHttpDao as one detail entry. The entry is either added under the "zb_id" extra
 * or used to update the "zbxq_id" entry. onCreate loads the reporter list into the spinner. When
 * any detail extra is present, it also switches to update mode and prefills the fields. Tapping a
 * photo slot records that slot in mImage and opens a popup for camera capture (request 7) or
 * gallery pick (request 9); onActivityResult scales the image and stores its Uri in the slot's
 * tag, which onClick reads to build the request. The shared mHttpCallback closes the screen when
 * the server returns code 0 and re-enables the add button afterwards.
 */
package com.alvozo.client.ui.directshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectDetailsBean;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.client.net.directshow.bean.ReporterListBean;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加直播详情
 */
public class AddDirectDetailsActivity extends BaseActivity {

    /**
     * Holds the camera output file's Uri, set before the capture or gallery screen is launched;
     * onActivityResult replaces it with the path of the scaled image.
     */
    private Uri mImgUri;

    /**
     * The spinner items are built in mReportList order, so the selected position indexes directly
     * into that list.
     */
    @ViewInject(R.id.host)
    Spinner mHost;
    @ViewInject(R.id.image1)
    ImageView mImage1;
    @ViewInject(R.id.image2)
    ImageView mImage2;
    @ViewInject(R.id.image3)
    ImageView mImage3;
    @ViewInject(R.id.image4)
    ImageView mImage4;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.link)
    EditText mLink;

    // 记者列表
    private List<ReporterBean> mReportList;

    //判断是否修改
    private boolean mIsUpdate;

    //添加和修改的回调
    private HttpCallback mHttpCallback = new HttpCallback<JSONObject>() {
        // A server code of 0 counts as success and closes the screen; any other code shows the
        // server's "Message" text. A missing key makes getInt or getString throw, which is caught
        // and only printed, so no toast appears.
        @Override
        public void onSuccess(JSONObject result) {
            if (result == null) return;
            try {
                if (result.getInt("code") == 0) {
                    ToastUtil.showShort(getApplicationContext(), mIsUpdate ? "修改成功" : "添加成功");
                    finish();
                } else {
                    ToastUtil.showShort(getApplicationContext(), result.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            // Undoes the setEnabled(false) done in onClick before the request, so the add button
            // can be pressed again.
            findViewById(R.id.add).setEnabled(true);
        }
    };

    /**
     * Both the back and add buttons route here; back only closes the screen.
     */
    @Event({R.id.back, R.id.add})
    private void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
            return;
        }

        //添加或者修改
        int pos = mHost.getSelectedItemPosition();
        String text = mText.getText().toString();
        String link = mLink.getText().toString();
        // A post needs at least one of text, link or photo, and a photo slot counts only once its
        // tag is set, which happens only in onActivityResult.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(link) && mImage1.getTag() == null && mImage2.getTag() == null && mImage3.getTag() == null && mImage4.getTag() == null) {
            ToastUtil.showShort(getApplicationContext(), "请发布有效内容");
            return;
        }

        // mReportList stays null until the reporter request in onCreate succeeds, so tapping add
        // before then is rejected here; pos is -1 when the spinner has no items.
        if (mReportList == null || pos < 0 || pos >= mReportList.size()) {
            ToastUtil.showShort(getApplicationContext(), "请选择记者");
            return;
        }

        //创建参数
        DirectDetailsBean data = new DirectDetailsBean();
        data.setHostid(mReportList.get(pos).getHostid());
        data.setDepict(text);
        data.setHrefer(link);
        // Each tag holds the scaled file's Uri, which getRealFilePath turns back into a path;
        // slots without a tag leave that photo unset in the bean.
        if (mImage1.getTag() != null) {
            data.setPhoto1(TakePhotoUtils.getRealFilePath(this, (Uri) mImage1.getTag()));
        }
        if (mImage2.getTag() != null) {
            data.setPhoto2(TakePhotoUtils.getRealFilePath(this, (Uri) mImage2.getTag()));
        }
        if (mImage3.getTag() != null) {
            data.setPhoto3(TakePhotoUtils.getRealFilePath(this, (Uri) mImage3.getTag()));
        }
        if (mImage4.getTag() != null) {
            data.setPhoto4(TakePhotoUtils.getRealFilePath(this, (Uri) mImage4.getTag()));
        }

        // Disabled so a second tap cannot send the request twice while it is running.
        view.setEnabled(false);

        // A new entry is attached to mZbId from the "zb_id" extra, while an update carries the
        // "zbxq_id" extra as the id of the entry being changed.
        if (!mIsUpdate) {
            mDao.addDirectDetails(mZbId, data, mHttpCallback);
        } else {
            data.setZbxq_id(getIntent().getStringExtra("zbxq_id"));
            mDao.updateDirectDetails(data, mHttpCallback);
        }
    }

    /**
     * Set once in onCreate from the "zb_id" extra, and null when that extra is absent.
     */
    private String mZbId;

    /**
     * 选择了照片
     */
    @Event({R.id.image1, R.id.image2, R.id.image3, R.id.image4})
    private void onSelectedImage(View v) {
        // Remembers which of the four slots was tapped, so onActivityResult writes the result to
        // that slot; the popup is built once and reused for every slot.
        mImage = (ImageView) v;
        if (mSelectPopupWindow == null) {
            mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
        }

        mSelectPopupWindow.show();
    }

    ImageView mImage;

    private SelectPopupWindow mSelectPopupWindow;

    private DirectShowHttpDao mDao = new DirectShowHttpDao();

    /**
     * Used only to show the existing remote photos in update mode, with the add icon shown while
     * loading and on failure.
     */
    ImageOptions mImageOptions = new ImageOptions.Builder()
            .setSize(-1, -1)
            .setCrop(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_add)
            .setFailureDrawableId(R.drawable.ic_add).build();

    private View.OnClickListener takePhotoClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // The camera writes into this new file through EXTRA_OUTPUT, so branch 7 of
                // onActivityResult reads mImgUri rather than the result Intent.
                File outFile = TakePhotoUtils.getOutputImage();

                mImgUri = Uri.fromFile(outFile);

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
            try {
                File outFile = TakePhotoUtils.getOutputImage();

                mImgUri = Uri.fromFile(outFile);

                if (mImgUri != null) {
                    // Request code 9 routes the result to the gallery branch, which takes the
                    // image Uri from the returned Intent.
                    TakePhotoUtils.pickFromGallary(AddDirectDetailsActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddirectdetails);
        // Must run after setContentView so the @ViewInject fields and @Event handlers bind to the
        // inflated views.
        x.view().inject(this);

        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText("添加");

        //获取直播的id
        mZbId = getIntent().getStringExtra("zb_id");

        //获取记者列表并显示
        mDao.getReporterList("0", new HttpCallback<ReporterListBean>() {
            // Names are added in list order to match spinner positions. Then the reporter whose id
            // equals the "host_id" extra is selected; with no match the spinner keeps its first
            // item.
            @Override
            public void onSuccess(ReporterListBean result) {
                if (result == null) return;
                mReportList = result.getData();
                List<String> ps = new ArrayList<String>();
                for (int i = 0; i < result.getData().size(); i++) {
                    ps.add(result.getData().get(i).getHostname());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddDirectDetailsActivity.this, android.R.layout.simple_spinner_item, ps);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mHost.setAdapter(adapter);

                //设置初始记者
                Intent intent = getIntent();
                if (intent == null) return;
                String id = intent.getStringExtra("host_id");
                if (TextUtils.isEmpty(id)) return;
                for (int i = 0; i < mReportList.size(); i++) {
                    if (id.equals(mReportList.get(i).getHostid())) {
                        mHost.setSelection(i);
                        return;
                    }
                }
            }
        });

        //修改时，从Intent获取详情
        Intent intent = getIntent();
        if (intent == null) return;
        String des = intent.getStringExtra("des");
        String link = intent.getStringExtra("link");
        String photo1 = intent.getStringExtra("photo1");
        String photo2 = intent.getStringExtra("photo2");
        String photo3 = intent.getStringExtra("photo3");
        String photo4 = intent.getStringExtra("photo4");

        // Update mode is chosen when any one of the six extras is present; for example, an Intent
        // carrying only "link" still opens in update mode.
        if (des != null || link != null || photo1 != null || photo2 != null || photo3 != null || photo4 != null) {
            mIsUpdate = true;
            mText.setText(des);
            mLink.setText(link);
            x.image().bind(mImage1, photo1, mImageOptions);
            x.image().bind(mImage2, photo2, mImageOptions);
            x.image().bind(mImage3, photo3, mImageOptions);
            x.image().bind(mImage4, photo4, mImageOptions);
            ((Button) findViewById(R.id.add)).setText("修    改");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is dismissed for every result, including a cancelled one.
        if (mSelectPopupWindow != null && mSelectPopupWindow.isShowing()) {
            mSelectPopupWindow.dismiss();
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 7:
                // The captured file is scaled, and the returned file's path becomes the slot's
                // Uri. The tag is set so onClick includes this slot.
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(AddDirectDetailsActivity.this, mImgUri), 800).getAbsolutePath());
                mImage.setImageURI(mImgUri);
                mImage.setTag(mImgUri);
                mImage.setPadding(0, 0, 0, 0);
                break;

            case 9:
                // The gallery returns the picked image's Uri in the Intent; without it there is
                // nothing to load.
                if (data == null) {
                    return;
                }
                mImgUri = data.getData();
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(AddDirectDetailsActivity.this, mImgUri), 800).getAbsolutePath());
                mImage.setImageURI(mImgUri);
                mImage.setTag(mImgUri);
                mImage.setPadding(0, 0, 0, 0);
                break;
        }
    }
}
