/*
 * Shows one message fetched by id, lets the user vote on it once, and shares it to social
 * platforms. onCreate reads the title and message id from the launching Intent. refreshData then
 * fetches the details and fills the text views. It also loads the message and reply pages into two
 * WebViews, builds the progress list and sets the share fields that the share listeners read. A
 * vote goes through mHttpCallback, which on success records the id in the "vote" ACache and calls
 * refreshData again; refreshData disables both vote buttons when that cache holds true for the id.
 * When offline, onResume lays an error screen over the content, and its refresh button reruns
 * refreshData.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.net.http.bean.MessageBean;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.thirdpartyutils.sina.SinaUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.QQUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.WXUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on BaseShareActivity for the share fields (title, summary, target URL, image URL, video
 * flag), the share popup and the QQ listeners that the handlers below read and write.
 */
public class ProblemDetailsActivity extends BaseShareActivity{

    /**
     * Views are bound by x.view().inject in onCreate, so they stay null until setContentView and
     * inject have run; every use below comes after that.
     */
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.msg_type)
    TextView mMsgType;
    @ViewInject(R.id.name)
    TextView mName;
    @ViewInject(R.id.msg_unit)
    TextView mMsgUnit;
    @ViewInject(R.id.time)
    TextView mTime;
    @ViewInject(R.id.msg_state)
    TextView mMsgState;
    @ViewInject(R.id.msg_title)
    TextView mMsgTitle;
    @ViewInject(R.id.content)
    WebView mContent;
    /**
     * Holds one inflated row per progress description; setupProgress clears and rebuilds it on
     * every refresh.
     */
    @ViewInject(R.id.progress_container)
    ViewGroup mProgressContainer;
    @ViewInject(R.id.up)
    TextView mUp;
    @ViewInject(R.id.down)
    TextView mDown;
    /**
     * Shown only when the response carries a reply; otherwise it is set INVISIBLE, so it keeps its
     * layout space.
     */
    @ViewInject(R.id.handled)
    View mHandled;
    @ViewInject(R.id.reply)
    WebView mReply;
    @ViewInject(R.id.reply_unit)
    TextView mReplyUnit;
    @ViewInject(R.id.reply_time)
    TextView mReplyTime;

    /**
     * DAO singleton that issues both the detail request and the vote requests.
     */
    private ProblemHttpDao mProblemHttpDao = ProblemHttpDao.getInstance();
    /**
     * Taken from the launching Intent; it is the key for the detail request, the vote request and
     * the vote cache entry.
     */
    private String mMessageId;
    /**
     * Handles both up and down vote responses. A null result is ignored. Otherwise the server
     * message is toasted, and only code 200 marks the id as voted and reloads, so the new counts
     * appear and refreshData disables the buttons.
     */
    private HttpCallback mHttpCallback = new HttpCallback<CommonBean>() {
        @Override
        public void onSuccess(CommonBean t) {
            if (t == null) {
                return;
            }
            ToastUtil.showShort(ZApplication.getAppContext(), t.getMsg());
            if (t.getCode() == 200) {
                // Stored before refreshData so the cache lookup at the end of refreshData already
                // sees true.
                ACache.get(getApplication(), "vote").put(mMessageId, true);
                refreshData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_problem_details);
        // Must follow setContentView, because injection looks up the annotated ids in the inflated
        // layout.
        x.view().inject(this);

        Intent intent = getIntent();
        mTitle.setText(intent.getStringExtra("title"));
        mMessageId = intent.getStringExtra("id");

        refreshData();

        initWebView(mContent);
        initWebView(mReply);
    }

    @Event(value = {R.id.back, R.id.up, R.id.down,R.id.share_wx,
            R.id.share_wxtimeline,R.id.share_sina})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.up:
                // Vote kind "1" is sent for up and "2" for down; both use the same callback.
                mProblemHttpDao.vote(mMessageId, "1", mHttpCallback);
                break;
            case R.id.down:
                mProblemHttpDao.vote(mMessageId, "2", mHttpCallback);
                break;
            case R.id.share_sina:
                // The share fields are filled only by a successful detail response, so sharing
                // before that shows an error toast and stops.
                if (mShareTitle == null || mShareTargetUrl == null) {
                    ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
                    return;
                }
                mShareToWeiboClick.onClick(view);
                break;
            case R.id.share_wxtimeline:
                if (mShareTitle == null || mShareTargetUrl == null) {
                    ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
                    return;
                }
                mShareToWxTimelineClick.onClick(view);
                break;

            case R.id.share_wx:
                if (mShareTitle == null || mShareTargetUrl == null) {
                    ToastUtil.showShort(getApplicationContext(), "获取分享参数错误");
                    return;
                }
                mShareToWxClick.onClick(view);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume; when offline the error layout is added on top of the window
        // content instead of replacing it.
        if (!isNetworkConnected(ProblemDetailsActivity.this)) {
            final View error = LayoutInflater.from(ProblemDetailsActivity.this).inflate(R.layout.activity_error, null);
            ((ViewGroup) findViewById(android.R.id.content)).addView(error);

            error.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            error.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the overlay and reloads only when connectivity has returned; otherwise
                    // the tap does nothing and the overlay stays.
                    if (isNetworkConnected(getApplicationContext())) {
                        error.setVisibility(View.GONE);

                        refreshData();
                    }
                }
            });
        }
    }

    /**
     * Shared setup for both WebViews: JavaScript and DOM storage are on, and no HTTP cache is
     * used, so each load fetches fresh. The page is fitted to the width, text zoom is fixed at 100
     * percent, and pinch zoom works without on-screen controls.
     */
    private void initWebView(WebView webView) {
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Downloads are not handled inside the WebView; the URL is passed to an ACTION_VIEW intent
        // so another app opens it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the details and fills the screen in the callback. The vote-button state at the end
     * is set at once from the cache, apart from the response.
     */
    private void refreshData() {
        mProblemHttpDao.getProbleamDetails(mMessageId, new HttpCallback<MessageBean>() {
            // Tooltip text for the multi-unit case, held on the callback object so the
            // message-unit and reply-unit tooltips show the same string built in the message
            // branch.
            private String txt;

            @Override
            public void onSuccess(MessageBean messageBean) {
                if (messageBean == null) {
                    return;
                }
                // The server message is toasted for every non-null response, including code 200.
                ToastUtil.showShort(ZApplication.getAppContext(), messageBean.getMsg());
                if (messageBean.getCode() == 200) {
                    MessageBean.Message message = messageBean.getData().getMessage();
                    mName.setText(message.getName());
                    mTime.setText(getTimeString(message.getCreate_time()));
                    // Types 1 to 4 map to fixed category labels; any other value leaves the
                    // label's previous text unchanged.
                    if (message.getType() == 1) {
                        mMsgType.setText("留言类别：投诉");
                    } else if (message.getType() == 2) {
                        mMsgType.setText("留言类别：咨询");
                    } else if (message.getType() == 3) {
                        mMsgType.setText("留言类别：建议");
                    } else if (message.getType() == 4) {
                        mMsgType.setText("留言类别：其他");
                    }
                    // Flag "0" shows one department name looked up from the group id. Any other
                    // value shows a multi-unit label plus a tap tooltip listing the main unit and
                    // each assisting unit.
                    if(messageBean.getData().getMessage().getXz_flag().equals("0")) {
                        mMsgUnit.setText("所属单位：" + AccountUtils.getDepartmentName(message.getUnit_group_id()));
                    }else{

                        mMsgUnit.setText("所属单位：" + "多单位处理");
                        // The text uses HTML markup. The &#160; entities are non-breaking spaces
                        // that indent each unit name, and <br/> ends each line.
                        txt = "主单位:<br/>" + "&#160;&#160;" + messageBean.getData().getMessage().getUnit_IdandName_zhu() + "<br/>";
                        // With main unit A and assisting units B and C, txt ends up as the
                        // main-unit heading, an indented A, the assisting-unit heading, an
                        // indented B and an indented C, each on its own line.
                        txt += "协助单位:<br/>";
                        for (MessageBean.Unit unit : messageBean.getData().getMessage().getUnit_IdandName_xz()) {
                            txt += "&#160;&#160;" + unit.getName() + "<br/>";
                        }
                        mMsgUnit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final int duration = 3000;
                                // The tooltip anchors below the tapped view and closes on a tap
                                // inside or outside, or after 3000 ms. Its delays are given in
                                // milliseconds, and its width is capped at half the screen width.
                                Tooltip.make(v.getContext(),
                                        new Tooltip.Builder(101)
                                                .anchor(v, Tooltip.Gravity.BOTTOM)
                                                .closePolicy(new Tooltip.ClosePolicy()
                                                                .insidePolicy(true, false)
                                                                .outsidePolicy(true, false)
                                                        , duration)
                                                .activateDelay(800)
                                                .showDelay(300)
                                                .text(txt)
                                                .maxWidth(DensityUtil.getScreenWidth() / 2)
                                                .withArrow(true)
                                                .withOverlay(true)
                                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                                .build()
                                )
                                        .show();
                            }
                        });
                    }


                    // Status values 1 to 4 map to fixed state labels; other values leave the text
                    // as it was.
                    if (message.getStatus() == 1) {
                        mMsgState.setText("留言状态：待审核");
                    } else if (message.getStatus() == 2) {
                        mMsgState.setText("留言状态：未回复");
                    } else if (message.getStatus() == 3) {
                        mMsgState.setText("留言状态：已回复");
                    } else if (message.getStatus() == 4) {
                        mMsgState.setText("留言状态：未通过");
                    }
                    mMsgTitle.setText(message.getTitle());

                    mContent.loadUrl(message.getUrl_show_only_message());
                    // The descriptions come from the data object, not the message; setupProgress
                    // expects each entry in the timestamp-then-text form it slices.
                    setupProgress(messageBean.getData().getMsg_prog_desc());
                    // Each count appears in parentheses after its fixed label; 12 likes, for
                    // instance, gives 好棒(12).
                    mUp.setText("好棒(" + message.getVotes_like() + ")");
                    mDown.setText("吐槽(" + message.getVotes_unlike() + ")");

                    // The vote buttons become visible only after a successful load.
                    mUp.setVisibility(View.VISIBLE);
                    mDown.setVisibility(View.VISIBLE);

                    MessageBean.Reply reply = messageBean.getData().getReply();
                    if (reply != null) {
                        mHandled.setVisibility(View.VISIBLE);
                        // An empty reply time is shown as a fixed placeholder instead.
                        mReplyTime.setText("回复时间：" + (TextUtils.isEmpty(reply.getCreate_time_xz_ex()) ? "暂无" : reply.getCreate_time_xz_ex()));
                        // Same flag test as for the message unit, so the tooltip here reuses the
                        // txt built in that branch.
                        if(messageBean.getData().getMessage().getXz_flag().equals("0")) {
                            mReplyUnit.setText("回复单位：" + AccountUtils.getDepartmentName(message.getUnit_group_id()));
                        }else{
                            mReplyUnit.setText("回复单位：" + "多单位处理");
                            mReplyUnit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int duration = 3000;
                                    Tooltip.make(v.getContext(),
                                            new Tooltip.Builder(101)
                                                    .anchor(v, Tooltip.Gravity.BOTTOM)
                                                    .closePolicy(new Tooltip.ClosePolicy()
                                                                    .insidePolicy(true, false)
                                                                    .outsidePolicy(true, false)
                                                            , duration)
                                                    .activateDelay(800)
                                                    .showDelay(300)
                                                    .text(txt)
                                                    .maxWidth(DensityUtil.getScreenWidth() / 2)
                                                    .withArrow(true)
                                                    .withOverlay(true)
                                                    .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                                    .build()
                                    )
                                            .show();
                                }
                            });
                        }


                        // The reply WebView gets its own reply-only page, separate from the
                        // message page loaded above.
                        mReply.loadUrl(reply.getUrl_show_only_reply());
                    } else {
                        mHandled.setVisibility(View.INVISIBLE);
                    }


                    // The share fields are set only here, so the share buttons work only after a
                    // successful load; the title gets a fixed prefix.
                    mShareTitle = message.getTitle();
                    mShareTitle = "【网络问政】"+mShareTitle;
                    mShareSummary = "《示例传媒》新闻客户端，权威发布，主流媒体！";
                    mShareTargetUrl = messageBean.getData().getShare_url();




                    // A default image is filled in only when none is held. That default starts
                    // with the fixed image prefix, so the WeChat and QQ handlers swap it for their
                    // own image.
                    if(TextUtils.isEmpty(mShareImageUrl))
                    {
                        mShareImageUrl = "http://media.example/Public/images/512.png";
                    }
                    if(mShareTitle != null){
                        if (mShareTargetUrl == null) {
                        }

                    }
                }
            }
        });

        // Read right after the request is issued, so it reflects the cache at call time. It is
        // true only after a successful vote for this id.
        Boolean voted = (Boolean) ACache.get(this, "vote").getAsObject(mMessageId);
        if (voted != null && voted == true) {
            mUp.setEnabled(false);
            mDown.setEnabled(false);
        } else {
            mUp.setEnabled(true);
            mDown.setEnabled(true);
        }
    }

    /**
     * Rebuilds the list each time so repeated refreshes do not stack rows. The first 19 characters
     * of each entry, the length of a yyyy-MM-dd HH:mm:ss stamp, become the time with a full-width
     * colon appended. Everything from index 20 on becomes the description, skipping the one
     * character between.
     */
    private void setupProgress(List<String> descriptions) {
        mProgressContainer.removeAllViews();
        for (int i = 0; i < descriptions.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.wlwz_progress_item, null);
            TextView pro_time = item.findViewById(R.id.pro_time);
            TextView pro_des = item.findViewById(R.id.pro_des);

            String time = descriptions.get(i);
            String s = time.substring(0, 19) + "：";
            String ss = descriptions.get(i).substring(20, descriptions.get(i).length());
            // Only the newest-first entry gets the highlight colors; the others keep the row
            // layout's colors.
            if (i == 0) {
                pro_time.setTextColor(Color.parseColor("#F09300"));
                pro_des.setTextColor(Color.parseColor("#333333"));
            }
            pro_time.setText(s);
            pro_des.setText(ss);
            mProgressContainer.addView(item);
        }
    }

    /**
     * One Date and one formatter are reused by every getTimeString call; setTime changes the
     * shared Date each time.
     */
    private Date DATE = new Date();
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Takes epoch seconds and multiplies by 1000 for milliseconds, so 90 becomes 90000 ms. The
     * result is formatted in the device's default time zone.
     */
    private String getTimeString(long seconds) {
        DATE.setTime(seconds * 1000);
        return SDF.format(DATE);
    }

    /**
     * Builds the WeChat timeline share with req_type 1 for video and 3 otherwise, using the
     * snake-case keys target_url and image_url.
     */
    protected View.OnClickListener mShareToWxTimelineClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();

            if (mVideo) {
                params.putInt("req_type", 1);
            } else {
                params.putInt("req_type", 3);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("target_url", mShareTargetUrl);
            // A URL with the fixed image prefix is replaced by a timeline-specific image. The
            // field itself is overwritten, so the change persists; a later share to another target
            // still sees the prefix and swaps in its own image.
            if(mShareImageUrl.startsWith("http://media.example/Public/images/")){
                mShareImageUrl = "http://media.example/Public/images/eee.png";
            }
            params.putString("image_url", mShareImageUrl);

            WXUtils.shareToWX(ProblemDetailsActivity.this, params);

            // Dismissed only if a popup exists.
            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * WeChat session share: req_type 0 for video and 2 otherwise. The prefixed default image swaps
     * to a different fixed image than the timeline's.
     */
    protected View.OnClickListener mShareToWxClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();

            if (mVideo) {
                params.putInt("req_type", 0);
            } else {
                params.putInt("req_type", 2);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("target_url", mShareTargetUrl);
            if(mShareImageUrl.startsWith("http://media.example/Public/images/")){
                mShareImageUrl = "http://media.example/Public/images/fff.png";
            }
            params.putString("image_url", mShareImageUrl);

            WXUtils.shareToWX(ProblemDetailsActivity.this, params);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * The QQ share uses camel-case keys targetUrl and imageUrl plus appName, unlike the WeChat
     * bundle. Its result goes to mQQShareListener.
     */
    protected View.OnClickListener mShareToQQClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();

            params.putInt("req_type", 1);
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("targetUrl", mShareTargetUrl);
            if(mShareImageUrl.startsWith("http://media.example/Public/images/")){
                mShareImageUrl = "http://media.example/Public/images/fff.png";
            }
            params.putString("imageUrl", mShareImageUrl);
            params.putString("appName", "示例传媒");

            Tencent tencent = QQUtils.getTencent();
            tencent.shareToQQ(ProblemDetailsActivity.this, params, mQQShareListener);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * Qzone takes a list of image URLs under imageUrl, here with exactly one entry, after the same
     * prefix swap as the timeline share.
     */
    protected View.OnClickListener mShareToQzoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<String> imageUrls = new ArrayList<>();
            if(mShareImageUrl.startsWith("http://media.example/Public/images/")){
                mShareImageUrl = "http://media.example/Public/images/eee.png";
            }
            imageUrls.add(mShareImageUrl);

            Bundle params = new Bundle();

            params.putInt("req_type", 1);
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("targetUrl", mShareTargetUrl);
            params.putStringArrayList("imageUrl", imageUrls);

            Tencent tencent = QQUtils.getTencent();
            tencent.shareToQzone(ProblemDetailsActivity.this, params, mQZoneShareListener);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * The Weibo share passes the image URL as it is, without the prefix swap the other handlers
     * apply. Its req_type follows the same video rule as the WeChat session share.
     */
    protected View.OnClickListener mShareToWeiboClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();

            if (mVideo) {
                params.putInt("req_type", 0);
            } else {
                params.putInt("req_type", 2);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("target_url", mShareTargetUrl);
            params.putString("image_url", mShareImageUrl);

            SinaUtils.share(ProblemDetailsActivity.this, params);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };
}
