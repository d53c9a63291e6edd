/*
 * Drives the traffic claim screen under Robolectric against the backend that TestSupport.setUp
 * returns, and reads the codes and claims it records through that backend's named lists. Each test
 * starts with no signed-in account, so a successful claim is the only thing that can set one.
 * askCode fills the phone field, taps get-code and waits for the sent toast. It then fetches the
 * code stored for that phone, which the claim steps type back into the password field.
 */
package com.alvozo.client.actives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.profile.AccountUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The traffic give-away: SMS code, carrier preselected from the number, claiming once a month, the rules. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {
    /**
     * Backend from setUp; its list(name) views are read to find issued codes (active_codes) and
     * recorded claims (trafficclaims).
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Clearing the account lets the tests assert that a claim signs the number in and that a
        // refused one leaves the account null.
        AccountUtils.setAccount(null);
    }

    /** Asks for a code for the phone; returns the code the backend sent. */
    private String askCode(ServiceProviderActivity screen, String phone) throws Exception {
        ((TextView) screen.findViewById(R.id.phone)).setText(phone);
        ActivesTest.click(screen.findViewById(R.id.getcode));
        TestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // findFirst().get() throws if the backend holds no code for this phone, so a code that was
        // never stored fails the test here rather than later at submit.
        return mBackend.list("active_codes").stream().filter(c -> c.getString("phone").equals(phone))
                .findFirst().get().getString("code");
    }

    @Test
    public void claimingWithTheSmsCodeSignsTheNumberInOncePerMonth() throws Exception {
        ServiceProviderActivity screen = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        String code = askCode(screen, "13903960001");
        // the number lookup preselects the carrier
        TestSupport.await(() -> screen.findViewById(R.id.op1).isSelected());
        // A package type must be picked before submit; the next test shows that submitting without
        // one stops at a local toast.
        ActivesTest.click(screen.findViewById(R.id.type_free));
        ((TextView) screen.findViewById(R.id.password)).setText(code);
        ActivesTest.click(screen.findViewById(R.id.submit));
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13903960001", AccountUtils.getAccount().getPhone());
        assertEquals("用户0001", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
        // The newest claim is the last element, so index size() - 1 picks the one this submit
        // made; stretch and operators are compared as the strings recorded for type_free and op1.
        JSONObject claim = mBackend.list("trafficclaims").get(mBackend.list("trafficclaims").size() - 1);
        assertEquals("0", claim.getString("stretch"));
        assertEquals("1", claim.getString("operators"));

        // A second screen for the same number in the same test picks a different type and carrier,
        // so only the monthly limit is left to refuse it.
        ServiceProviderActivity again = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        String second = askCode(again, "13903960001");
        ActivesTest.click(again.findViewById(R.id.type_one));
        ActivesTest.click(again.findViewById(R.id.op2));
        ((TextView) again.findViewById(R.id.password)).setText(second);
        ActivesTest.click(again.findViewById(R.id.submit));
        TestSupport.await(() -> "本月已领取过流量".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim keeps the screen open instead of finishing with a result.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void aWrongCodeOrAMissingChoiceClaimsNothing() throws Exception {
        int before = mBackend.list("trafficclaims").size();
        ServiceProviderActivity screen = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        String code = askCode(screen, "18603960002");
        TestSupport.await(() -> screen.findViewById(R.id.op2).isSelected());
        ((TextView) screen.findViewById(R.id.password)).setText(code);
        ActivesTest.click(screen.findViewById(R.id.submit));
        assertEquals("请选择套餐类型", ShadowToast.getTextOfLatestToast());
        ActivesTest.click(screen.findViewById(R.id.type_one));
        ((TextView) screen.findViewById(R.id.password)).setText(code.equals("1234") ? "4321" : "1234");
        ActivesTest.click(screen.findViewById(R.id.submit));
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the missing type nor the wrong code adds a claim or signs anyone in.
        assertEquals(before, mBackend.list("trafficclaims").size());
        assertEquals(null, AccountUtils.getAccount());
    }

    @Test
    public void rulesOpenFromTheClaimScreen() throws Exception {
        ServiceProviderActivity screen = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        ActivesTest.click(screen.findViewById(R.id.rules));
        ActiveRulesActivity rules = Robolectric.buildActivity(ActiveRulesActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) rules.findViewById(R.id.rules)).getText().toString().contains("流量使用规则"));
    }
}
