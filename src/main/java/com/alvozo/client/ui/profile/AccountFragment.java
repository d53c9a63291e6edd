/*
 * Drives the account tab of the client: it shows the signed-in user's avatar and nickname or a
 * login prompt, sends taps on the menu rows to other screens, submits an invite code, checks for a
 * newer app build and toggles window brightness. xUtils injects the annotated views in
 * onViewInited and binds the listed click ids to onClick. Most rows just start an activity, while
 * rows that need an account check AccountUtils first and send the user to LoginActivity. onResume
 * refreshes the header each time the tab returns, and onActivityResult either fills the header or
 * resumes the live-show row after a login. Whether the invite section shows is stored in shared
 * preferences, and the version check ends in a background download on Wi-Fi or a confirm dialog
 * otherwise.
 */
package com.alvozo.client.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.HistoryActivity;
import com.alvozo.client.ui.main1.MyFollowZhuboActivity;
import com.alvozo.client.ui.utils.DownloadUtils;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.common.AppConfig;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.Utils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.RoundImageView;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AccountFragment extends BaseFragment {
    /**
     * Request code for a login started from the avatar or login row; onActivityResult uses it to
     * fill the header from the returned extras.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Request code for a login started from the live-show row, so that a successful login replays
     * that row's click.
     */
    private static final int REQUEST_CODE_FOR_DIRECTSHOW = 101;
    /**
     * Shared instance used only by the version row to ask the server for the latest build.
     */
    private VersionHttpDao mVersionHttpDao = VersionHttpDao.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @ViewInject(R.id.arrow_anim)
    View mArrowAnim;

    @ViewInject(R.id.invide_code)
    EditText mInviteCode;

    @ViewInject(R.id.name)
    TextView mName;

    @ViewInject(R.id.scrollRoot)
    ScrollView mScrollView;

    @ViewInject(R.id.avatar)
    RoundImageView mAvatar;

    @ViewInject(R.id.version_name)
    TextView mVersionName;

    @ViewInject(R.id.invite_layout)
    View mInviteLayout;

    /**
     * Root view kept after injection so that later callbacks, including network responses, can
     * look up views that have no field.
     */
    private View mRoot;

    @Override
    protected void onViewInited(View root) {
        // Injection must come first: it fills the @ViewInject fields and binds the @Event handler.
        x.view().inject(this, root);
        mRoot = root;

        // This flag is written after the server accepts an invite code. Once it is true, the
        // divider, invite row and invite layout are hidden each time the view is built.
        boolean isInvite = SPUtils.getPre("invite_code").getBoolean("key_invite_code", false);
        if (isInvite) {
            mRoot.findViewById(R.id.last_divider).setVisibility(View.GONE);
            mRoot.findViewById(R.id.invite).setVisibility(View.GONE);
            mRoot.findViewById(R.id.invite_layout).setVisibility(View.GONE);
        }
    }


    /**
     * xUtils sends clicks on these ids here. A new row needs its id added to this list as well as
     * a case below, or taps on it never arrive.
     */
    @Event({R.id.back, R.id.avatar, R.id.setting, R.id.version, R.id.about, R.id.feedback, R.id.login, R.id.qrcode, R.id.invite,
            R.id.clear_cache, R.id.history, R.id.subscribe, R.id.favourite, R.id.juzhen, R.id.sumit_invitecode, R.id.myfollowzhubo, R.id.myshow})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.avatar:
            case R.id.login:
                // Avatar and login share this branch. A logged-out user gets LoginActivity started
                // for a result so the header can be filled on return; a logged-in user gets the
                // profile details.
                if (AccountUtils.getAccount() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                }
                break;
            case R.id.setting:
            // The settings and clear-cache rows both open the same settings screen.
            case R.id.clear_cache:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.qrcode: {
                // The scene transition shares the row's inner qrcode_icon view with QRCodeActivity
                // under the transition name view:qrcode; the target's view must carry that name
                // for the animation to match.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation
                        (getActivity(), v.findViewById(R.id.qrcode_icon), "view:qrcode");
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                ActivityCompat.startActivity(getActivity(), intent, compat.toBundle());
                break;
            }
            case R.id.history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.subscribe:
                // A logged-out user gets a login toast and LoginActivity started without a result,
                // so after logging in they must tap the row again. The favourite and
                // followed-streamer rows behave the same way.
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(getContext(), "请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SubscribeActivity.class));
                }
                break;
            case R.id.favourite:
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(getContext(), "请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), FavouriteActivity.class));
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.juzhen: {
                // Opens the in-app web view on a fixed address passed in the url extra.
                Intent JZUrl = new Intent(getActivity(), WebViewActivity.class);
                JZUrl.putExtra("url", "http://media-center.example/");
                startActivity(JZUrl);
            }
            break;
            //直播秀
            case R.id.myshow:
                // Unlike the other guarded rows, this one starts login for a result, and
                // onActivityResult replays this click once it returns RESULT_OK.
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(getContext(), "请先登录!");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_FOR_DIRECTSHOW);
                } else {
                    startActivity(new Intent(getActivity(), DirectShowActivity.class));
                }
                break;
            case R.id.myfollowzhubo:
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(getContext(), "请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyFollowZhuboActivity.class));
                }
                break;
            case R.id.sumit_invitecode:
                // Submitting needs both a non-empty code and a JPush registration ID; if either is
                // missing, a toast is shown and nothing is sent.
                String mCodeystr = mInviteCode.getText().toString();
                String RegId = JPushInterface.getRegistrationID(getContext());
                if (!TextUtils.isEmpty(mCodeystr)) {
                    if (!TextUtils.isEmpty(RegId)) {
                        try {
                            // The app's version name and code are sent along with the code.
                            // getVersionName or getVersionCode can throw, and the surrounding
                            // catch only prints the error.
                            InviteCodeDao.getInstance().bindInvite(RegId, mCodeystr, getVersionName(), getVersionCode() + "", new HttpCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    try {
                                        // Only code 1 counts as accepted. The flag is saved with
                                        // apply, which writes to disk asynchronously, and the
                                        // three invite views are hidden at once rather than on the
                                        // next creation. Any other code leaves them visible, and
                                        // the server's Message is shown in both cases.
                                        if (jsonObject.getInt("code") == 1) {
                                            //隐藏邀请码布局
                                            SPUtils.getPre("invite_code").edit().putBoolean("key_invite_code", true).apply();
                                            mRoot.findViewById(R.id.last_divider).setVisibility(View.GONE);
                                            mRoot.findViewById(R.id.invite).setVisibility(View.GONE);
                                            mRoot.findViewById(R.id.invite_layout).setVisibility(View.GONE);
                                        }
                                        String message = jsonObject.getString("Message");
                                        ToastUtil.showShort(getContext(), message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(getContext(), "获取设备ID失败，不能提交邀请码");
                    }
                } else {
                    ToastUtil.showShort(getContext(), "请输入邀请码");
                }
                break;
            case R.id.version:
                // The response must carry version, link and smalltext. A missing key or a failing
                // version lookup lands in the catch and shows an error toast, while a null
                // response is ignored silently.
                mVersionHttpDao.getVersion(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject == null) return;
                        try {
                            final int lastCode = jsonObject.getInt("version");
                            final String link = jsonObject.getString("link");
                            final String smalltext = jsonObject.getString("smalltext");
                            int currCode = getVersionCode();
                            // This compares integer version codes, not names. With an installed
                            // code of 12 and a server version of 13, the download path runs; 13
                            // against 13 just reports that the app is current.
                            if (currCode < lastCode) {
                                showDownloadDialog(lastCode, link, smalltext);
                            } else {
                                ToastUtil.showShort(getContext(), "已是最新版本");
                            }
                        } catch (Exception e) {
                            ToastUtil.showShort(getContext(), "获取、比较版本信息错误!");
                        }
                    }
                });
                break;
            case R.id.invite:
                // Any non-zero angle, including one left mid-animation by a quick second tap,
                // counts as open and collapses the section.
                if (mArrowAnim.getRotation() != 0) {
                    hideInvite();
                } else {
                    showInvite();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expands the invite section. The arrow turns from 0 to 90 degrees on its own animator, while
     * the layout slides down from 45 dp above its place and fades in, both linearly and together.
     * With dip2px(45) at a density of 2.0, the start offset is -90 px.
     */
    private void showInvite() {
        ObjectAnimator arrowRotation = ObjectAnimator.ofFloat(mArrowAnim, "rotation", 0, 90);
        arrowRotation.start();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mInviteLayout, "translationY", -DensityUtil.dip2px(45), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mInviteLayout, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(translationY, alpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The layout is made visible when the animation starts, since a previous collapse
                // may have left it GONE.
                mInviteLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After expanding, the scroll view jumps to the bottom so the revealed input is on
                // screen.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * The exact reverse of showInvite: the arrow goes from 90 to 0, and the layout slides up by
     * the same 45 dp and fades out.
     */
    private void hideInvite() {
        ObjectAnimator arrowRotation = ObjectAnimator.ofFloat(mArrowAnim, "rotation", 90, 0);
        arrowRotation.start();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mInviteLayout, "translationY", 0, -DensityUtil.dip2px(45));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mInviteLayout, "alpha", 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(translationY, alpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is set only at the end so the fade stays visible, and it also frees the
                // layout's space.
                mInviteLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountUtils.getAccount() == null) {
            // Logged out: the placeholder avatar and text are set but hidden, and the login layout
            // is shown in their place.
            mAvatar.setImageResource(R.drawable.ic_avatar);
            mName.setText("请登录");
            mAvatar.setVisibility(View.INVISIBLE);
            mName.setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        } else {
            // Logged in: the photo and nickname come from the current account, and the login
            // layout is hidden with INVISIBLE, which keeps its space in the layout.
            x.image().bind(mAvatar, AccountUtils.getAccount().getPhoto(), MyApplication.sW60_H60_Circle_ImageOptions);
            mName.setText(AccountUtils.getAccount().getNickname());

            mAvatar.setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.login_layout).setVisibility(View.INVISIBLE);

            // Binds the same photo again one second later through the avatar's message queue; the
            // runnable reads AccountUtils again when it runs.
            mAvatar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    x.image().bind(mAvatar, AccountUtils.getAccount().getPhoto(), MyApplication.sW60_H60_Circle_ImageOptions);
                }
            }, 1000);
        }
        // A failed package lookup leaves the previous version text in place.
        try {
            mVersionName.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header is filled straight from the photo and nickname extras returned by
        // LoginActivity; a cancelled login or missing data leaves it unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                x.image().bind(mAvatar, data.getStringExtra("photo"), MyApplication.sW60_H60_Circle_ImageOptions);
                mName.setText(data.getStringExtra("nickname"));

                mAvatar.setVisibility(View.VISIBLE);
                mName.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_CODE_FOR_DIRECTSHOW) {
            // Replays the live-show click with the real view so it goes through the same account
            // check, which now opens DirectShowActivity if the login took effect.
            if (resultCode == Activity.RESULT_OK) onClick(mRoot.findViewById(R.id.myshow));
        }
    }

    /**
     * Both version helpers read this app's PackageInfo with no flags; a NameNotFoundException from
     * PackageManager is passed on to the caller.
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
        return packageInfo.versionName;
    }

    private int getVersionCode() throws Exception {
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
        return packageInfo.versionCode;
    }

    /**
     * Chooses how to fetch the new build from the network type. On Wi-Fi it starts the download at
     * once; otherwise it asks first with a dialog that shows the server's message.
     */
    private void showDownloadDialog(int lastCode, String download, String message) {
        int currCode = 0;
        try {
            currCode = getVersionCode();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        String NetworkStatus = Utils.getNetworkType(getActivity());
        if (NetworkStatus.equalsIgnoreCase("wifi")) {
            // The file is named after the server's version code, so version 13 is saved as
            // news_app_13.apk under the download folder of AppConfig.DEFAULT_SAVE_PATH.
            DownloadUtils.startDownload(download, AppConfig.DEFAULT_SAVE_PATH + "/download/" + "news_app_" + lastCode + ".apk");
            ToastUtil.showShort(getContext(), "检测到新版本，WIFI 下载中...");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
            builder.setView(view);
            TextView textView = (TextView) view.findViewById(R.id.message);
            textView.setText(message);

            // Copy of lastCode for the anonymous listener. Both buttons dismiss through
            // mUpdateDialog, which is assigned below before show, so it is set by the time either
            // button can be clicked.
            final int finalLastCode = lastCode;
            view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadUtils.startDownload(download, AppConfig.DEFAULT_SAVE_PATH + "/download/" + "news_app_" + finalLastCode + ".apk");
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
            // The window animation style is applied to the created dialog before it is shown;
            // tapping outside also dismisses it.
            mUpdateDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mUpdateDialog.setCanceledOnTouchOutside(true);
            mUpdateDialog.show();
        }
    }

    /**
     * Toggles the host activity's window brightness. BRIGHTNESS_OVERRIDE_NONE, which means follow
     * the system setting, switches to 0, the dimmest override; any other value, including a custom
     * level, switches back to following the system. It needs an attached activity, because
     * getActivity() is dereferenced directly.
     */
    public void changeAppBrightness() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            lp.screenBrightness = 0;
        } else {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        window.setAttributes(lp);
    }

    /**
     * The update dialog is kept in a field so the button listeners created before it can dismiss
     * it; each non-Wi-Fi check replaces it with a new one.
     */
    private AlertDialog mUpdateDialog;
}
