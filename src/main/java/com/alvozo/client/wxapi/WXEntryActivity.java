/*
 * Receives the results WeChat sends back to the app and acts on two kinds of them. The activity
 * builds an API handle, and every incoming intent, at creation or later, goes to handleIntent,
 * which calls back onReq or onResp. A successful login authorization becomes an access token, then
 * the user's WeChat profile, then a server login whose listener stores the account and broadcasts
 * the outcome. A share result only shows a toast, and the activity finishes after every response.
 */
package com.alvozo.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvozo.client.net.dao.ProfileHttpDao;
import com.alvozo.client.net.http.bean.AccountBean;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private IWXAPI mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle must be built and the app id registered before handleIntent, because
        // handleIntent parses the launch intent and calls onReq or onResp on this activity.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the latest one when the
        // running activity receives a later WeChat callback.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // 来自微信的请求无需处理
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            String resultAuth = baseResp.errStr;
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            // Despite the variable name, this is the state value sent with the authorization
            // request, used below as a marker for this login flow.
            String resultAccess_token = authResp.state;
            String code = authResp.code;
            // Only ERR_OK is handled; a cancelled or denied authorization falls through to
            // finish() with no message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (resultAccess_token.equals("wechat_zmdtvw_login")) {
                        // First of two chained requests: it trades the one-time code for an access
                        // token and openid, and the inner callback then fetches the profile with
                        // them.
                        WXHttpsUtils.getAccessToken(code, new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if (result == null) {
                                    return;
                                }
                                // getString throws when a key is missing, so a reply without
                                // access_token, openid or unionid ends here with the failure toast
                                // and no profile request.
                                try {
                                    String access_token = result.getString("access_token");
                                    String openid = result.getString("openid");
                                    String unionid = result.getString("unionid");
                                    WXHttpsUtils.getUserInfo(access_token, openid, new HttpCallback<JSONObject>() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            if (result == null) {
                                                return;
                                            }
                                            try {
                                                String openid = result.getString("openid");
                                                String nickname = result.getString("nickname");
                                                String unionid = result.getString("unionid");
                                                String headimgurl = result.getString("headimgurl");
                                                // Logs in to the app server with the WeChat ids,
                                                // avatar URL and nickname, passing an empty string
                                                // and "2" as fixed values; the reply goes to
                                                // mLoginListener.
                                                ProfileHttpDao.getInstance().login(openid
                                                        , unionid
                                                        , headimgurl
                                                        , nickname
                                                        , ""
                                                        , "2"
                                                        , WXEntryActivity.this.mLoginListener);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtil.showShort(ZApplication.getAppContext(), "登录失败");
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShort(ZApplication.getAppContext(), "登录失败");
                                }
                            }
                        });
                    }
                    break;
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // Result of sharing a message to WeChat: each of the three listed codes gets its own
            // toast, and any other code shows nothing.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtil.showShort(this, "发送成功!");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.showShort(this, "发送取消!");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.showShort(this, "发送被拒绝!");
                    break;
            }
        }
        // Runs for every response, so the activity closes at once while any login requests started
        // above carry on; their callbacks still reach mLoginListener through the outer instance.
        finish();
    }

    /**
     * Last step of the login chain: saves the returned account, then sends two local broadcasts,
     * first "login_ok" with no extras, then "wx_login_ok" carrying the nickname and photo.
     */
    private HttpCallback<AccountBean> mLoginListener = new HttpCallback<AccountBean>() {
        @Override
        public void onSuccess(AccountBean result) {
            // A null body ends the flow with no toast and no broadcast.
            if (result == null) {
                return;
            }
            Account user = result.getUser();
            AccountUtils.setAccount(user);
            String userName = user.getNickname();
            String userPhoto = user.getPhoto();
            Intent intent = new Intent("login_ok");
            ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);

            intent = new Intent("wx_login_ok");
            intent.putExtra("nickname", userName);
            intent.putExtra("photo", userPhoto);
            ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
            WXEntryActivity.this.finish();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.showShort(ZApplication.getAppContext(), "登录失败");
            // The toast always shows; the error message is logged only when it is not null.
            if (ex.getMessage() != null) LogUtil.e(ex.getMessage());
        }
    };

}
