/*
 * Shows the signed-in account's profile and lets the user change the avatar, nickname and
 * signature, or log out. Every shown value is read from AccountUtils.getAccount() in refresh(),
 * which runs on each resume and after each successful server update. Text edits go through one
 * dialog that stores the input in mTempString and then runs a Runnable that sends it with
 * ProfileHttpDao. The avatar path chains camera or gallery intents through onActivityResult before
 * uploading. A response with code 0 updates the account object, saves it with
 * AccountUtils.saveUser() and redraws the screen.
 */
package com.alvozo.client.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.ProfileHttpDao;
import com.alvozo.client.ui.thirdpartyutils.tencent.QQUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.RoundImageView;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalInfoActivity extends BaseActivity {

    @ViewInject(R.id.account_type)
    TextView mAccountType;

    @ViewInject(R.id.nickname)
    TextView mNickName;

    @ViewInject(R.id.phone)
    TextView mPhone;

    @ViewInject(R.id.sex)
    TextView mSex;


    @ViewInject(R.id.message)
    TextView mMessage;

    @ViewInject(R.id.avatar)
    RoundImageView mAvatar;

    @ViewInject(R.id.logout)
    Button mLogout;

    private ProfileHttpDao mProfileHttpDao = ProfileHttpDao.getInstance();
    /**
     * Kept as a field so onActivityResult and showImage can dismiss the popup once the photo flow
     * ends or is cancelled.
     */
    private SelectPopupWindow mSelectPopupWindow;
    /**
     * Uri of the image file shared between the click listeners and onActivityResult; the camera
     * path replaces it with the Uri returned by cropImage.
     */
    private Uri mImgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        x.view().inject(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume, not only in onCreate, shows account changes made while
        // another screen was on top.
        refresh();
    }

    /**
     * Holds the dialog text for the Runnable run next; each Runnable copies it at once, so its
     * callback keeps the value that was sent.
     */
    private String mTempString;
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Each tap makes a new output file, and the camera writes the full image there
                // through EXTRA_OUTPUT.
                File file = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(file);
                if (mImgUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    // Request code 6 is not uploaded directly: onActivityResult first sends the
                    // photo to a 200x200 crop.
                    startActivityForResult(intent, 6);
                }
            } catch (Exception e) {
                // Failures are only printed; the popup stays open and no intent is started.
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                File file = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(file);
                if (mImgUri != null) {
                    // The gallery pick is cropped to 200x200 into mImgUri, and its result (code 8)
                    // goes straight to upload.
                    TakePhotoUtils.cropImageAsPick(PersonalInfoActivity.this, mImgUri, 200, 200, 8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Event({R.id.avatar_bar, R.id.nickname_bar, R.id.message_bar, R.id.back, R.id.logout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_bar:
                // A new popup is built on each tap and replaces the previous reference.
                mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
                break;

            case R.id.nickname_bar:
                showChangeProfileInfo("修改昵称", mNickName.getText().toString(), mRunnableChangeNickName);
                LogUtil.e(Utils.hidePhone(mNickName.getText().toString()));
                break;

            case R.id.message_bar:
                showChangeProfileInfo("修改签名", mMessage.getText().toString(), mRunnableChangeMessage);
                break;

            case R.id.back:
                finish();
                break;

            case R.id.logout:
                // Logout clears the current account, the saved direct-show user and the stored QQ
                // open id before closing the screen.
                AccountUtils.setAccount(null);
                AccountUtils.saveDirectShowUser("","","");
                QQUtils.setOpenId("","","0");
                finish();
                break;

            default:
                break;
        }
    }

    private void refresh() {
        // With no phone on the account, the field shows a prompt label instead of a number.
        if (TextUtils.isEmpty(AccountUtils.getAccount().getPhone())) {
            mPhone.setText("绑定手机");
        } else {
            mPhone.setText(AccountUtils.getAccount().getPhone());
        }
        // Without a photo URL the bundled default avatar is used; otherwise xUtils loads the URL
        // with the 60x60 circle options.
        if (TextUtils.isEmpty(AccountUtils.getAccount().getPhoto())) {
            mAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
        } else {
            x.image().bind(mAvatar, AccountUtils.getAccount().getPhoto(), MyApplication.sW60_H60_Circle_ImageOptions);
        }
        mNickName.setText(AccountUtils.getAccount().getNickname());
        mMessage.setText(AccountUtils.getAccount().getMsg());

        String sType = AccountUtils.getAccount().getType();
        // Account types "1" to "4" each map to a fixed label; any other value gets the fallback
        // label.
        String typeName = sType.equals("1") ? "手机号注册" :
                (sType.equals("2") ? "微信号注册" :
                        (sType.equals("3") ? "QQ号注册" :
                                (sType.equals("4") ? "新浪微博注册" : "未知")));
        mAccountType.setText(typeName);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, crop or pick closes the popup and leaves the avatar unchanged.
        if (resultCode != RESULT_OK) {
            if (mSelectPopupWindow != null) mSelectPopupWindow.dismiss();
            return;
        }
        // 3: crop finished, 6: camera photo taken, 8: picked from gallery and cropped
        switch (requestCode) {
            case 3:
                showImage(mImgUri);
                break;

            case 6:
                // Example: a camera result with code 6 starts a crop that writes into the Uri
                // returned here; that crop returns code 3, which uploads the same mImgUri.
                mImgUri = TakePhotoUtils.cropImage(this, mImgUri, 200, 200, 3);
                break;

            case 8:
                showImage(mImgUri);
                break;
        }
    }

    private void showImage(Uri mUri) {
        // Relies on mSelectPopupWindow having been set, since every path here starts from the
        // avatar popup.
        mSelectPopupWindow.dismiss();
        mProfileHttpDao.postAvatar(AccountUtils.getAccount().getPtuid(),
                mUri, new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null response is ignored with no message to the user.
                        if (jsonObject == null) return;
                        try {
                            if (jsonObject.getInt("code") == 0) {
                                // The new avatar URL comes from the response's "photo" field, not
                                // from the local file.
                                AccountUtils.getAccount().setPhoto(jsonObject.getString("photo"));
                                AccountUtils.saveUser();
                                refresh();
                            }
                            // The server's "Message" is shown whether or not the code was 0, so
                            // failures are reported too.
                            ToastUtil.showShort(ZApplication.getAppContext(), jsonObject.getString("Message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private Runnable mRunnableChangeNickName = new Runnable() {
        @Override
        public void run() {
            // Copied into a final local so the callback stores the nickname that was sent, even if
            // mTempString changes before the reply.
            final String nickname = mTempString;
            mProfileHttpDao.changeNickName(AccountUtils.getAccount().getPtuid(),
                    nickname, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (jsonObject == null) return;
                            try {
                                if (jsonObject.getInt("code") == 0) {
                                    // On success the locally sent nickname is saved, not a value
                                    // read back from the response.
                                    AccountUtils.getAccount().setNickname(nickname);
                                    AccountUtils.saveUser();
                                    refresh();
                                }
                                ToastUtil.showShort(ZApplication.getAppContext(), "昵称" + jsonObject.getString("Message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    };

    private Runnable mRunnableChangeMessage = new Runnable() {
        @Override
        public void run() {
            // Same flow as the nickname change, but for the signature field.
            final String message = mTempString;
            mProfileHttpDao.changeMessage(AccountUtils.getAccount().getPtuid(),
                    message, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (jsonObject == null) return;
                            try {
                                if (jsonObject.getInt("code") == 0) {
                                    AccountUtils.getAccount().setMsg(message);
                                    AccountUtils.saveUser();
                                    refresh();
                                }
                                ToastUtil.showShort(ZApplication.getAppContext(), "签名" + jsonObject.getString("Message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    };

    /**
     * Shows an edit dialog prefilled with the current value, all text selected so typing replaces
     * it; OK stores the text and runs the given Runnable.
     */
    private void showChangeProfileInfo(String title, String oldString, final Runnable runnable) {
        final EditText et = new EditText(this);
        et.setText(oldString);
        et.selectAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty input closes the dialog without sending any request.
                if (TextUtils.isEmpty(et.getText())) return;
                mTempString = et.getText().toString();
                runnable.run();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setTitle(title);
        builder.setView(et);
        builder.create().show();
    }

}
