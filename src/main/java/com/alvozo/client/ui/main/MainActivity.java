/*
 * Hosts five tab fragments in one container and switches between them by showing one and hiding
 * the rest. A TextSwitcher is both the middle bottom-bar tab and a label that animates between a
 * two-line brand title and the home-page string. onCreate loads the animations, adds the
 * fragments, selects the middle tab through onClick, and asks the version service for the latest
 * release, offering a download dialog when it is newer. The back key is handled in order: video
 * player first, then the switcher label, then landscape, and finally an exit dialog. Switching
 * tabs or pausing sends a local "stop_video" broadcast.
 */
package com.alvozo.client.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvozo.client.R;
import com.alvozo.client.actives.PopUp;
import com.alvozo.client.actives.ServiceProviderActivity;
import com.alvozo.client.net.dao.VersionHttpDao;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.client.ui.utils.DownloadUtils;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.AppConfig;
import com.alvozo.z.common.DataCleanManager;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * app主页内容
 */
public class MainActivity extends BaseShareActivity implements ViewSwitcher.ViewFactory {

    @ViewInject(R.id.main_pager)
    TextSwitcher mMainPager;
    /**
     * The order matters: indices 0 to 4 match the five bottom-bar ids in onClick, and index 2 is
     * cast to MainPagerFragment.
     */
    private List<BaseFragment> mTabs;
    /**
     * The "Rev" pair animates the change to the home-page string, and the plain pair animates the
     * change back to the brand label.
     */
    private Animation mMainInRev;
    private Animation mMainOutRev;
    private Animation mMainIn;
    private Animation mMainOut;
    /**
     * Built on the first back press that reaches it, then reused.
     */
    private AlertDialog mExitDialog;
    /**
     * Created again on every showDownloadDialog call. The dialog's buttons dismiss whichever
     * instance this field holds.
     */
    private AlertDialog mUpdateDialog;
    private VersionHttpDao mVersionHttpDao;

    public MainActivity() {
        mTabs = new ArrayList<BaseFragment>();
        mVersionHttpDao = VersionHttpDao.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null gives the superclass no saved state, so initData adds a fresh set of
        // fragments each time.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Must run before mMainPager is touched; it also binds the @Event click handler.
        x.view().inject(this);
        // The factory must be set before setCurrentText, because the switcher builds its two
        // TextViews through makeView.
        mMainPager.setFactory(this);
        mMainInRev = AnimationUtils.loadAnimation(this, R.anim.mainpager_in_rev);
        mMainOutRev = AnimationUtils.loadAnimation(this, R.anim.mainpager_out_rev);
        mMainIn = AnimationUtils.loadAnimation(this, R.anim.mainpager_in);
        mMainOut = AnimationUtils.loadAnimation(this, R.anim.mainpager_out);
        mMainPager.setInAnimation(mMainInRev);
        mMainPager.setOutAnimation(mMainOutRev);
        mMainPager.setCurrentText("广视\n融媒");
        ((TextView) mMainPager.getCurrentView()).setTextColor(Color.parseColor("#cc0000"));
        initData();
        // Only onSuccess is overridden, so a failed request leaves the screen unchanged.
        mVersionHttpDao.getVersion(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object == null) {
                    return;
                }
                try {
                    int version = object.getInt("version");
                    final String link = object.getString("link");
                    String smallText = object.getString("smalltext");
                    // Example: with installed versionCode 12, a remote version of 13 opens the
                    // dialog, while 12 or lower returns quietly.
                    if (getVersionCode() >= version) {
                        return;
                    }
                    showDownloadDialog(version, link, smallText);
                } catch (Exception e) {
                    ToastUtil.showShort(getApplicationContext(), "获取、比较版本信息错误!");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells in-process receivers to stop video playback whenever the activity leaves the
        // foreground.
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("stop_video"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the bottom bar and switcher are GONE. onKeyDown reads the switcher's
        // visibility to detect this state.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            findViewById(R.id.main_bottombar).setVisibility(View.GONE);
            findViewById(R.id.main_pager).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_bottombar).setVisibility(View.VISIBLE);
            findViewById(R.id.main_pager).setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        VideoFMFragment video = new VideoFMFragment();
        PoliticsAffairFragment politic = new PoliticsAffairFragment();
        MainPagerFragment mainpager = new MainPagerFragment();
        DirectFragment direct = new DirectFragment();
        InteractionFragment interaction = new InteractionFragment();
        mTabs.add(video);
        mTabs.add(politic);
        mTabs.add(mainpager);
        mTabs.add(direct);
        mTabs.add(interaction);
        // Fragments are added once and stay attached; later tab changes only show or hide them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_view, video, "video");
        transaction.add(R.id.content_view, politic, "politicslib");
        transaction.add(R.id.content_view, mainpager, "mainpager");
        transaction.add(R.id.content_view, direct, "politicsaffair");
        transaction.add(R.id.content_view, interaction, "interaction");
        // commit is asynchronous, so the show/hide transaction queued by initTabIndicator runs
        // after these adds.
        transaction.commit();
        initTabIndicator();
    }

    /**
     * 初始化底部Tabindicator
     */
    private void initTabIndicator() {
        // Simulates a tap on the middle tab: it is marked selected, fragment 2 is shown and reset,
        // and all other fragments are hidden.
        onClick(mMainPager);
    }

    @Override
    public View makeView() {
        // Called by the TextSwitcher for each of its two children, each filling the switcher with
        // bold, centred text.
        TextView tv = new TextView(MainActivity.this);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return tv;
    }


    /**
     * xUtils routes clicks on these five ids here; initTabIndicator and onKeyDown also call it
     * directly.
     */
    @Event(value = {R.id.video, R.id.politics_affair, R.id.main_pager, R.id.directshow, R.id.peoplevoice})
    private void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LinearLayout bottombar = (LinearLayout) findViewById(R.id.main_bottombar);
        // Clears every bottom-bar child so that only v ends up selected.
        for (int i = 0; i < bottombar.getChildCount(); i++) {
            bottombar.getChildAt(i).setSelected(false);
        }
        v.setSelected(true);
        String currentText = ((TextView) mMainPager.getCurrentView()).getText().toString();
        // Moving to any other tab turns the label into the home-page string in dark text, unless
        // it already shows it.
        if (v.getId() != R.id.main_pager && !currentText.equals(getString(R.string.mainpager))) {
            mMainPager.setInAnimation(mMainInRev);
            mMainPager.setOutAnimation(mMainOutRev);
            mMainPager.setText(getString(R.string.mainpager));
            ((TextView) mMainPager.getCurrentView()).setTextColor(Color.parseColor("#272636"));
        }
        switch (v.getId()) {
            case R.id.video:
                showFragment(transaction, 0);
                break;
            case R.id.politics_affair:
                showFragment(transaction, 1);
                break;
            case R.id.main_pager:
                showFragment(transaction, 2);
                // Tapping the middle tab while the label shows the home-page string swaps back to
                // the red brand label. If the brand label is already shown, the label stays and
                // only the page is reset.
                if (currentText.equals(getString(R.string.mainpager))) {
                    mMainPager.setInAnimation(mMainIn);
                    mMainPager.setOutAnimation(mMainOut);
                    mMainPager.setText("广视\n融媒");
                    ((TextView) mMainPager.getCurrentView()).setTextColor(Color.parseColor("#cc0000"));
                }
                ((MainPagerFragment) mTabs.get(2)).resetPage();
                break;
            case R.id.directshow:
                showFragment(transaction, 3);
                break;
            case R.id.peoplevoice:
                showFragment(transaction, 4);
                break;
            default:
                break;
        }
        // One commit applies all the show and hide calls together.
        transaction.commit();
        // Any tab tap, including a repeat tap on the current tab, stops video playback.
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("stop_video"));
    }


    /**
     * Shows exactly one fragment for an index from 0 to 4. Any other index hides them all.
     */
    private void showFragment(FragmentTransaction transaction, int index) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == index) {
                transaction.show(mTabs.get(index));
            } else {
                transaction.hide(mTabs.get(i));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the video player consumes the back press, nothing else happens.
            if (JCVideoPlayer.backPress()) {
                return true;
            }
            // When the label reads 首页, back acts like tapping the middle tab instead of offering
            // to exit.
            if (((TextView) mMainPager.getCurrentView()).getText().toString().equals("首页")) {
                onClick(findViewById(R.id.main_pager));
                return true;
            }
            // In landscape, back is swallowed without showing the exit dialog.
            if (findViewById(R.id.main_pager).getVisibility() == View.GONE) {
                return true;
            }
            if (mExitDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
                builder.setView(view);
                view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the WebView cache before the activity finishes.
                        DataCleanManager.clearWebViewCache(MainActivity.this);
                        finish();
                    }
                });
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExitDialog.dismiss();
                    }
                });
                mExitDialog = builder.create();
                mExitDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                mExitDialog.setCanceledOnTouchOutside(true);
            }
            // Prevents a second show call while the dialog is already on screen.
            if (!mExitDialog.isShowing()) {
                mExitDialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to all five fragments, whichever one started the request.
        for (int i = 0; i < mTabs.size(); i++) {            //分别回调
            ((Fragment) mTabs.get(i)).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode() throws Exception {
        // Reads versionCode from the installed package. An unknown package name throws
        // NameNotFoundException to the caller.
        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        int version = info.versionCode;
        return version;
    }


    private void showDownloadDialog(int lastCode, final String link, String message) {
        try {
            getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        // Captured by the update button's listener to name the downloaded file.
        final int finalVersion = lastCode;
        builder.setView(view);
        TextView messageTV = (TextView) view.findViewById(R.id.message);
        messageTV.setText(message);
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: remote version 13 saves to sample_news_13.apk in the download folder
                // under AppConfig.DEFAULT_SAVE_PATH.
                DownloadUtils.startDownload(link, AppConfig.DEFAULT_SAVE_PATH + "/download/sample_news_" + finalVersion + ".apk");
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
        mUpdateDialog.setCanceledOnTouchOutside(true);
        mUpdateDialog.show();
    }

    private void showPopUp() {
        // Tapping the popup opens ServiceProviderActivity.
        PopUp.showPopUp(this, R.layout.actives_popup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ServiceProviderActivity.class));
                // One second later, the "show" flag in the "active" preferences is set to false.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getPre("active").edit().putBoolean("show", false).apply();
                    }
                }, 1000L);
            }
        });
    }
}
