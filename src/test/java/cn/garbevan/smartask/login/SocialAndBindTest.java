package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalrimex.views.CompatEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.common2.AppContext;
import app.main.core.ThirdPartyLoginInfo;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.views.AccountBindSuccessActivity;
import cn.garbevan.smartask.qqapi.QQLoginActivity;
import popi.server.Store;
import testsupport.TestServer;

/** L9 social login through the login screen, L6 verifying a phone for a social account. */
@RunWith(RobolectricTestRunner.class)
public class SocialAndBindTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.get();
        AccountManager.instance.clearUserInfo();
    }

    private static Intent nextStartedByApp() {
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void qqLoginHandsTheTokenToTheLoginScreenWhichLogsIn() {
        QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class).setup().get();
        Intent login = nextStartedByApp();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ThirdPartyLoginInfo info = (ThirdPartyLoginInfo) login.getSerializableExtra("third_party_info");
        assertEquals(2, info.type);
        assertTrue(qq.isFinishing());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        TestServer.await(() -> AccountManager.instance.userInfo != null && !AccountManager.instance.userInfo.userId.isEmpty());
        TestServer.await(a::isFinishing);
        Store.User user = TestServer.get().store.user(AccountManager.instance.userInfo.userId);
        assertEquals(10, user.flag("bindState"));
        assertFalse(AccountManager.instance.isAccountBound());

        // the same QQ account logs in to the same user
        String firstId = user.id;
        AccountManager.instance.clearUserInfo();
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        TestServer.await(() -> AccountManager.instance.userInfo != null && !AccountManager.instance.userInfo.userId.isEmpty());
        assertEquals(firstId, AccountManager.instance.userInfo.userId);
    }

    @Test
    public void verifyingAPhoneBindsItAndResumesThePendingAction() {
        Store.User social = TestServer.get().store.createUser("");
        String token = "Bearer " + TestServer.get().store.login(social).get("access_token").getAsString();
        AccountManager.instance.setUserToken(token);
        new app.account.request.SelfUserInfoRequest().send(new app.account.TokenLoginCallback(AccountManager.instance, token, null));
        TestServer.await(() -> social.id.equals(AccountManager.instance.getUserId()));
        final Boolean[] resumed = {null};
        AccountManager.instance.loginStateCallback = bound -> resumed[0] = bound; // parked by requireLogin

        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class,
                new Intent().putExtra("page_type", PhoneLoginActivity.PAGE_VERIFY)).setup().get();
        assertEquals("验证手机号", ((TextView) a.findViewById(R.id.title_view)).getText().toString());
        String phone = "13600000099";
        ((CompatEditView) a.findViewById(R.id.input_phone)).setText(phone);
        a.findViewById(R.id.send_code).performClick();
        TestServer.await(() -> TestServer.get().store.smsCode(phone) != null);
        ((CompatEditView) a.findViewById(R.id.input_password)).setText(TestServer.get().store.smsCode(phone));
        a.findViewById(R.id.login_button).performClick();

        TestServer.await(a::isFinishing);
        assertEquals(Boolean.TRUE, resumed[0]);
        assertTrue(AccountManager.instance.isAccountBound());
        assertEquals(phone, social.phone);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertNotNull(success);
        assertEquals(AccountBindSuccessActivity.class.getName(), success.getComponent().getClassName());
    }

    @Test
    public void weiboLoginHandsTypeThreeAndTheUidOn() {
        cn.garbevan.smartask.weibo.WeiboLoginActivity w = Robolectric.buildActivity(cn.garbevan.smartask.weibo.WeiboLoginActivity.class).setup().get();
        Intent login = nextStartedByApp();
        ThirdPartyLoginInfo info = (ThirdPartyLoginInfo) login.getSerializableExtra("third_party_info");
        assertEquals(3, info.type);
        assertFalse(info.uid.isEmpty());
        assertTrue(w.isFinishing());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        TestServer.await(() -> AccountManager.instance.userInfo != null && !AccountManager.instance.userInfo.userId.isEmpty());
    }
}
