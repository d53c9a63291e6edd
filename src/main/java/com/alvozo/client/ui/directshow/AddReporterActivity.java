/*
 * Creates or edits a reporter with a name, a description, a type taken from
 * MyApplication.sReporterTypeList, and a photo. onCreate fills the type spinner from that shared
 * list and closes the screen at once if the list is not loaded. A non-empty "hostid" extra
 * switches it to update mode and prefills the fields. The photo slot opens a popup for camera
 * (request 7, writing to mCaptureUri) or gallery (request 9), and onActivityResult scales the
 * chosen image and stores its path in mImgUri. onAdd validates the input, builds a ReporterBean
 * and sends an add or update through DirectShowHttpDao, and mHttpCallback closes the screen on
 * code 0.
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
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加记者
 */
public class AddReporterActivity extends BaseActivity {
    @Event(R.id.back)
    private void onClick(View view) {
        finish();
    }

    /**
     * Items follow sReporterTypeList order, so the selected position indexes that list.
     */
    @ViewInject(R.id.pos)
    Spinner mPos;
    @ViewInject(R.id.image)
    ImageView mImage;
    @ViewInject(R.id.des)
    EditText mDes;
    @ViewInject(R.id.title)
    TextView mTitle;

    /**
     * Checks run in order: name, then description, then a valid type position. The first one that
     * fails shows its toast and nothing is sent.
     */
    @Event(R.id.add)
    private void onAdd(View view) {
        String name = mName.getText().toString();
        String des = mDes.getText().toString();
        int pos = mPos.getSelectedItemPosition();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(this, "姓名不可为空");
            return;
        } else if (TextUtils.isEmpty(des)) {
            ToastUtil.showShort(this, "描述不可为空");
            return;
        } else if (MyApplication.sReporterTypeList == null || pos < 0 || pos >= MyApplication.sReporterTypeList.size()) {
            ToastUtil.showShort(this, "获取记者类型列表错误");
            return;
        }

        ReporterBean data = new ReporterBean();
        data.setHostname(name);
        data.setDepict(des);
        data.setTypeid(MyApplication.sReporterTypeList.get(pos).getTypeid());

        // Adding requires a photo. An update sends a photo only when onActivityResult has set
        // mImgUri, otherwise the bean's photo stays unset.
        if (!mIsUpdate) {
            if (mImgUri == null) {
                ToastUtil.showShort(this, "请选择照片");
                return;
            }

            data.setPhoto(TakePhotoUtils.getRealFilePath(this, mImgUri));
            // Disabled before sending so a second tap cannot start another request;
            // mHttpCallback.onFinished enables it again.
            view.setEnabled(false);
            mDao.addReporter(data, mHttpCallback);
        } else {
            if (mImgUri != null) {
                data.setPhoto(TakePhotoUtils.getRealFilePath(this, mImgUri));
            }

            // The same "hostid" extra that turned on update mode identifies the reporter being
            // changed.
            data.setHostid(getIntent().getStringExtra("hostid"));
            view.setEnabled(false);
            mDao.updateReporter(data, mHttpCallback);
        }
    }

    @Event(R.id.image)
    private void onSelectPhoto(View view) {
        if (mSelectPopupWindow == null) {
            mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
        }

        mSelectPopupWindow.show();
    }

    //添加和修改的回调
    private HttpCallback mHttpCallback = new HttpCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            // Code 0 shows the add or edit success text and closes the screen; any other code
            // shows the server's "Message". JSON errors are only printed.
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
            findViewById(R.id.add).setEnabled(true);
        }
    };

    @ViewInject(R.id.name)
    EditText mName;
    /**
     * Set to true in onCreate only when the "hostid" extra is non-empty.
     */
    private boolean mIsUpdate = false;

    private DirectShowHttpDao mDao = new DirectShowHttpDao();

    /**
     * Set only by a successful chooser result, to the scaled file's path.
     */
    private Uri mImgUri;
    /**
     * Output file given to the chooser before launch.
     */
    private Uri mCaptureUri;
    private SelectPopupWindow mSelectPopupWindow;

    private View.OnClickListener takePhotoClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                File outFile = TakePhotoUtils.getOutputImage();

                // Kept apart from mImgUri so a cancelled capture leaves any earlier selection in
                // mImgUri untouched.
                mCaptureUri = Uri.fromFile(outFile);

                if (mCaptureUri != null) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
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

                mCaptureUri = Uri.fromFile(outFile);

                if (mCaptureUri != null) {
                    // Branch 9 of onActivityResult takes the image from the returned Intent rather
                    // than from mCaptureUri.
                    TakePhotoUtils.pickFromGallary(AddReporterActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addreporter);
        x.view().inject(this);

        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        mTitle.setText("添加记者");

        //填充记者类型列表
        if (MyApplication.sReporterTypeList == null) {
            // Without the shared type list no type can be chosen, so getReporterType is called and
            // the screen closes without showing the form.
            MyApplication.getReporterType();
            ToastUtil.showShort(this.getApplicationContext(), "获取记者类型错误");
            finish();
            return;
        }

        List<String> ps = new ArrayList<String>();
        for (int i = 0; i < MyApplication.sReporterTypeList.size(); i++) {
            ps.add(MyApplication.sReporterTypeList.get(i).getTypename());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddReporterActivity.this, android.R.layout.simple_spinner_item, ps);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPos.setAdapter(adapter);

        //初始化修改信息
        Intent intent = getIntent();
        if (intent == null) return;

        if (!TextUtils.isEmpty(intent.getStringExtra("hostid"))) {
            mIsUpdate = true;
            mName.setText(intent.getStringExtra("hostname"));
            mDes.setText(intent.getStringExtra("des"));
            // Only the remote photo is shown here and mImgUri stays null, so an unchanged photo is
            // not sent with the update.
            x.image().bind(mImage, intent.getStringExtra("photo"), MyApplication.sImageOptions);
            // Selects the type whose id equals the "typeid" extra; with no match the spinner keeps
            // its first item.
            for (int i = 0; i < MyApplication.sReporterTypeList.size(); i++) {
                if (MyApplication.sReporterTypeList.get(i).getTypeid().equals(intent.getStringExtra("typeid"))) {
                    mPos.setSelection(i);
                    break;
                }
            }

            ((Button) findViewById(R.id.add)).setText("修    改");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSelectPopupWindow != null && mSelectPopupWindow.isShowing()) {
            mSelectPopupWindow.dismiss();
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 7:
                // Reads the file the camera wrote through mCaptureUri, scales it and keeps the
                // scaled file's path as mImgUri for onAdd.
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(AddReporterActivity.this, mCaptureUri), 800).getAbsolutePath());
                mImage.setImageURI(mImgUri);
                mImage.setPadding(0, 0, 0, 0);
                break;

            case 9:
                // The gallery returns the picked image's Uri in the Intent; a null Intent leaves
                // the current selection unchanged.
                if (data == null) {
                    return;
                }
                mImgUri = data.getData();
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(AddReporterActivity.this, mImgUri), 800).getAbsolutePath());
                mImage.setImageURI(mImgUri);
                mImage.setPadding(0, 0, 0, 0);
                break;
        }
    }
}
