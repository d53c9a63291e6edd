/*
 * Signs in through the Weibo and WeChat buttons of LoginActivity by answering each SDK step as the
 * other app would: an activity result and a profile answer for Weibo, a message to WXEntryActivity
 * for WeChat. Each test then waits for the login screen to finish and checks the account kept by
 * AccountUtils, with the backend seeded or inspected for the matching user.
 */
package com.alvozo.client.profile;

import static com.alvozo.client.profile.Accounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.profile.Account;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import backend.Backend;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Weibo and WeChat sign-in from the login screen's buttons, answered as the Weibo app and WeChat would. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Backend from TestSupport.setUp; holds the user records and the WeChat codes that the sign-in
     * server accepts.
     */
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        AccountUtils.setAccount(null);
    }

    private static LoginActivity tap(int button) {
        // Opens the login screen, ticks radiobutton1, then taps the given sign-in button, both
        // through Accounts.click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.radiobutton1));
        click(login.findViewById(button));
        return login;
    }

    @Test
    public void weiboSignInAnswerThenProfileLogsInAsAWeiboUser() throws Exception {
        LoginActivity login = tap(R.id.weibo_login);
        // SsoHandler.REQUEST_CODE routes the result to the Weibo SDK's handler; uid, token and
        // expiry are the extras the Weibo app returns.
        shadowOf(login).callOnActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "5500001").putExtra("access_token", "wbtoken").putExtra("expires_in", "157679999"));
        // Answers the user profile request that follows authorization; its name, image and
        // description become the account fields checked below.
        UsersAPI.deliverAnswer(new JSONObject().put("id", 5500001).put("name", "微博网友")
                .put("profile_image_url", "http://images.example/wb/5500001.png").put("description", "爱看新闻").toString());
        TestSupport.await(login::isFinishing);
        Account account = AccountUtils.getAccount();
        assertEquals("微博网友", account.getNickname());
        // Type "4" marks this account as a Weibo login, where the WeChat test expects "2".
        assertEquals("4", account.getType());
        assertEquals("爱看新闻", account.getMsg());
        // A user record with the account's ptuid exists on the backend after the login.
        assertEquals(account.getPtuid(), Accounts.user(mBackend, account.getPtuid()).getString("ptuid"));
    }

    @Test
    public void weChatCodeIsTradedAtTheSignInServerForTheUserWhoLogsIn() throws Exception {
        LoginActivity login = tap(R.id.weichat_login);
        // WeChat's user agreed: the sign-in server issued a code, which WeChat sends to the app's WXEntryActivity
        mBackend.list("wxcodes").add(Backend.obj("code", "wxcode01", "openid", "oWX0001"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode01";
        resp.state = "wechat_zmdtvw_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.bundle = new Bundle();
        // Writes the response fields into the bundle that MMessageActV2 sends to the app's
        // package.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(login, args);
        // The message starts WXEntryActivity through the login screen; building it from that
        // intent hands it the response.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        TestSupport.await(login::isFinishing);
        assertTrue(entry.isFinishing());
        Account account = AccountUtils.getAccount();
        assertEquals("微信网友小李", account.getNickname());
        assertEquals("http://images.example/wx/0001.png", account.getPhoto());
        assertEquals("2", account.getType());
        // The code is removed once traded, so it cannot be used twice.
        assertTrue(mBackend.list("wxcodes").isEmpty());
    }
}
