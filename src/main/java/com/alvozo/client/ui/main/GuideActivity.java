/*
 * Shows a five-page image guide with dot indicators and, on the first launch only, a modal privacy
 * and terms dialog whose agree button requests runtime permissions. onCreate first clears two
 * preference files and a database directory, then wires the pager, dots and start button. A shared
 * static handler keeps nudging the pager sideways as a swipe hint until a page change, an image
 * tap or destroy removes its messages. Finishing through the last image or the start button stores
 * the app's version code under "version" in the "guide" preferences and clears
 * MyApplication.sShowGuide; of the two, only the image path also opens Main1Activity.
 */
package com.alvozo.client.ui.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.alvozo.client.R;
import com.alvozo.client.actives.QuieBaseActivity;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.utils.ActivityCollector;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.DataCleanManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the pager's page-change listener so onPageSelected can drive the dots, the
 * start button and the end of the nudge.
 */
public class GuideActivity extends QuieBaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;
    @ViewInject(R.id.guide_dots)
    LinearLayout mDots;
    @ViewInject(R.id.guide_start)
    View mStart;

    private List<View> mImageViewList;
    /**
     * Directory handed to DataCleanManager; clearData picks it from the external storage state.
     */
    private String mDatabasePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The flag reads 1 until the agree button calls saveFirstEnterApp, so declining leaves the
        // dialog to reappear on the next launch.
        if (isFirstEnterApp() == 1) {
            startDialog();
        }
        // Injection fills the @ViewInject fields, so every later use of mStart, mViewPager and
        // mDots must come after this call.
        x.view().inject(this);
        clearData();
        // onPageSelected is not called for the initial page 0, so the button starts hidden here
        // and becomes visible only on the last page.
        mStart.setVisibility(View.INVISIBLE);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the version lookup throws, nothing is stored, but the screen still
                    // finishes.
                    SPUtils.getPre("guide").edit().putInt("version", getVersionCode()).apply();
                    MyApplication.sShowGuide = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        initViewPager();
        initDots();
    }

    private void initViewPager() {
        int[] imageResIds = {
                R.drawable.guide1,
                R.drawable.guide2,
                R.drawable.guide3,
                R.drawable.guide4,
                R.drawable.guide5,
        };
        mImageViewList = new ArrayList<>();
        // This one params object is shared by all five image views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView;
        int length = imageResIds.length;
        for (int i = 0; i < length; i++) {
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setImageResource(imageResIds[i]);
            // A tap stops the nudge, then either advances one page with animation or, on the last
            // page, records the version and opens the main screen.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sHandle.removeMessages(0);
                    if (mViewPager.getCurrentItem() == mImageViewList.size() - 1) {
                        try {
                            SPUtils.getPre("guide").edit().putInt("version", getVersionCode()).apply();
                            MyApplication.sShowGuide = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(GuideActivity.this, Main1Activity.class));
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }
                }
            });

            mImageViewList.add(imageView);
        }
        mViewPager.setAdapter(new GuidePageAdapter(mImageViewList));
        mViewPager.addOnPageChangeListener(this);

        // The first nudge starts 2000 ms after setup; what 0 is the code that every removeMessages
        // call targets.
        Message message = Message.obtain();
        message.obj = mViewPager;
        message.what = 0;
        sHandle.sendMessageDelayed(message, 2000);
    }


    /**
     * Static, so one handler and its offset and sign state are shared by every GuideActivity
     * instance; each message carries the ViewPager in obj.
     */
    private static final Handler sHandle = new Handler() {
        private int offset = 5;
        // Direction multiplier: 4 while moving right, -1 while moving back.
        private int sign = 1;

        @Override
        public void handleMessage(Message msg) {
            ViewPager viewPager = (ViewPager) msg.obj;
            // Bounces scrollX between 0 and 100 px. Example: from 0, sign is 4, so each step
            // scrolls 20 px every 10 ms and reaches 100 after five steps; then sign is -1,
            // stepping back 5 px every 40 ms, twenty steps to 0.
            if (viewPager.getScrollX() >= 100) {
                sign = -1;
            } else if (viewPager.getScrollX() <= 0) {
                sign = 4;
            }
            viewPager.scrollBy(offset * sign, 0);
            // Reposts itself without end until removeMessages(0) runs on a page change, image
            // tap or destroy. obtain() gives what == 0, so that removal still matches.
            Message message = Message.obtain();
            message.obj = viewPager;
            msg.what = 0;
            sHandle.sendMessageDelayed(message, sign > 0 ? 10 : 40);
        }
    };

    private void initDots() {
        int size = mImageViewList.size();
        View dot;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < size; i++) {
            dot = new View(GuideActivity.this);
            // Each dot is an 8 dp square with 8 dp margins on every side, one per guide image, so
            // dot index matches page index.
            params = new LinearLayout.LayoutParams(DensityUtil.dip2px(8), DensityUtil.dip2px(8));
            dot.setLayoutParams(params);
            int margin = DensityUtil.dip2px(8);
            params.setMargins(margin, margin, margin, margin);
            dot.setBackgroundResource(R.drawable.pink_radius);
            // Page 0 is shown first and onPageSelected isn't called for it, so the first dot is
            // marked active here.
            if (i == 0) {
                Utils.animationAlphaScale(dot, true);
            }
            mDots.addView(dot);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Any page change, by swipe or by setCurrentItem, ends the swipe hint.
        sHandle.removeMessages(0);
        int childCount = mDots.getChildCount();
        // Marks the dot at the selected index active and every other dot inactive; this relies on
        // the dot count equalling the page count.
        for (int i1 = 0; i1 < childCount; i1++) {
            if (i == i1) {
                View childAt = mDots.getChildAt(i1);
                Utils.animationAlphaScale(childAt, true);
            } else {
                View childAt = mDots.getChildAt(i1);
                Utils.animationAlphaScale(childAt, false);
            }
        }
        if (i == mImageViewList.size() - 1) {
            mStart.setVisibility(View.VISIBLE);
        } else {
            mStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private int getVersionCode() throws Exception {
        // getPackageInfo throws if the package name isn't found; both callers catch it.
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }


    private void clearData() {
        // Both preference files are wiped each time this screen is created.
        SPUtils.getPre("custom_title").edit().clear().apply();
        SPUtils.getPre("mokuai").edit().clear().apply();
        // Uses external storage when mounted, otherwise the app's internal files directory; both
        // paths end in /alvozo/database/.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mDatabasePath = Environment.getExternalStorageDirectory().getPath() + "/alvozo/database/";
        } else {
            mDatabasePath = getFilesDir().getPath() + "/alvozo/database/";
        }
        DataCleanManager.cleanApplicationData(this, mDatabasePath);
    }


    /**
     * Serves the prebuilt image views by position; the same view objects are reused across
     * instantiate and destroy.
     */
    public class GuidePageAdapter extends PagerAdapter {
        private List<View> viewList;

        public GuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return (viewList != null ? viewList.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison matches a
            // page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can still have a parent when the pager re-creates a page, and adding a view
            // that already has a parent throws, so it is detached first.
            ViewParent tempParent = viewList.get(position).getParent();
            if (tempParent != null) {
                ((ViewGroup) tempParent).removeView(viewList.get(position));
            }
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

    }

    @Override
    protected void onDestroy() {
        // Pending messages hold the ViewPager and the static handler would keep rescheduling them,
        // so they are removed before the activity goes away.
        sHandle.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key-down without calling super, so the back key can't leave the guide.
        return true;
    }

    private void startDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Not cancelable, so the user must pick agree or disagree.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The custom layout and window attributes are applied after show(); a null window leaves
        // the dialog unstyled.
        window.setContentView(R.layout.dialog_initmate);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Assignment replaces all window flags with dim-behind alone, dimming the background to
        // half.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        TextView tv_agree = (TextView) window.findViewById(R.id.tv_agree);
        TextView tv_disagree = (TextView) window.findViewById(R.id.tv_disagree);
        String msg = "  感谢您对产品的支持!单位非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n" +
                " 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                " 2. 约定我们的限制责任、免责条款;\n" +
                " 3.其他以颜色或加粗进行标识的重要条款。\n" +
                "如您对以上协议有任何疑问，可通过人工客服或发邮件至support@mail.example与我们联系。您点击“我已了解”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“我已了解”，开始使用我们的产品和服务!";
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // The message holds exactly two 《 marks; the first opens the privacy policy title and the
        // last the user agreement title. Each title with its brackets, such as 《隐私政策》, is six
        // characters, hence start + 6.
        int start = msg.indexOf("《");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(GuideActivity.this.getApplication(), WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "http://news.example/Public/xieyi/privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in text_gray without underline, overriding ClickableSpan's
                // default link styling.
                ds.setColor(getResources().getColor(R.color.text_gray));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(span, start, start + 6, 0);
        int end = msg.lastIndexOf("《");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(GuideActivity.this.getApplication(), WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://news.example/Public/xieyi/user.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_gray));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(span1, end, end + 6, 0);
        // LinkMovementMethod lets the spans receive clicks; without it the text renders but
        // doesn't respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(builder, TextView.BufferType.SPANNABLE);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing requests permissions, stores the first-entry flag as 0, then closes the
                // dialog.
                requestPhoneState();
                saveFirstEnterApp();
                dialog.cancel();
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree calls ActivityCollector.finishAll() and leaves the first-entry flag
                // unchanged.
                ActivityCollector.finishAll();
            }
        });
    }

    /**
     * Used as both the preferences file name and the key inside it.
     */
    public static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";

    public static void saveFirstEnterApp() {
        SPUtils.getPre(SP_IS_FIRST_ENTER_APP).edit().putInt(SP_IS_FIRST_ENTER_APP, 0).apply();
    }

    public static int isFirstEnterApp() {
        // Defaults to 1 when nothing has been saved yet.
        return SPUtils.getPre(SP_IS_FIRST_ENTER_APP).getInt(SP_IS_FIRST_ENTER_APP, 1);
    }

    public void requestPhoneState() {
        // Requests phone state, fine and coarse location, and external storage read and write
        // together; denial is ignored.
        PermissionsUtil.requestPermission(getApplication(), new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                for (String permission : permissions) {
                    switch (permission) {
                        // Only a granted READ_PHONE_STATE has an effect: it stores the
                        // application's LocalBroadcastManager in
                        // ZApplication.getLocalBroadcastManager.
                        case Manifest.permission.READ_PHONE_STATE:
                            ZApplication.getLocalBroadcastManager = LocalBroadcastManager.getInstance(GuideActivity.this.getApplication());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {

            }
        }, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, false, null);
    }
}
