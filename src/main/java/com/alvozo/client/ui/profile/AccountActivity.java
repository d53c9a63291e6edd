/*
 * Runs the account screen: it shows who is logged in, opens other screens from its rows, and sends
 * an invite code or checks for a newer app version over the network. onCreate sets the layout,
 * binds the annotated views and click handler through xUtils injection, and hides the invite
 * section once a code has been accepted. onResume redraws the avatar and name from AccountUtils on
 * every return. onActivityResult handles the two login flows started with request codes, and the
 * version check hands newer builds to showDownloadDialog, which downloads at once on Wi-Fi or asks
 * first on other networks.
 */
package com.alvozo.client.ui.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.InviteCodeDao;
import com.alvozo.client.net.dao.VersionHttpDao;
import com.alvozo.client.ui.directshow.DirectShowActivity;
import com.alvozo.client.ui.main.AboutActivity;
import com.alvozo.client.ui.main.FavouriteActivity;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.QRCodeActivity;
import com.alvozo.client.ui.main.SettingActivity;
import com.alvozo.client.ui.main.SubscribeActivity;
import com.alvozo.client.ui.main1.MessageActivity;
import com.alvozo.client.ui.main1.MyFollowZhuboActivity;
import com.alvozo.client.ui.utils.DownloadUtils;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.AppConfig;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.RoundImageView;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AccountActivity extends BaseActivity {

    /**
     * Shared singleton for the version check, fetched once when the activity is constructed.
     */
    private VersionHttpDao mVersionHttpDao;
    /**
     * Marks a login started from the avatar, so the result can redraw the header from the returned
     * extras.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Marks a login started from the live-show row, so a successful result can repeat that row's
     * click.
     */
    private static final int REQUEST_CODE_FOR_DIRECTSHOW = 101;
    /**
     * Held in a field because the dialog's own button listeners dismiss it; it is assigned before
     * the dialog is shown, so it is set by the time either button can be pressed.
     */
    private AlertDialog mUpdateDialog;
    @ViewInject(R.id.avatar)
    RoundImageView mAvatar;
    @ViewInject(R.id.name)
    TextView mName;
    @ViewInject(R.id.version_name)
    TextView mVersionName;
    @ViewInject(R.id.arrow_anim)
    View mArrowAnim;
    @ViewInject(R.id.invite_layout)
    View mInviteLayout;
    @ViewInject(R.id.scrollRoot)
    ScrollView mScrollView;
    @ViewInject(R.id.invide_code)
    EditText mInviteCode;


    public AccountActivity() {
        mVersionHttpDao = VersionHttpDao.getInstance();
    }

    /**
     * The annotation binds every listed id to this method during the xUtils inject call in
     * onCreate, and the switch then dispatches on the tapped view's id. Most rows that need an
     * account show a login prompt and start LoginActivity without waiting for a result. Avatar and
     * live show use startActivityForResult instead, so onActivityResult can finish what the tap
     * began.
     */
    @Event(value = {R.id.avatar, R.id.history, R.id.favourite, R.id.subscribe, R.id.setting, R.id.clear_cache, R.id.about, R.id.feedback, R.id.version, R.id.message,
            R.id.myfollowzhubo, R.id.myshow, R.id.qrcode, R.id.back, R.id.invite, R.id.sumit_invitecode})
    private void onClick(View view) {
        switch (view.getId()) {
            // The history row is wired to the brightness toggle, not to a screen.
            case R.id.history:
                changeAppBrightness();
                break;
            case R.id.favourite:
                if (AccountUtils.getAccount() != null) {
                    startActivity(new Intent(AccountActivity.this, FavouriteActivity.class));
                } else {
                    ToastUtil.showShort(AccountActivity.this, "请先登录");
                    startActivity(new Intent(AccountActivity.this, LoginActivity.class));
                }
                break;
            case R.id.subscribe:
                if (AccountUtils.getAccount() != null) {
                    startActivity(new Intent(AccountActivity.this, SubscribeActivity.class));
                } else {
                    ToastUtil.showShort(AccountActivity.this, "请先登录");
                    startActivity(new Intent(AccountActivity.this, LoginActivity.class));
                }
                break;
            // Both ids fall through to the same case, so clear cache and setting open the same
            // screen.
            case R.id.clear_cache:
            case R.id.setting:
                startActivity(new Intent(AccountActivity.this, SettingActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(AccountActivity.this, AboutActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(AccountActivity.this, FeedbackActivity.class));
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.avatar:
                if (AccountUtils.getAccount() != null) {
                    startActivity(new Intent(AccountActivity.this, PersonalInfoActivity.class));
                } else {
                    startActivityForResult(new Intent(AccountActivity.this, LoginActivity.class), REQUEST_CODE);
                }
                break;
            case R.id.message:
                if (AccountUtils.getAccount() != null) {
                    startActivity(new Intent(AccountActivity.this, MessageActivity.class));
                } else {
                    ToastUtil.showShort(AccountActivity.this, "请先登录");
                    startActivity(new Intent(AccountActivity.this, LoginActivity.class));
                }
                break;
            case R.id.myfollowzhubo:
                if (AccountUtils.getAccount() != null) {
                    startActivity(new Intent(AccountActivity.this, MyFollowZhuboActivity.class));
                } else {
                    ToastUtil.showShort(AccountActivity.this, "请先登录");
                    startActivity(new Intent(AccountActivity.this, LoginActivity.class));
                }
                break;

            case R.id.myshow:
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(AccountActivity.this, "请先登录!");
                    startActivityForResult(new Intent(AccountActivity.this, LoginActivity.class), REQUEST_CODE_FOR_DIRECTSHOW);
                } else {
                    startActivity(new Intent(AccountActivity.this, DirectShowActivity.class));
                }
                break;

            case R.id.sumit_invitecode:
                // The device's push registration id is sent with the code. An empty code or id
                // stops the request, each with its own toast.
                String inviteCode = mInviteCode.getText().toString();
                String regId = JPushInterface.getRegistrationID(getApplicationContext());
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtil.showShort(getApplicationContext(), "请输入邀请码");
                } else if (TextUtils.isEmpty(regId)) {
                    ToastUtil.showShort(getApplicationContext(), "获取设备ID失败，不能提交邀请码");
                } else {
                    // The outer try catches failures from getVersionName or getVersionCode while
                    // the request arguments are built; in that case no request is sent.
                    try {
                        InviteCodeDao inviteCodeDao = InviteCodeDao.getInstance();
                        inviteCodeDao.bindInvite(regId, inviteCode, getVersionName(), getVersionCode() + "", new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                try {
                                    // Only a code of 1 counts as accepted. The flag written here
                                    // is the one onCreate reads, so the invite rows stay hidden on
                                    // later visits. The server's Message is shown for any code, so
                                    // rejections reach the user too.
                                    if(object.getInt("code") == 1) {
                                        SPUtils.getPre("invite_code").edit().putBoolean("key_invite_code", true).apply();
                                        findViewById(R.id.last_divider).setVisibility(View.GONE);
                                        findViewById(R.id.invite).setVisibility(View.GONE);
                                        findViewById(R.id.invite_layout).setVisibility(View.GONE);
                                    }
                                    String message = object.getString("Message");
                                    ToastUtil.showShort(getApplicationContext(), message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.invite:
                // Rotation is 0 only while the panel is closed. Any other angle, even one partway
                // through the opening animation, counts as open, so a tap during that animation
                // hides the panel.
                if (mArrowAnim.getRotation() != 0) {
                    hideInvite();
                } else {
                    showInvite();
                }
                break;

            case R.id.qrcode: {
                // The shared element name must match the one QRCodeActivity uses for its icon for
                // the transition to connect the two views.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(AccountActivity.this, view.findViewById(R.id.qrcode_icon), "view:qrcode");
                ActivityCompat.startActivity(AccountActivity.this, new Intent(AccountActivity.this, QRCodeActivity.class), compat.toBundle());
            }
            break;

            case R.id.version:
                mVersionHttpDao.getVersion(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null body ends the check silently. A missing key, a non-integer
                        // version, or a failure reading the installed version code all show the
                        // error toast instead.
                        if (object == null) {
                            return;
                        }
                        try {
                            int lastCode = object.getInt("version");
                            String downloadUrl = object.getString("link");
                            String message = object.getString("smalltext");
                            // An update is offered only when the server's code is strictly
                            // greater. For example, installed 41 against server 42 offers it; 42
                            // against 42 reports the latest version.
                            if (getVersionCode() < lastCode) {
                                showDownloadDialog(lastCode, downloadUrl, message);
                            } else {
                                ToastUtil.showShort(getApplicationContext(), "已是最新版本");
                            }
                        } catch (Exception e) {
                            ToastUtil.showShort(getApplicationContext(), "获取、比较版本信息错误!");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Opens the invite panel: the arrow turns from 0 to 90 degrees while the panel slides down
     * 45dp and fades in over the same linear timing.
     */
    private void showInvite() {
        ObjectAnimator.ofFloat(mArrowAnim, "rotation", 0, 90).start();

        ObjectAnimator a = ObjectAnimator.ofFloat(mInviteLayout, "translationY",
                -DensityUtil.dip2px(45), 0);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mInviteLayout, "alpha", 0, 1);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(a, a2);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start, not the end, so the slide and fade can be seen.
                mInviteLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scrolling only after the animation ends brings the fully placed panel, the last
                // item in the scroll view, into view.
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Reverses showInvite: the arrow returns to 0 while the panel slides up 45dp and fades out.
     */
    private void hideInvite() {
        ObjectAnimator.ofFloat(mArrowAnim, "rotation", 90, 0).start();

        ObjectAnimator a = ObjectAnimator.ofFloat(mInviteLayout, "translationY",
                0, -DensityUtil.dip2px(45));
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mInviteLayout, "alpha", 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(a, a2);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed from layout only after the fade ends. Doing it earlier would
                // cut the animation and shift the rows below at once.
                mInviteLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is applied only on API 21 and later.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Utils.translucentStatusBar(this, true);
        }

        setContentView(R.layout.activity_account);
        // Injection has to follow setContentView, because it looks the annotated ids up in the
        // inflated layout and registers the click handler there.
        x.view().inject(this);
        ((TextView)findViewById(R.id.title)).setText("账户");

        // Reads the flag written after an accepted invite code and hides the divider, toggle row
        // and panel together.
        if (SPUtils.getPre("invite_code").getBoolean("key_invite_code", false)) {
            findViewById(R.id.last_divider).setVisibility(View.GONE);
            findViewById(R.id.invite).setVisibility(View.GONE);
            findViewById(R.id.invite_layout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from login, logout or profile editing shows the
        // current account without a separate refresh.
        if (AccountUtils.getAccount() == null) {
            mAvatar.setImageResource(R.drawable.ic_avatar);
            mName.setText("请登录");
        } else {
            x.image().bind(mAvatar, AccountUtils.getAccount().getPhoto(), MyApplication.sW60_H60_Circle_ImageOptions);
            mName.setText(AccountUtils.getAccount().getNickname());
        }

        // If the package lookup fails, the version label keeps whatever text it had.
        try {
            mVersionName.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // A cancelled login or a result without data leaves the header unchanged. Otherwise
            // the photo and nickname extras are drawn directly.
            if (resultCode == RESULT_OK && data != null) {
                x.image().bind(mAvatar, data.getStringExtra("photo"), MyApplication.sW60_H60_Circle_ImageOptions);
                mName.setText(data.getStringExtra("nickname"));
            }
        } else if (requestCode == REQUEST_CODE_FOR_DIRECTSHOW) {
            if (resultCode == RESULT_OK) {
                // Replaying the click checks the account again. After a successful login it opens
                // DirectShowActivity; if there is still no account it prompts to log in again.
                onClick(findViewById(R.id.myshow));
            }
        }
    }

    /**
     * Both version helpers ask the package manager about this app's own package. They pass any
     * failure on to the caller, which is why every call site wraps them in try blocks.
     */
    private String getVersionName() throws Exception {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }

    private int getVersionCode() throws Exception {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    private void showDownloadDialog(final int lastCode, final String link, String message) {

        // 当前版本
        int versionCode = 0;
        try {
            versionCode = getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String networkType = com.alvozo.z.common.Utils.getNetworkType(this);
        // On Wi-Fi the download starts without asking. The file name carries the new version code,
        // so for server code 42 it is saved as alvozo_news_42.apk under the download folder of the
        // default save path.
        if (networkType.equalsIgnoreCase("wifi")) {
            // 判断当前网络是不是wifi
            DownloadUtils.startDownload(link, AppConfig.DEFAULT_SAVE_PATH + "/download/alvozo_news_" + lastCode + ".apk");
            ToastUtil.showShort(this, "检测到新版本，WIFI 下载中...");
        } else {
            // On other networks the server's message text is shown in a custom dialog, and nothing
            // downloads unless update is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            builder.setView(view);

            TextView tvMsg = (TextView) view.findViewById(R.id.message);
            tvMsg.setText(message);

            view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes to the same path as the Wi-Fi branch, so both ways of updating
                    // produce the same file.
                    DownloadUtils.startDownload(link, AppConfig.DEFAULT_SAVE_PATH + "/download/alvozo_news_" + lastCode + ".apk");
                    mUpdateDialog.dismiss();
                }

            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateDialog.dismiss();
                }
            });
            mUpdateDialog = builder.create();
            mUpdateDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            // Touching outside the dialog cancels it, the same as pressing cancel.
            mUpdateDialog.setCanceledOnTouchOutside(true);
            mUpdateDialog.show();
        }
    }

    /**
     * Toggles the window brightness between fully dark and the system setting.
     */
    public void changeAppBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // BRIGHTNESS_OVERRIDE_NONE means the window follows the system setting. Any other value,
        // including a partial override set elsewhere, counts as dark, so the next call clears it.
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            lp.screenBrightness = 0;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }

        // The edited attributes take effect only once they are passed back through setAttributes.
        window.setAttributes(lp);
    }
}
