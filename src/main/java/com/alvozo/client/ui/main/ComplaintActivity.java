/*
 * Collects a complaint (title, content, optional image, department, type, phone, SMS code, name)
 * and posts it as one form request. Views are injected in onCreate. Button clicks start the
 * department picker, the image picker, the code request or the submit. The chosen department and
 * image come back through onActivityResult. The SMS code is filled either by the SmsReciver
 * callback or by an SMS content observer that reads the newest inbox message. A single static
 * Handler drives two one-second countdowns, told apart by Message.what: the code button and the
 * notice dialog's agree button.
 */
package com.alvozo.client.ui.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.net.http.bean.SendPhoneBean;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.ui.utils.SmsReciver;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements SmsReciver.CodeCallback so a broadcast-parsed code can be pushed straight into the
 * code field through onGetCode.
 */
public class ComplaintActivity extends BaseActivity implements SmsReciver.CodeCallback {

    @ViewInject(R.id.content)
    EditText mContent;

    @ViewInject(R.id.complain_title)
    EditText mTitle;
    @ViewInject(R.id.choose_department)
    TextView mDepartment;
    @ViewInject(R.id.phone)
    EditText mPhone;
    @ViewInject(R.id.name)
    EditText mName;
    @ViewInject(R.id.code)
    EditText mETCode;
    @ViewInject(R.id.choose_img)
    TextView mChooseImg;

    /**
     * Besides being activity request codes, these two constants double as Message.what tags:
     * REQUEST_IMG marks the code-button countdown, and any other value is handled as the
     * agree-button countdown.
     */
    public final static int REQUEST_DEPARTMENT_LIST = 100;
    public final static int REQUEST_IMG = 101;
    @ViewInject(R.id.btn_get_code)
    TextView mTvGetCode;
    /**
     * Uri of the scaled image that submit uploads; it is built with Uri.parse on a plain absolute
     * path, and null means no image is attached.
     */
    private Uri mImgUri;
    /**
     * Camera output location, set before the capture intent is sent and read back in the
     * request-code-7 branch of onActivityResult.
     */
    private Uri mCaptureUri;
    private ProblemHttpDao mSubmitHttpDao = ProblemHttpDao.getInstance();
    private SelectPopupWindow mSelectPopupWindow;
    private SmsObserver mSmsObserver;

    /**
     * xUtils routes clicks on all five listed view ids to this single method, which branches on
     * the view id.
     */
    @Event({R.id.choose_department, R.id.choose_img, R.id.submit, R.id.btn_get_code, R.id.back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_department:
                Intent intent = new Intent(this, DepartmentListActivity.class);
                // The "select" extra asks the department list for a selection, which comes back
                // under REQUEST_DEPARTMENT_LIST with "id" and "title" extras.
                intent.putExtra("select", true);
                startActivityForResult(intent, REQUEST_DEPARTMENT_LIST);
                break;
            case R.id.choose_img:
                mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.btn_get_code:
                String phone = mPhone.getText().toString();
                // With an empty phone field nothing happens: the button stays enabled and no
                // countdown or request is started.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // The button is disabled and its tag is seeded with 60, so the handler ticks it 60
                // → 59 … → 0 once per second and re-enables it on the tick after it reaches 0,
                // about 61 seconds later.
                mTvGetCode.setEnabled(false);
                mTvGetCode.setText("获取验证码(60)");
                mTvGetCode.setTag(60);
                Message message = Message.obtain();
                message.what = REQUEST_IMG;
                message.arg1 = 60;
                message.obj = mTvGetCode;
                sHandler.sendMessageDelayed(message, 1000);
                // The send-code request runs in parallel with the countdown; on success only the
                // server message is toasted, and a null body is ignored.
                HttpDao.sendPhone(phone, "1", "", "", new BaseHttpCallback<SendPhoneBean>() {
                    @Override
                    public void onSuccess(SendPhoneBean data) {
                        super.onSuccess(data);
                        if (data == null) {
                            return;
                        }
                        ToastUtil.showShort(getApplicationContext(), data.getMsg());
                    }
                });
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_complains);
        // Injection must happen after setContentView, because every @ViewInject field and @Event
        // binding resolves against this layout.
        x.view().inject(this);
        // Registers for SMS in two ways: the static SmsReciver callback and a content observer on
        // the SMS provider, with descendant URIs included.
        SmsReciver.setCallback(this);
        mSmsObserver = new SmsObserver(this, null);
        getContentResolver().registerContentObserver(SMS_INBOX, true,
                mSmsObserver);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("咨询投诉");

        // The notice dialog appears on every creation, and refusing it finishes the activity
        // before the form is used.
        showNoticeDialog();
    }

    @Override
    protected void onDestroy() {
        // The observer must be removed here because it is registered on the app-wide
        // ContentResolver and holds a reference to this activity.
        getContentResolver().unregisterContentObserver(mSmsObserver);
        super.onDestroy();
    }

    /**
     * Validates the fields in a fixed order and stops at the first failure, showing a toast for
     * it, so only one problem is reported per tap; the request is sent only when every check
     * passes.
     */
    public void submit() {
        RequestParams params = new RequestParams();
        params.setMethod(HttpMethod.POST);
        if (!TextUtils.isEmpty(mTitle.getText())) {
            params.addBodyParameter("arr[title]", mTitle.getText().toString());
        } else {
            ToastUtil.showShort(this, "请输入标题");
            return;
        }
        // The length check runs only after presence is confirmed; for example, a 41-character
        // title is rejected even though its title parameter has already been added.
        if (mTitle.getText().toString().length() > 40) {
            ToastUtil.showShort(this, "输入标题过长");
            return;
        }
        if (!TextUtils.isEmpty(mContent.getText())) {
            params.addBodyParameter("arr[content]", mContent.getText().toString());
        } else {
            ToastUtil.showShort(this, "请输入内容");
            return;
        }
        // An image switches the request to multipart, and the file path is resolved from mImgUri,
        // which onActivityResult has already pointed at the scaled copy.
        if (mImgUri != null) {
            params.setMultipart(true);
            String path = TakePhotoUtils.getRealFilePath(this, mImgUri);
            params.addBodyParameter("image", new File(path), "image/jpeg");
        }

        // Presence is judged by the label text, but the value sent is the tag; onActivityResult
        // sets both together, so a non-empty label implies a tag.
        if (!TextUtils.isEmpty(mDepartment.getText())) {
            params.addBodyParameter("arr[unit_group_id]", mDepartment.getTag().toString());
        } else {
            ToastUtil.showShort(this, "请选择部门");
            return;
        }
        // getCheckedType returns -1 when no radio button is checked, which is the signal for the
        // "choose a type" toast.
        int type = getCheckedType();
        if (type != -1) {
            params.addBodyParameter("arr[type]", type + "");
        } else {
            ToastUtil.showShort(this, "请选择类型");
            return;
        }
        if (!TextUtils.isEmpty(mPhone.getText())) {
            params.addBodyParameter("arr[phone]", mPhone.getText().toString());
        } else {
            ToastUtil.showShort(this, "请输入手机");
            return;
        }
        if (!TextUtils.isEmpty(mETCode.getText())) {
            params.addBodyParameter("arr[code]", mETCode.getText().toString());
        } else {
            ToastUtil.showShort(this, "请输入验证码");
            return;
        }
        if (!TextUtils.isEmpty(mName.getText())) {
            params.addBodyParameter("arr[name]", mName.getText().toString());
        } else {
            ToastUtil.showShort(this, "请输入真实姓名");
            return;
        }
        // The progress dialog is dismissed at the start of onSuccess, before the null check.
        mProgressDialog.show();
        mSubmitHttpDao.addMessage(params, new HttpCallback<CommonBean>() {

            @Override
            public void onSuccess(final CommonBean data) {
                mProgressDialog.dismiss();
                if (data == null) {
                    return;
                }
                // Only code 200 gets the blocking result dialog with the returned record number;
                // OK closes the activity, and the neutral button copies the number to the
                // clipboard.
                if (data.getCode() == 200) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ComplaintActivity.this).setMessage("留言成功，单位回复后可收到短信提醒\n留言编号: " + data.getData()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNeutralButton("复制编号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clip == null) {
                                return;
                            }
                            clip.setPrimaryClip(ClipData.newPlainText(null, data.getData()));
                            ToastUtil.showShort(ComplaintActivity.this, "编号已复制");
                        }
                    }).create();
                    // Back and outside taps are both disabled, so the user must press OK to leave
                    // and cannot lose the record number by accident.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
                // The server message is toasted for every non-null response, so on success it
                // shows on top of the dialog.
                ToastUtil.showShort(ZApplication.getAppContext(), data.getMsg());

            }
        });
    }

    /**
     * Creates the output file first and passes its Uri as the capture output, so the camera writes
     * the photo to a known path instead of returning a thumbnail.
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 照相
            try {
                File file = TakePhotoUtils.getOutputImage();
                mCaptureUri = Uri.fromFile(file);
                if (mCaptureUri != null) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // 指定图片输出地址
                    intent.putExtra("output", mCaptureUri);
                    // Request code 7 matches the camera branch of onActivityResult.
                    startActivityForResult(intent, 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 为弹出窗口实现监听类
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 相册
            try {
                File file = TakePhotoUtils.getOutputImage();
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    TakePhotoUtils.pickFromGallary(ComplaintActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The source popup is closed on any result, including a cancelled one. The three request codes
     * then each update the related field, but only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSelectPopupWindow != null && mSelectPopupWindow.isShowing()) {
            mSelectPopupWindow.dismiss();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEPARTMENT_LIST:
                    if (data != null) {
                        // The department id is kept in the label's tag because submit reads it
                        // from there; if the extra is missing, the default 49 is used.
                        int id = data.getIntExtra("id", 49);
                        String title = data.getStringExtra("title");
                        mDepartment.setText(title);
                        mDepartment.setTag(id);
                    }
                    break;
                case 7: {

                    // Relies on mCaptureUri from takePhotoClick still being set; the photo is
                    // passed with 800 to scaleBitmap, and that method's returned file replaces the
                    // original path.
                    String filePath = TakePhotoUtils.getRealFilePath(this, mCaptureUri);
                    File file = TakePhotoUtils.scaleBitmap(filePath, 800);
                    filePath = file.getAbsolutePath();
                    mImgUri = Uri.parse(filePath);
                    // The label shows only the file name after the last slash; for example
                    // "/storage/pics/a.jpg" gives "a.jpg".
                    int index = filePath.lastIndexOf("/");
                    String name = filePath.substring(index + 1, filePath.length());
                    mChooseImg.setText(name);
                }
                break;
                // Same scaling and labelling as the camera branch, starting from the gallery Uri
                // instead of mCaptureUri.
                case 9:
                    if (data != null) {
                        // The Uri picked from the gallery becomes the selected image.
                        mImgUri = data.getData();
                        String filePath = TakePhotoUtils.getRealFilePath(this, mImgUri);
                        File file = TakePhotoUtils.scaleBitmap(filePath, 800);
                        filePath = file.getAbsolutePath();
                        mImgUri = Uri.parse(filePath);
                        int index = filePath.lastIndexOf("/");
                        String name = filePath.substring(index + 1, filePath.length());
                        mChooseImg.setText(name);
                    }
                    break;
            }
        }
    }

    /**
     * Maps the four radio ids to the type values 1–4 sent to the server; any other id, including
     * no selection, gives -1.
     */
    private int getCheckedType() {
        int type;
        RadioGroup group = (RadioGroup) findViewById(R.id.type_group);
        switch (group.getCheckedRadioButtonId()) {
            case R.id.type1:
                type = 1;
                break;
            case R.id.type2:
                type = 2;
                break;
            case R.id.type3:
                type = 3;
                break;
            case R.id.type4:
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Shows a non-cancelable notice and starts a three-second countdown on the agree button
     * through sHandler.
     */
    private void showNoticeDialog() {
        // The notice string is HTML markup, converted to styled text for the dialog message.
        String tip = String.format(getResources().getString(R.string.notice));
        Spanned spanned = Html.fromHtml(tip);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("驻马店网络问政平台留言须知").setMessage(spanned).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setPositiveButton("同意(3)", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // getButton is only valid after show(), which is why the countdown setup follows it; the
        // tag 3 ticks 3 → 2 → 1 → 0, and the button becomes clickable again on the fourth tick.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setClickable(false);
        positive.setTag(3);
        Message message = Message.obtain();
        message.what = REQUEST_DEPARTMENT_LIST;
        message.obj = positive;
        sHandler.sendMessageDelayed(message, 1000);

    }

    /**
     * Static so it is not tied to one activity instance; each message carries its target view in
     * obj and its remaining seconds in that view's tag.
     */
    private static Handler sHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == ComplaintActivity.REQUEST_IMG) {
                TextView textView = (TextView) msg.obj;
                if (textView != null) {
                    Integer time = (Integer) textView.getTag();
                    // A missing or non-positive tag ends the countdown by restoring the idle text
                    // and enabling the button; otherwise it decrements, shows the new value and
                    // schedules the next tick one second later.
                    if (time != null && time > 0) {
                        time = time - 1;
                        textView.setText("获取验证码(" + time + ")");
                        textView.setTag(time);
                        Message message = Message.obtain();
                        message.what = REQUEST_IMG;
                        message.obj = textView;
                        sHandler.sendMessageDelayed(message, 1000);
                    } else {
                        textView.setText("免费获取验证码");
                        textView.setEnabled(true);
                    }
                }
            } else {
                // Every non-REQUEST_IMG message is treated as the agree-button countdown, so obj
                // must be a Button.
                Button positive = (Button) msg.obj;
                if (positive != null) {
                    Integer time = (Integer) positive.getTag();
                    if (time != null && time > 0) {
                        time = time - 1;
                        positive.setText("同意(" + time + ")");
                        positive.setTag(time);
                        Message message = Message.obtain();
                        message.what = REQUEST_DEPARTMENT_LIST;
                        message.obj = positive;
                        sHandler.sendMessageDelayed(message, 1000);
                    } else {
                        positive.setText("同意");
                        positive.setClickable(true);
                    }
                }
            }
        }
    };

    /**
     * Called by SmsReciver with a parsed code; an empty code leaves any value already typed
     * unchanged.
     */
    @Override
    public void onGetCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            mETCode.setText(code);
        }
    }

    /**
     * Root of the SMS content provider; it is used both for registering the observer and for the
     * inbox query.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * Reads only the newest SMS from the last ten minutes. If it contains the platform keyword,
     * the first four-digit run is taken as the code.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        // 10 * 60 * 1000 = 600000 ms, so only messages whose date is within the last ten minutes
        // match.
        String where = " date > " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cursor = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cursor) {
            return;
        }
        try {
            // Only the first row is checked; with "date desc" ordering that is the most recent
            // message, and older matches are ignored.
            if (cursor.moveToNext()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (body.contains("驻马店网络问政")) {
                    try {
                        // Finds the first run of four digits anywhere in the body; in a body with
                        // a longer digit run, the first four digits of that run are taken.
                        String pattern = "\\d{4}";
                        Pattern r = Pattern.compile(pattern);
                        Matcher m = r.matcher(body);
                        if (m.find()) {
                            final String code = m.group();
                            if (!TextUtils.isEmpty(code)) {
                                // The UI update is posted to the main-thread handler because the
                                // observer's onChange does not run on the main thread. The
                                // observer is unregistered once a code is found, so later SMS no
                                // longer overwrite the field.
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mETCode.setText(code);
                                        getContentResolver().unregisterContentObserver(mSmsObserver);
                                    }
                                });
                            }
                        }
                    } catch (PatternSyntaxException pse) {
                        pse.printStackTrace();
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Inner class, so it can reach getSmsFromPhone and this activity's fields; it is created with
     * a null Handler in onCreate.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        /**
         * Each change under the SMS URI re-runs the inbox query; exceptions are caught here so a
         * failing query does not end the observer callback with an error.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            try {
                getSmsFromPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
