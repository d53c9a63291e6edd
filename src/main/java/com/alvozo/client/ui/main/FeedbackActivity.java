/*
 * Collects user feedback: a text, contact info, one of six type labels and an optional image, and
 * posts it as a form to the feedback endpoint. The image comes from the camera or the gallery
 * through a popup, and onActivityResult scales it and stores its file URI in mImgUri for the next
 * submit. Submitting while signed out opens the login screen for a result, and a successful login
 * result calls onSubmit again with the same form contents.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.FeedbackHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity {
    /**
     * File URI of the scaled image that is attached on submit; null means the post has no
     * attachment.
     */
    private Uri mImgUri;
    /**
     * Where the camera is told to write its photo, read back when result code 7 arrives.
     */
    private Uri mCaptureUri;
    private SelectPopupWindow mSelectPopupWindow;
    @ViewInject(R.id.choose_img)
    TextView mChooseImg;
    @ViewInject(R.id.userInfo)
    EditText mUserInfo;
    @ViewInject(R.id.text)
    EditText mText;
    @ViewInject(R.id.type1)
    TextView mType1;
    @ViewInject(R.id.type2)
    TextView mType2;
    @ViewInject(R.id.type3)
    TextView mType3;
    @ViewInject(R.id.type4)
    TextView mType4;
    @ViewInject(R.id.type5)
    TextView mType5;
    @ViewInject(R.id.type6)
    TextView mType6;
    /**
     * Set to type6's label in onCreate, where type6 is selected. A tapped type replaces it.
     */
    private  String mType;
    /**
     * Reused as the login request code, so a RESULT_OK for it resubmits the form.
     */
    public static final int  REQUEST_CODE_ADD_FEEDBACK = 10002;

    @Event({R.id.back, R.id.submit})
    private void onSubmit(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // While signed out, nothing is sent. The login result leads back here through
                // onActivityResult.
                if(AccountUtils.getAccount()==null){
                    ToastUtil.showShort(this, "请先登录!");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
                    return;
                }
                String text = mText.getText().toString();
                String userInfo = mUserInfo.getText().toString();
                // Only the feedback text is required; contact info may be empty.
                if (TextUtils.isEmpty(text))
                    ToastUtil.showShort(this, "请填写反馈");
                else {
                    FeedbackHttpDao httpDao = FeedbackHttpDao.getInstance();
                    RequestParams param = new RequestParams("http://api.example/index.php/api/Fedback/index");
                    param.setMethod(HttpMethod.POST);
                    param.addBodyParameter("ptuid", AccountUtils.getAccount().getPtuid());
                    param.addBodyParameter("fedback_deviceinfo", getDeviceInfo());
                    // Prefixes the contact info to the text. For example, userInfo "abc" and text
                    // "hi" become "用户信息:abc\r\nhi", and userInfo is also sent by itself as
                    // fedback_link.
                    param.addBodyParameter("fedback_content", "用户信息:"+userInfo+"\r\n"+text);
                    param.addBodyParameter("fedback_type", mType);
                    param.addBodyParameter("fedback_link", userInfo);
                    if (mImgUri != null) {
                        // Switches to multipart only when an image is attached, and sends it as
                        // image/jpeg from the path resolved from mImgUri.
                        param.setMultipart(true);
                        String path = TakePhotoUtils.getRealFilePath(this, mImgUri);
                        param.addBodyParameter("fedback_img", new File(path), "image/jpeg");
                    }
                    // On success the screen closes. Errors are logged and shown, and the form stays as
                    // filled in.
                    httpDao.feedback(param,new HttpCallback<JSONObject>(){

                        @Override
                        public void onSuccess(JSONObject model) {
                            LogUtil.e("" + model);
                            ToastUtil.showShort(getApplication(), "反馈成功！");
                            finish();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (!TextUtils.isEmpty(ex.getMessage())) {
                                LogUtil.e(ex.getMessage());
                            }
                            ToastUtil.showShort(getApplication(), "反馈失败，请重试");
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                }
                break;
        }

    }

    @Event(value = {R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5, R.id.type6})
    private void onTypeClicled(View view) {
        TextView[] arr = new TextView[]{mType1, mType2, mType3, mType4, mType5, mType6};
        for (TextView t : arr) {
            t.setSelected(false);
        }
        view.setSelected(true);
        mType=((TextView)view).getText().toString();
    }
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // mCaptureUri is set before the camera starts, so result 7 can read the file the
                // camera writes to this URI.
                File file = TakePhotoUtils.getOutputImage();
                mCaptureUri = Uri.fromFile(file); //指定拍照数据的存放路径
                // The camera is started only when a target URI exists. Without mCaptureUri, result
                // 7 would have no file to read.
                if (mCaptureUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
                File file = TakePhotoUtils.getOutputImage();
                // Creates an output file before the gallery opens. A picked image sets mImgUri
                // in case 9.
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    TakePhotoUtils.pickFromGallary(FeedbackActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        x.view().inject(this);
        ((TextView)findViewById(R.id.title)).setText("意见反馈");

        ((ViewGroup) mChooseImg.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is made on each tap and kept in the field, so onActivityResult can
                // dismiss the one showing.
                mSelectPopupWindow = new SelectPopupWindow(FeedbackActivity.this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
            }
        });
        mType6.setSelected(true);
        mType = mType6.getText().toString();
    }

    /**
     * Builds a single string such as "Product Model: <model>;SDK:<sdk>;Android:<release>" from the
     * Build fields.
     */
    private String getDeviceInfo() {
        String phone_info = "Product Model: " + android.os.Build.MODEL;
        phone_info += (";SDK:" + android.os.Build.VERSION.SDK);
        phone_info += (";Android:" + android.os.Build.VERSION.RELEASE);

        return phone_info;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is dismissed first, so it closes even when the result is cancelled.
        if (mSelectPopupWindow != null && mSelectPopupWindow.isShowing()) {
            mSelectPopupWindow.dismiss();
        }
        // A cancelled camera, gallery or login result leaves the form as it was.
        if (resultCode != RESULT_OK)    //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        switch (requestCode) {
            case 7: {
                // Scales the captured file with a limit of 800, points mImgUri at the scaled copy
                // and shows only the file name; for example "/a/b/c.jpg" displays as "c.jpg".
                String newFilePath = TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mCaptureUri), 800).getAbsolutePath();
                mImgUri = Uri.parse(newFilePath);
                int lastIndex = newFilePath.lastIndexOf("/");
                mChooseImg.setText(newFilePath.substring(lastIndex+1,newFilePath.length()));
            }
            break;
            case 9: {
                // With no data, mImgUri keeps its previous value.
                if (data != null) {
                    mImgUri = data.getData();
                    // The gallery URI is first resolved to a real path, then replaced by the
                    // scaled copy's path.
                    String newFilePath = TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath();
                    mImgUri = Uri.parse(newFilePath);
                    int lastIndex = newFilePath.lastIndexOf("/");
                    mChooseImg.setText(newFilePath.substring(lastIndex+1,newFilePath.length()));
                }
            }
            break;
            case REQUEST_CODE_ADD_FEEDBACK: {
                // Resubmits after login; no break follows, so control falls into the empty
                // default.
                onSubmit(findViewById(R.id.submit));
            }
            default:
        }
    }
}
