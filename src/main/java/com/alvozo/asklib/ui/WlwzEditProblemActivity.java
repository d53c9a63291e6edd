/*
 * Shows one message for review, loads its details from the server into form widgets and a
 * rich-text editor page, and saves the edits back. onCreate builds the unit spinner from the
 * shared sUnitTable and requests the message. It fills the widgets through the set* helpers and
 * only then attaches the change listeners. The radio listeners keep the chosen codes in int
 * fields, and the unit dialog keeps the linked unit ids in mXZIds. Submit asks the editor page for
 * its content and sends all fields in one request, while a separate button sends a phone-message
 * request to the account's mShangjiPhone and records that it was sent.
 */
package com.alvozo.asklib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.net.http.bean.MessageBean;
import com.alvozo.asklib.net.http.bean.SendPhoneBean;
import com.alvozo.asklib.net.http.bean.UnitTableBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.common.WebViewChooseImageActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on the parent for the WebView's image-choosing setup and for the inherited
 * sGetEditorContent slot that submit fills. The activity itself listens for clicks, radio checks
 * and text changes on its widgets.
 */
public class WlwzEditProblemActivity extends WebViewChooseImageActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher {

    EditText mMsgTitle;
    RadioGroup mTypeGroup, mStatusGroup, mRejectGroup, mSuperiorsGroup;
    TextView mBackReason;
    LinearLayout msuperiors_linlayout;
    WebView mWebContent;
    EditText mName, mPhone;
    Button mSendMsg;
    Spinner mUnit;
    TextView mTitle, mUnit1;
    ScrollView mScrollView;
    CheckBox mSixin, mHot;
    EditText mFocusNum;

    /**
     * mMsgId comes from the launching intent's message_id extra and keys every request. mMsgNumber
     * is filled from the loaded message and only sent with the rejection phone message.
     */
    private String mMsgId,mMsgNumber;
    /**
     * Set by text edits and radio changes once setChangeListener runs. The checkboxes, the focus
     * field, the spinner, the unit dialog and the editor page never set it, so changing only those
     * leaves back-press without a confirmation.
     */
    private boolean mIsModified = false;
    /**
     * Numeric codes sent on submit. mMType (1-4) and mMStatus (1-5) mirror the radio buttons.
     * mRejectReason is 0 until a reason is picked, then 6, 7 or 8, and a 0 with status 4 blocks
     * submit.
     */
    private int mMType, mMStatus, mRejectReason;
    /**
     * 0 for superiors1 and 1 for superiors2 when chosen by the user; a loaded server value is kept
     * as it arrives.
     */
    private int mMSuperiors;
    /**
     * Comma-wrapped list of linked unit group ids, such as ",5,9,", or empty when there are none;
     * it is sent unchanged on submit.
     */
    private String mXZIds = "";
    /**
     * Reason typed in the superiors2 dialog. It stays empty unless non-empty text is confirmed,
     * and it is sent on submit.
     */
    private String jt_reason = "";
    /**
     * sUnitTable indices of the linked units, used to pre-check items when the unit dialog
     * reopens. setUnitXz adds to it from the server, and each dialog selection replaces it.
     */
    private List<Integer> mSelected = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Only back, submit and send_msg are routed here, and send_msg is registered only when
        // setSendShangji sees an unsent flag.
        int i = v.getId();
        if (i == R.id.back) {
            onBackPressed();
            return;
        }

        if (i == R.id.send_msg) {
            // The reason text is the name of the unit selected in the spinner. The spinner's
            // positions match sUnitTable indices because setupUnit built it from that list in
            // order.
            String reason = AccountUtils.sUnitTable.get(mUnit.getSelectedItemPosition()).getGroup_name();
            // Two-step flow: the phone request goes first, and only a 200 reply leads to recording
            // send flag "1" for this message. A non-200 reply at either step shows the server's
            // message and leaves the button usable.
            HttpDao.sendPhone(AccountUtils.getAccount().mShangjiPhone, "5", reason, "",
                    new BaseHttpCallback<SendPhoneBean>() {
                        @Override
                        public void onSuccess(SendPhoneBean bean) {
                            super.onSuccess(bean);
                            if (bean == null) {
                                return;
                            }
                            if (bean.getCode() == 200) {
                                HttpDao.upDateSendFlag(mMsgId, "1", "", new BaseHttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        super.onSuccess(bean);
                                        if (bean == null) {
                                            return;
                                        }
                                        // Matches the sent state that setSendShangji shows for a
                                        // nonzero flag, so a repeat tap cannot send again.
                                        if (bean.getCode() == 200) {
                                            mSendMsg.setEnabled(false);
                                            mSendMsg.setOnClickListener(null);
                                            mSendMsg.setText("短信已发");
                                        } else {
                                            ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                            }
                        }
                    });

            return;
        }

        if (i == R.id.submit) {
            // A rejection (status 4) needs one of the three reasons, and nothing is sent until one
            // is chosen.
            if (mMStatus == 4 && mRejectReason == 0) {
                ToastUtil.showLong(this, "请选择未通过原因");
                return;
            }

            // The save request is built only inside onContent, so this callback is stored before
            // the script that reads the editor is run.
            sGetEditorContent = new GetEditorContent() {
                @Override
                public void onContent(String content) {
                    String title = mMsgTitle.getText().toString();
                    String msg_focus = mFocusNum.getText().toString();
                    String msg_type = mMType + "";
                    // Same index lookup as the send_msg path: the spinner position selects an
                    // sUnitTable entry.
                    String unit_group_id = AccountUtils.sUnitTable.get(mUnit.getSelectedItemPosition()).getUnit_group_id() + "";
                    String status = mMStatus + "";
                    int sixin = mSixin.isChecked() ? 1 : 0;
                    int caseStaus = mHot.isChecked() ? 1 : 0;
                    String superiors = mMSuperiors + "";

                    HttpDao.fixMessageSixin(mMsgId, title, content, msg_type,
                            unit_group_id, status, caseStaus,
                            superiors, sixin, msg_focus, mXZIds,jt_reason,
                            new BaseHttpCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean bean) {
                                    super.onSuccess(bean);
                                    if (bean == null) {
                                        return;
                                    }
                                    if (bean.getCode() == 200) {
                                        // Two separate refresh broadcasts, one with status 1 and
                                        // one with status 2, reach local receivers that care about
                                        // either value.
                                        Intent intent1 = new Intent("refresh");
                                        intent1.putExtra("status", 1);
                                        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent1);

                                        Intent intent2 = new Intent("refresh");
                                        intent2.putExtra("status", 2);
                                        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent2);

                                        ToastUtil.showShort(getApplicationContext(), "修改成功");
                                        // A rejection also sends a phone message to the number in
                                        // the phone field. It uses the reason code (6, 7 or 8) as
                                        // the type and the message number loaded earlier.
                                        if(mMStatus == 4){
                                            HttpDao.sendPhone(mPhone.getText().toString(),mRejectReason + "","",mMsgNumber,new BaseHttpCallback<SendPhoneBean>() {
                                                @Override
                                                public void onSuccess(SendPhoneBean baseBean) {
                                                    super.onSuccess(baseBean);
                                                    if (baseBean == null) {
                                                        return;
                                                    }
                                                    baseBean.getCode();
                                                    ToastUtil.showShort(getApplicationContext(), baseBean.getMsg());
                                                }
                                            });
                                        }
                                        // finish() does not wait for the phone-message reply. That
                                        // reply's toast uses the application context, which stays
                                        // usable after the activity closes.
                                        finish();
                                    } else {
                                        ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                                    }
                                }
                            });
                }
            };

            // Calls getContent on the editor named myEditor in the loaded page and hands the
            // result to the page-side java_obj.getContent. The content arrives later through the
            // stored callback, not in this method.
            mWebContent.loadUrl("javascript:window.java_obj.getContent(UE.getEditor('myEditor').getContent());");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any check change counts as an edit, including a change back to the original value.
        mIsModified = true;
        if (group == mTypeGroup) {
            if (checkedId == R.id.type1) {
                mMType = 1;
            } else if (checkedId == R.id.type2) {
                mMType = 2;
            } else if (checkedId == R.id.type3) {
                mMType = 3;
            } else if (checkedId == R.id.type4) {
                mMType = 4;
            }

            return;
        }

        if (group == mStatusGroup) {
            // Hides the reason group first so that it stays visible only while status4 is checked.
            mRejectGroup.setVisibility(View.GONE);
            if (checkedId == R.id.status1) {
                mMStatus = 1;
            } else if (checkedId == R.id.status2) {
                mMStatus = 2;
            } else if (checkedId == R.id.status3) {
                mMStatus = 3;
            } else if (checkedId == R.id.status4) {
                mMStatus = 4;
                mRejectGroup.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.status5) {
                mMStatus = 5;
            }

            return;
        }

        if (group == mRejectGroup) {
            // Reason buttons map to codes 6, 7 and 8, which later become the phone-message type
            // after a rejection is saved.
            if (checkedId == R.id.reason1) {
                mRejectReason = 6;
            } else if (checkedId == R.id.reason2) {
                mRejectReason = 7;
            } else if (checkedId == R.id.reason3) {
                mRejectReason = 8;
            }

            return;
        }

        if (group == mSuperiorsGroup) {
            if (checkedId == R.id.superiors1) {
                mMSuperiors = 0;
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                mSendMsg.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.superiors2) {
                mMSuperiors = 1;
                mSendMsg.setVisibility(View.VISIBLE);


                // The dialog opens on every switch to superiors2. Cancelling it, or confirming
                // empty text, leaves jt_reason at its earlier value while superiors2 stays
                // checked.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                final EditText editText = new EditText(this);
                editText.setHint("提交理由");
                alert.setTitle("提交上级")
                        .setMessage("注意：请填写提交上级理由")
                        .setView(editText)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String jt_reason1 = editText.getText().toString();
                                // Empty text only shows a toast; the dialog still closes because
                                // AlertDialog buttons dismiss it after the listener returns.
                                if (TextUtils.isEmpty(jt_reason1)) {
                                    ToastUtil.showShort(ZApplication.getAppContext(), "提交理由不能为空");
                                    return;
                                }
                                jt_reason = jt_reason1;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();
            }

            return;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke in the title, name or phone field marks the form modified.
        mIsModified = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlwz_activity_edit_problem);

        mMsgId = getIntent().getStringExtra("message_id");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("留言审核");

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mUnit = (Spinner) findViewById(R.id.unit);
        mUnit1 = (TextView) findViewById(R.id.unit1);
        mMsgTitle = (EditText) findViewById(R.id.msg_title);
        mFocusNum = (EditText) findViewById(R.id.focus_num);
        mSixin = (CheckBox) findViewById(R.id.sixin);
        mHot = (CheckBox) findViewById(R.id.hot);
        mTypeGroup = (RadioGroup) findViewById(R.id.type_group);
        mStatusGroup = (RadioGroup) findViewById(R.id.status_group);
        mBackReason = (TextView) findViewById(R.id.back_reason);
        mRejectGroup = (RadioGroup) findViewById(R.id.reject_reason);
        mSuperiorsGroup = (RadioGroup) findViewById(R.id.superiors_group);
        mSendMsg = (Button) findViewById(R.id.send_msg);
        mWebContent = (WebView) findViewById(R.id.web_content);
        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        msuperiors_linlayout = (LinearLayout) findViewById(R.id.superiors_linlayout);

        // Accounts with group id 9 do not see the superiors section.
        if (AccountUtils.getAccount().mGroupId == 9) {
            msuperiors_linlayout.setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);


        // The spinner and the unit ids cannot be built without the unit table, so this starts
        // fetching the table and closes. The screen then has to be opened again.
        if (AccountUtils.sUnitTable == null) {
            AccountUtils.getUnitTable();
            ToastUtil.showShort(this, "单位列表获取中...");
            finish();
            return;
        }

        // setupUnit must run before the message is applied, because setUnit selects a spinner
        // position.
        setupUnit();

        // Widgets are filled by programmatic setText and setChecked before setChangeListener
        // attaches the listeners. As a result, loading neither marks the form modified nor runs
        // onCheckedChanged.
        HttpDao.showMessage(mMsgId, new BaseHttpCallback<MessageBean>() {
            @Override
            public void onSuccess(MessageBean bean) {
                super.onSuccess(bean);
                if (bean == null) {
                    return;
                }
                if (bean.getCode() == 200) {


                    mMsgNumber = bean.getData().getMessage().getNumber();
                    int msg_type = bean.getData().getMessage().getType();
                    int status = bean.getData().getMessage().getStatus();

                    setUnit(bean.getData().getMessage().getUnit_group_id());
                    setUnitXz(bean.getData().getMessage().getUnit_IdandName_xz());
                    setMsgTitle(bean.getData().getMessage().getTitle());
                    mFocusNum.setText(bean.getData().getMessage().getFocus() + "");
                    mSixin.setChecked(bean.getData().getMessage().getSixin() == 1);
                    mHot.setChecked(bean.getData().getMessage().getClassic_case_staus() == 1);
                    setType(msg_type);
                    setStatus(status, bean.getData().getMessage().getBack_reason());
                    setSuperiors(bean.getData().getMessage().getSuperiors());
                    setSendShangji(bean.getData().getMessage().getSend_shangji());
                    setContent(bean.getData().getMessage().getUrl_fix_message_edit());
                    setName(bean.getData().getMessage().getName());
                    setPhone(bean.getData().getMessage().getPhone());
                    setChangeListener();
                } else {
                    ToastUtil.showShort(getApplicationContext(), bean.getMsg());
                }
            }
        });

        initWebView(mWebContent);
    }

    private void initWebView(WebView mWebView) {
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are needed by the editor page, which submit queries through a
        // javascript: URL.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Downloads started in the page are handed to whichever app handles ACTION_VIEW for the
        // URL.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Stops the enclosing views from taking over gestures that start on the WebView. Returning
        // false lets the WebView still handle the event itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        setupWebViewChooseImage(mWebView);
    }

    /**
     * Called only after the loaded values are applied. The checkboxes and the focus field get no
     * listener.
     */
    private void setChangeListener() {
        mMsgTitle.addTextChangedListener(this);
        mName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);
        mTypeGroup.setOnCheckedChangeListener(this);
        mStatusGroup.setOnCheckedChangeListener(this);
        mRejectGroup.setOnCheckedChangeListener(this);
        mSuperiorsGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onBackPressed() {
        // When nothing is marked modified, the default back handling closes the screen directly.
        if (mIsModified) {
            new AlertDialog.Builder(this)
                    .setTitle("放弃已修改内容")
                    .setMessage("留言内容已修改，确定放弃修改并退出？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Spinner entries and dialog items both come from sUnitTable in its order, so an index in
     * either refers to the same table row.
     */
    private void setupUnit() {
        final List<String> data_list = new ArrayList<>();
        for (UnitTableBean.Bean bean : AccountUtils.sUnitTable) {
            data_list.add(bean.getGroup_name());
        }

        ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data_list);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUnit.setAdapter(arr_adapter);

        ((View) mUnit1.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(WlwzEditProblemActivity.this)
                        .items(data_list)
                        .itemsCallbackMultiChoice(mSelected.toArray(new Integer[mSelected.size()]),
                                new MaterialDialog.ListCallbackMultiChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                        // Joins the checked names with commas and drops the
                                        // trailing comma; for example, "A" and "B" give "A,B".
                                        String result = "";
                                        for (int i = 0; i < text.length; i++) {
                                            result += text[i] + ",";
                                        }
                                        if (result.length() > 0) {
                                            result = result.substring(0, result.length() - 1);
                                        }
                                        mUnit1.setText(result);


                                        // Rebuilds the id list from the checked indices; for
                                        // example, indices 0 and 2 with ids 5 and 9 give ",5,9,".
                                        // With nothing checked, the lone comma is removed, leaving
                                        // an empty string as in setUnitXz's empty case.
                                        mXZIds = ",";
                                        for (int i = 0; i < which.length; i++) {
                                            mXZIds += AccountUtils.sUnitTable.get(which[i]).getUnit_group_id() + ",";
                                        }
                                        if(which.length==0){
                                            mXZIds = mXZIds.substring(0,mXZIds.length()-1);
                                        }

                                        // The checked indices are kept so that the next opening
                                        // shows the same checks.
                                        mSelected.clear();
                                        mSelected.addAll(Arrays.asList(which));
                                        return false;
                                    }
                                })
                        .positiveText("确定")
                        .negativeText("清空")
                        .neutralText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Clears the display, the id list sent on submit and the checks.
                                mUnit1.setText("");
                                mXZIds = "";
                                mSelected.clear();
                                dialog.dismiss();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    /**
     * Selects the first table row whose id equals the message's unit. If none matches, the spinner
     * keeps its current selection.
     */
    private void setUnit(int unit_group_id) {
        for (int i = 0; i < AccountUtils.sUnitTable.size(); i++) {
            if (AccountUtils.sUnitTable.get(i).getUnit_group_id() == unit_group_id) {
                mUnit.setSelection(i);
                break;
            }
        }
    }

    private void setUnitXz(List<MessageBean.Unit> unitXZids) {
        // An empty list leaves mXZIds, mUnit1 and mSelected as they were.
        if (unitXZids.size() == 0) {
            return;
        }
        // Builds the display names and the comma-wrapped id list in one pass; for example, units
        // (5, "A") and (9, "B") give "A,B" and ",5,9,".
        mXZIds = ",";
        String result = "";
        for (int i = 0; i < unitXZids.size(); i++) {
            result += unitXZids.get(i).getName() + ",";
            mXZIds += unitXZids.get(i).getUnit_group_id() + ",";
        }
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        mUnit1.setText(result);
        List<String> data_list = new ArrayList<>();
        for (int i = 0; i < AccountUtils.sUnitTable.size(); i++) {
            UnitTableBean.Bean bean = AccountUtils.sUnitTable.get(i);
            data_list.add(bean.getGroup_name());
            // Pre-selection matches each table id against the comma-wrapped linked id list.
            if (mXZIds.contains("," + bean.getUnit_group_id() + ",")) {
                // mSelected is appended to here, not cleared first.
                mSelected.add(i);
            }
        }
    }

    private void setMsgTitle(String title) {
        mMsgTitle.setText(title);
    }

    private void setType(int type) {
        // The field takes the server value even outside 1-4, in which case no button gets checked.
        mMType = type;
        if (type == 1) {
            ((RadioButton) mTypeGroup.findViewById(R.id.type1)).setChecked(true);
        } else if (type == 2) {
            ((RadioButton) mTypeGroup.findViewById(R.id.type2)).setChecked(true);
        } else if (type == 3) {
            ((RadioButton) mTypeGroup.findViewById(R.id.type3)).setChecked(true);
        } else if (type == 4) {
            ((RadioButton) mTypeGroup.findViewById(R.id.type4)).setChecked(true);
        }
    }

    private void setStatus(int status, String reason) {
        mMStatus = status;
        // status3 is disabled unless the message already has status 3, so the user can keep that
        // status but cannot pick it.
        mStatusGroup.findViewById(R.id.status3).setEnabled(false);
        mBackReason.setVisibility(View.GONE);
        if (status == 1) {
            ((RadioButton) mStatusGroup.findViewById(R.id.status1)).setChecked(true);
        } else if (status == 2) {
            ((RadioButton) mStatusGroup.findViewById(R.id.status2)).setChecked(true);
        } else if (status == 3) {
            ((RadioButton) mStatusGroup.findViewById(R.id.status3)).setChecked(true);
            mStatusGroup.findViewById(R.id.status3).setEnabled(true);
        } else if (status == 4) {
            ((RadioButton) mStatusGroup.findViewById(R.id.status4)).setChecked(true);
        } else if (status == 5) {
            ((RadioButton) mStatusGroup.findViewById(R.id.status5)).setChecked(true);
            // Status 5 also shows the server's return reason under the status group.
            mBackReason.setVisibility(View.VISIBLE);
            mBackReason.setText("退回理由:" + reason);
        }
    }

    private void setSuperiors(int superiors) {
        mMSuperiors = superiors;
        // Only 0 maps to superiors1; any other value checks superiors2 and shows the send button.
        if (superiors == 0) {
            ((RadioButton) mSuperiorsGroup.findViewById(R.id.superiors1)).setChecked(true);
            mSendMsg.setVisibility(View.INVISIBLE);
        } else {
            ((RadioButton) mSuperiorsGroup.findViewById(R.id.superiors2)).setChecked(true);
            mSendMsg.setVisibility(View.VISIBLE);
        }
    }

    private void setSendShangji(int send_shangji) {
        // 0 means not yet sent, so the button is clickable. Any other value shows the sent state
        // with no click handler.
        if (send_shangji == 0) {
            mSendMsg.setEnabled(true);
            mSendMsg.setOnClickListener(this);
            mSendMsg.setText("发送短信");
        } else {
            mSendMsg.setEnabled(false);
            mSendMsg.setOnClickListener(null);
            mSendMsg.setText("短信已发");
        }
    }

    private void setContent(String url_fix_message_edit) {
        // Loads the editor page URL given by the server, and submit later reads the content from
        // this page.
        mWebContent.loadUrl(url_fix_message_edit);
    }

    private void setName(String name) {
        mName.setText(name);
    }

    private void setPhone(String phone) {
        mPhone.setText(phone);
    }


}
