/*
 * Shows one message's details: three WebViews hold the message, the existing reply and a reply
 * editor, and from here the user can reply or edit a reply, return the message with a reason, or
 * ask for a delay. onCreate reads the title and message_id extras, wires the views, gives all
 * three WebViews the same settings and calls HttpDao.showMessage. Its callback fills the fields
 * (mSixin, mSuperiors, the message id) and the button labels that the click handlers later read.
 * Successful reply and return actions send a local "remove_message" broadcast with msg_id and
 * status 2, then close the activity.
 */
package com.alvozo.asklib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.net.http.bean.MessageBean;
import com.alvozo.asklib.net.http.bean.UnitTableBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.common.WebViewChooseImageActivity;
import com.alvozo.asklib.ui.utils.SPUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles the rollback, reply, back, submit and handler clicks itself through onClick; every
 * WebView is also passed to the inherited setupWebViewChooseImage.
 */
public class WlwzProblemDetailsActivity extends WebViewChooseImageActivity implements View.OnClickListener {

    TextView mTitle;
    View mReplyLayout;
    TextView mType;
    TextView mStatus;
    /**
     * Shown, together with its layout, only when the server sends a non-null, non-empty deadline
     * string.
     */
    TextView set_noreply_time_deanline; //设置notreply超时时间
    LinearLayout set_noreply_time_deanline_layout;
    View set_noreply_time_deanline_xian;
    WebView mProblemWebContent;
    TextView mMsgTime;
    TextView mReplyTime;
    WebView mReplyWebContent;
    TextView mRollback;//回退
    TextView mTextxingming;//责任单位姓名
    RelativeLayout mYanqiLayput;
    TextView mYanqiback;//延期回复
    View mHandler;//回复界面消退
    WebView mReplyEditWebContent;//回复编辑界面
    /**
     * Starts as the intent's message_id and is replaced by the server's message id once
     * showMessage succeeds.
     */
    private String mMsgNumber;
    private String mUnitName;//责任单位姓名
    private String mPhone;//电话
    private String mMessageId;
    /**
     * Set from the loaded message; when it is 1, a successful first reply closes the screen
     * without a toast.
     */
    private int mSixin;
    /**
     * Stays 0 until showMessage returns; 0 opens the rollback-with-reason dialog, and any other
     * value shows a notice that cannot be acted on.
     */
    private int mSuperiors;

    /**
     * One Date and one formatter are reused by setMessageTime, which gives minute-resolution text
     * in year-month-day hour:minute form.
     */
    private Date DATE = new Date();
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Static, so all instances share it: false while submitting a first reply, true while editing
     * an existing one; mHttpCallback reads it to decide whether to toast.
     */
    public static boolean sUpdateReply;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.reply) {
            showEditLayout();
        } else if (id == R.id.handler) {
            //回复界面消退
            hideEditLayout();
        } else if (id == R.id.submit) {
            // The editor content arrives asynchronously, so the callback is stored first and the
            // script is run afterwards. Inside, the reply button's label picks the call: "回复"
            // submits a new reply with the title, and any other label, such as "修改" set after a
            // reply exists, calls fixReply instead.
            sGetEditorContent = new GetEditorContent() {
                @Override
                public void onContent(String content) {
                    TextView textView1 = (TextView) findViewById(R.id.reply);
                    if (textView1.getText().toString().equals("回复")) {
                        String title = mTitle.getText().toString();
                        sUpdateReply = false;
                        HttpDao.submitReply(mMessageId, title, content, mHttpCallback);
                    } else {
                        sUpdateReply = true;
                        HttpDao.fixReply(mMessageId, content, mHttpCallback);
                    }
                }
            };

            // Asks the UEditor instance named myEditor in the edit page for its content and passes
            // it to the page's java_obj.getContent bridge.
            mReplyEditWebContent.loadUrl(
                    "javascript:window.java_obj.getContent(UE.getEditor('myEditor').getContent());");
        } else if (id == R.id.rollback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The rollback dialog asks for a reason; the request is sent only when the reason is
            // non-empty, otherwise a toast shows and nothing is sent.
            if (mSuperiors == 0) {
                final EditText input = new EditText(this);
                input.setHint("退回理由");
                builder.setTitle("回退留言")
                        .setMessage("注意：此操作被视为不处理当前留言，并退回重新审核，点击确定进行回退")
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String inPutvalue = input.getText().toString();
                                if (!TextUtils.isEmpty(inPutvalue)) {
                                    // On code 200 the list is told to update through the broadcast
                                    // and the screen closes; other codes only show the server's
                                    // message.
                                    HttpDao.backMessageReason(mMessageId, inPutvalue, new BaseHttpCallback<CommonBean>() {
                                        @Override
                                        public void onSuccess(CommonBean bean) {
                                            super.onSuccess(bean);
                                            if (bean == null) {
                                                return;
                                            }
                                            ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                                            if (bean.getCode() == 200) {
                                                Intent intent = new Intent("remove_message");
                                                intent.putExtra("msg_id", mMessageId);
                                                intent.putExtra("status", 2);
                                                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort(ZApplication.getAppContext(), "退回理由不能为空");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();
            } else {
                builder.setTitle("回退留言")
                        .setMessage("注意：督查室审核的留言无法退回")
                        .setPositiveButton(android.R.string.ok, null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Shared by submitReply and fixReply. With code 200 it marks the status as replied, broadcasts
     * the change and finishes. It then toasts the server message unless this was a first reply
     * (sUpdateReply false) and mSixin is 1. Example: a fixReply success with mSixin 1 still
     * toasts, because sUpdateReply is true. Non-200 codes only toast, and the activity stays open.
     */
    private BaseHttpCallback<CommonBean> mHttpCallback = new BaseHttpCallback<CommonBean>() {
        @Override
        public void onSuccess(CommonBean json) {
            super.onSuccess(json);
            if (json == null) {
                return;
            }
            if (json.getCode() == 200) {
                mStatus.setText("已回复");

                // 更新列表中，对应消息的状态
                Intent intent = new Intent("remove_message");
                intent.putExtra("msg_id", mMessageId);
                intent.putExtra("status", 2);
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);

                finish();

                if (!sUpdateReply && mSixin == 1) {
                    return;
                }
            }
            ToastUtil.showShort(getApplicationContext(), json.getMsg());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_problem);

        // Only the title and message_id extras are read; the title is shown at once, before any
        // server data arrives.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mMessageId = intent.getStringExtra("message_id");

        mTitle = (TextView) findViewById(R.id.title);
        mReplyLayout = findViewById(R.id.reply_layout);

        mType = (TextView) findViewById(R.id.type);
        mMsgTime = (TextView) findViewById(R.id.message_time);
        mStatus = (TextView) findViewById(R.id.status);
        mProblemWebContent = (WebView) findViewById(R.id.problem_webcontent);
        mReplyTime = (TextView) findViewById(R.id.reply_time);
        mRollback = (TextView) findViewById(R.id.rollback);
        // 延期
        mYanqiLayput = (RelativeLayout) findViewById(R.id.yanqiLayput);
        mTextxingming = (TextView) findViewById(R.id.textxingming);
        mYanqiback = (TextView) findViewById(R.id.yanqiback);
        // The delay button opens the dialog built in showDialog; its visibility is decided later
        // by setDelayStatus.
        mYanqiback.setOnClickListener(new View.OnClickListener() { //设置点击监听,展示延期弹窗

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        mHandler = findViewById(R.id.handler);
        mReplyEditWebContent = (WebView) findViewById(R.id.et_reply_webcontent);
        mReplyWebContent = (WebView) findViewById(R.id.reply_webcontent);

        mTitle.setText(title);

        set_noreply_time_deanline_layout = (LinearLayout) findViewById(R.id.set_noreply_time_deanline_layout);
        set_noreply_time_deanline_xian = findViewById(R.id.set_noreply_time_deanline_layout);

        set_noreply_time_deanline = (TextView) findViewById(R.id.set_noreply_time_deanline);

        // All three WebViews get identical settings, a download handler and the image-choosing
        // hook.
        initWebView(mProblemWebContent);

        initWebView(mReplyWebContent);

        initWebView(mReplyEditWebContent);

        findViewById(R.id.rollback).setOnClickListener(this);
        findViewById(R.id.reply).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        mHandler.setOnClickListener(this);

        // Account group 1 gets no bottom action bar, so none of its buttons can be used.
        if (AccountUtils.getAccount().mGroupId == 1) {
            // 账号组 1 不显示底部操作栏
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }

        // Everything below runs only when the server answers; until then the fields keep their
        // defaults, for example mSuperiors stays 0.
        HttpDao.showMessage(mMessageId, new BaseHttpCallback<MessageBean>() {
            @Override
            public void onSuccess(MessageBean json) {
                super.onSuccess(json);
                if (json == null) {
                    return;
                }
                if (json.getCode() == 200) {
                    mSixin = json.getData().getMessage().getSixin();
                    mMessageId = json.getData().getMessage().getMessage_id();
                    mPhone = json.getData().getMessage().getPhone();
                    mMsgNumber = json.getData().getMessage().getNumber();
                    mSuperiors = json.getData().getMessage().getSuperiors();
                    setUnitName(json.getData().getMessage().getUnit_group_id());
                    int messageType = json.getData().getMessage().getType();
                    setType(messageType);
                    long createTime = json.getData().getMessage().getCreate_time();
                    // The message's name field is passed as the display name that appears above
                    // the formatted time.
                    String phoneNum = json.getData().getMessage().getName();
                    setMessageTime(createTime, phoneNum);
                    String phone = json.getData().getMessage().getPhone();
                    setPhoneNum(phone);
                    int status = json.getData().getMessage().getStatus();
                    setStatus(status);
                    String delay = json.getData().getMessage().getDelay();
                    String xz_flag = json.getData().getMessage().getXz_flag();
                    int unit_group_id = json.getData().getMessage().getUnit_group_id();
                    setDelayStatus(delay, xz_flag, unit_group_id);
                    // 设置 notreply 时间限制
                    if (json.getData().getMessage().getSet_noreply_time_deanline() != null) {
                        String set_noreply_time_deanline = json.getData().getMessage().getSet_noreply_time_deanline();
                        if (!set_noreply_time_deanline.equals("")) {
                            set_noreply_time_deanline_layout.setVisibility(View.VISIBLE);
                            set_noreply_time_deanline_xian.setVisibility(View.VISIBLE);
                            WlwzProblemDetailsActivity.this.set_noreply_time_deanline.setText(set_noreply_time_deanline);
                        }
                    }
                    String url_show_only_message = json.getData().getMessage().getUrl_show_only_message();
                    setProblemContent(url_show_only_message);
                    // When a reply exists, its show URL goes to the reply view. The editor uses
                    // the reply's url_fix_reply_edit if it is non-empty and the message's
                    // url_reply_edit otherwise. The button becomes "修改" only in the first case,
                    // unless setStatus already set it for status 3.
                    if (json.getData().getReply() != null) { // 百姓留言已回复
                        String showUrl = json.getData().getReply().getUrl_show_only_reply();
                        String editUrl;
                        if (TextUtils.isEmpty(json.getData().getReply().getUrl_fix_reply_edit())) {
                            // reply 中没有 url_fix_reply_edit 时，用 message 中的 url_reply_edit
                            editUrl = json.getData().getMessage().getUrl_reply_edit();
                        } else {
                            editUrl = json.getData().getReply().getUrl_fix_reply_edit();
                        }
                        setReply(showUrl, editUrl);
                        setReplyXz(json.getData().getMessage());
                        if (!TextUtils.isEmpty(json.getData().getReply().getUrl_fix_reply_edit())) {
                            TextView textView = (TextView) findViewById(R.id.reply);
                            textView.setText("修改");
                        }
                    } else {
                        // With no reply, only the editor loads; the reply WebView is left without
                        // a URL.
                        String urlReplyEdit = json.getData().getMessage().getUrl_reply_edit();
                        mReplyEditWebContent.loadUrl(urlReplyEdit);
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), json.getMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the edit panel is visible, back slides it away instead of leaving; hideEditLayout
        // makes it INVISIBLE when its animation ends, so a second back leaves.
        if (mReplyLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            hideEditLayout();
        }
    }

    private void initWebView(WebView webView) {

        // 设置渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不使用缓存，总是从网络加载
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        //js脚本支持
        webView.getSettings().setJavaScriptEnabled(true);
        //设置webview推荐使用的窗口
        webView.getSettings().setUseWideViewPort(true);
        //设置webview加载的页面的模式
        webView.getSettings().setLoadWithOverviewMode(true);
        //使webview支持放大和缩小
        webView.getSettings().setSupportZoom(true);
        //设置webview的默认缩放大小
        webView.getSettings().setTextZoom(100);
        // Single-column layout, with wide viewport and overview mode, fits the server pages to the
        // screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Only the download URL is used; it is handed to whatever app handles ACTION_VIEW, and the
        // other arguments are ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri download_uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, download_uri);
                //交由外部应用打开下载链接，而不是在webview中下载
                startActivity(intent);
            }
        });

        setupWebViewChooseImage(webView);
    }

    /**
     * Maps type codes 1 to 4 to labels; any other code leaves the view's text unchanged.
     */
    private void setType(int type) {
        if (type == 1) {
            mType.setText("投诉");
        } else if (type == 2) {
            mType.setText("咨询");
        } else if (type == 3) {
            mType.setText("建议");
        } else if (type == 4) {
            mType.setText("其他");
        }
    }

    private void setPhoneNum(String num) {
        TextView textView = (TextView) findViewById(R.id.phone_num);
        textView.setText(num);
    }

    private void setMessageTime(long time, String name) {
        // create_time is in seconds and Date needs milliseconds, so 1700 becomes 1700000.
        DATE.setTime(time * 1000);
        String timeStr = SDF.format(DATE);
        mMsgTime.setText(name + "\n" + timeStr);
    }

    private void setStatus(int status) {
        if (status == 1) {
            // 待审核
            mStatus.setText("待审核");
        } else if (status == 2) {
            // 未回复
            mStatus.setText("未回复");
            // The rollback button appears only for unreplied messages (status 2) viewed by account
            // group 4; setReplyXz may hide it again.
            if (AccountUtils.getAccount().mGroupId == 4) {
                // 账号组 4 可回退留言
                mRollback.setVisibility(View.VISIBLE);
            }
        } else if (status == 3) {
            // 已回复
            mStatus.setText("已回复");
            TextView textView = (TextView) findViewById(R.id.reply);
            textView.setText("修改");
        } else if (status == 4) {
            // 未通过
            mStatus.setText("未通过");
        }
    }

    /**
     * 设置延期状态
     */
    private void setDelayStatus(String delay, String xz_flag, int unitGroupId) {
        // delay 为 2、3 时不显示延期回复
        if (!delay.equals("2") && !delay.equals("3")) {
            // Delay values "2" and "3" keep the delay controls as they are. Otherwise xz_flag "0"
            // shows them, and "1" shows them only when the message's unit group equals the
            // account's unit group. Any other flag leaves them unchanged.
            if (xz_flag.equals("0")) {
                mYanqiback.setVisibility(View.VISIBLE);
                mYanqiLayput.setVisibility(View.VISIBLE);
            } else if (xz_flag.equals("1")) {
                // 有协作单位时，只有责任单位本身才能延期回复
                if (unitGroupId == AccountUtils.getAccount().mUnitGroupId) {
                    mYanqiback.setVisibility(View.VISIBLE);
                    mYanqiLayput.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setProblemContent(String url) {
        mProblemWebContent.loadUrl(url);
    }

    private void setReply(String url, String editurl) {
        mReplyWebContent.loadUrl(url);
        mReplyEditWebContent.loadUrl(editurl);
    }

    /**
     * Builds the unit line and the co-organizer line for a replied message.
     */
    private void setReplyXz(MessageBean.Message voMessage) {

        String xingming = "";

        // 设置责任单位名
        for (int i = 0; i < AccountUtils.sUnitTable.size(); i++) {
            // The loop has no break, so with duplicate unit ids the last match wins, unlike
            // setUnitName, which keeps the first.
            UnitTableBean.Bean bean = AccountUtils.sUnitTable.get(i);
            if (bean.getUnit_group_id() == voMessage.getUnit_group_id()) {
                xingming = bean.getGroup_name();
            }
        }
        // 设置责任单位名 end

        // 协作单位名列表
        String str = "";
        for (int i = 0; i < voMessage.getUnit_IdandName_xz().size(); i++) {
            // Each co-organizer name is followed by a comma, so names A and B give "A,B,".
            str += voMessage.getUnit_IdandName_xz().get(i).getName() + ",";

        }

        // For flag "1" the trailing comma is cut ("A,B," becomes "A,B") and rollback is hidden.
        if (voMessage.getXz_flag().equals("1")) {
            str = str.substring(0, str.length() - 1);
            mRollback.setVisibility(View.GONE);
        }

        mTextxingming.setText("单位: " + xingming);
        // Gives, for example, "单位: X(协办单位:无)" for flag "0" or "单位: X(协办单位:A,B)" for any other
        // flag.
        String yanqihuifu = "单位: " + xingming + "(协办单位:";
        if (voMessage.getXz_flag().equals("0")) {
            yanqihuifu += "无)";
        } else {
            yanqihuifu += str + ")";
        }

        mReplyTime.setText(yanqihuifu);
        // 协作单位名列表 end
    }

    /**
     * Keeps the first matching unit's group name; with no match, mUnitName keeps its previous
     * value.
     */
    private void setUnitName(int unitGroupId) {
        for (UnitTableBean.Bean bean : AccountUtils.sUnitTable) {
            if (bean.getUnit_group_id() == unitGroupId) {
                mUnitName = bean.getGroup_name();
                break;
            }
        }
    }

    private void showEditLayout() {
        // Slides the panel up from 2000 px below to its place in 382 ms with an overshoot. It is
        // made visible at animation start so the slide can be seen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mReplyLayout, "translationY", 2000f, 0f);
        anim.setDuration(382);
        anim.setInterpolator(new OvershootInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mReplyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    private void hideEditLayout() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Mirrors showEditLayout: it accelerates down by 2000 px, then sets INVISIBLE at the end,
        // which is the state onBackPressed checks.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mReplyLayout, "translationY", 0f, 2000f);
        anim.setDuration(382);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mReplyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    //延期回复弹窗
    private void showDialog() {
        // The dialog's own layout supplies the confirm and cancel buttons, the reason field and
        // the day-count field.
        View viewDlg = LayoutInflater.from(this).inflate(R.layout.dagle, null, false); // 实例化布局文件
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(viewDlg).create();
        // Touching outside does not close it; only cancel or a successful request does.
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        Button confirm = (Button) viewDlg.findViewById(R.id.btn_define);
        Button cancel = (Button) viewDlg.findViewById(R.id.btn_cancel);
        final EditText editText = (EditText) viewDlg.findViewById(R.id.yqremart);
        TextView editText2 = (TextView) viewDlg.findViewById(R.id.yqly);

        final EditText editTextyqts = (EditText) viewDlg.findViewById(R.id.yqts);

        //confirm 的响应事件用于提交延期申请
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reason and day count are read at click time; the watcher below keeps the day
                // count between 1 and 99 or empty.
                final String yqly = editText.getText().toString();
                final String yqts = editTextyqts.getText().toString();
                HttpDao.delayBack(mMessageId, yqly, yqts, new BaseHttpCallback<MessageBean>() {
                    @Override
                    public void onSuccess(MessageBean json) {
                        super.onSuccess(json);
                        if (json == null) {
                            return;
                        }
                        // On success, onBackPressed leaves the activity if the edit panel is
                        // hidden, or hides the panel; the dialog is then dismissed.
                        if (json.getCode() == 200) {
                            // 返回
                            onBackPressed();

                            dialog.dismiss();
                        } else {
                            ToastUtil.showShort(getApplicationContext(), json.getMsg());
                        }
                    }
                });
            }
        });
        //cancel的响应事件直接dismiss
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //添加文本监听实现延期天数范围在1-99
        editTextyqts.addTextChangedListener(new TextWatcher() {
            //用于保存上次输入
            private int lastValue = 1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().equals("")) {
                    // Records the number shown before each edit so an out-of-range edit can be
                    // undone; empty text keeps the earlier value, which starts at 1.
                    lastValue = Integer.parseInt(s.toString());
                }
            }

            //逻辑操作，此处筛选输入的是否为1-99之间，若不是，回退至上次输入，并做出提示
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int val = lastValue;
                if (!s.toString().equals("")) {
                    val = Integer.parseInt(s.toString());
                }
                // Empty text falls back to lastValue and passes. Examples: typing 0 into an empty
                // field resets it to "1", and typing a third digit after "10" resets it to "10".
                // Setting the text runs the watcher again, but the restored value is in range, so
                // it stops there.
                if (val < 1 || val > 99) {
                    Log.v("111", lastValue + "");
                    editTextyqts.setText(lastValue + "");
                    Toast.makeText(getBaseContext(), "请输入正确的数值", Toast.LENGTH_SHORT).show();
                }
                // Moves the cursor to the end, including after the text was restored.
                editTextyqts.setSelection(editTextyqts.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //显示dialog
        dialog.show();
        //设置dialog大小为屏幕宽度的五分之四
        dialog.getWindow().setLayout((SPUtils.getScreenWidth(this) / 5) * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
