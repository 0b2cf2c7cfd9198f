/*
 * Tests third-party login and phone verification for accounts created that way. The QQ and Weibo
 * login activities each start LoginActivity through the application with a ThirdPartyLoginInfo
 * extra and then finish, and LoginActivity logs in through the test server. The bind tests log in
 * a user with no phone and trigger something from a host activity that needs a phone. They
 * complete verification on the PhoneLoginActivity the host opens, then check that the pending
 * callback or the bind dialog happens once and not again after a logout and a new login.
 */
package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import cn.garbevan.smartask.homepage.profile.setting.AboutUsActivity;
import cn.garbevan.smartask.login.views.AccountBindDialog;
import cn.garbevan.smartask.login.views.AccountBindSuccessActivity;
import cn.garbevan.smartask.qqapi.QQLoginActivity;
import common.util.AppUtils;
import popi.server.Store;
import testsupport.TestServer;

/** L9 social login through the login screen, L6 verifying a phone for a social account (and what waited for it). */
@RunWith(RobolectricTestRunner.class)
public class SocialAndBindTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.get();
        AccountManager.instance.clearUserInfo();
    }

    /**
     * The social login screens start activities from the application context, so the application's
     * shadow is polled rather than an activity's.
     */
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
        // The QQ path sets type 2, while the Weibo test below expects 3.
        assertEquals(2, info.type);
        assertTrue(qq.isFinishing());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        TestServer.await(() -> AccountManager.instance.userInfo != null && !AccountManager.instance.userInfo.userId.isEmpty());
        TestServer.await(a::isFinishing);
        Store.User user = TestServer.get().store.user(AccountManager.instance.userInfo.userId);
        // The server stores bindState 10 for the new social user, and the app reports the account
        // as not bound.
        assertEquals(10, user.flag("bindState"));
        assertFalse(AccountManager.instance.isAccountBound());

        // the same QQ account logs in to the same user
        String firstId = user.id;
        AccountManager.instance.clearUserInfo();
        // The same intent is reused, so the second login sends the same third-party data as the
        // first.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        TestServer.await(() -> AccountManager.instance.userInfo != null && !AccountManager.instance.userInfo.userId.isEmpty());
        assertEquals(firstId, AccountManager.instance.userInfo.userId);
    }

    /** Verifies a phone on the screen the app opened for it (its SMS code from the server). */
    private static PhoneLoginActivity verifyPhone(Intent opened, String phone) {
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class, opened).setup().get();
        assertEquals("验证手机号", ((TextView) a.findViewById(R.id.title_view)).getText().toString());
        ((CompatEditView) a.findViewById(R.id.input_phone)).setText(phone);
        a.findViewById(R.id.send_code).performClick();
        TestServer.await(() -> TestServer.get().store.smsCode(phone) != null);
        ((CompatEditView) a.findViewById(R.id.input_password)).setText(TestServer.get().store.smsCode(phone));
        a.findViewById(R.id.login_button).performClick();
        // A successful verification ends with this screen finishing, so the helper waits for that
        // before returning.
        TestServer.await(a::isFinishing);
        return a;
    }

    @Test
    public void verifyingAPhoneBindsItAndResumesThePendingActionOnce() {
        Store.User social = TestServer.get().store.createUser("");
        TestServer.login(social);
        AboutUsActivity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        final Boolean[] resumed = {null};
        // The callback is stored, and because the account has no phone the host starts the
        // verification screen read below.
        AccountManager.instance.requireLogin(bound -> resumed[0] = bound); // as a publish button does

        String phone = "13600000099";
        PhoneLoginActivity a = verifyPhone(shadowOf(host).getNextStartedActivity(), phone);
        // After verification the callback got true, the store holds the phone on that user, and
        // the verification screen started the bind-success screen.
        assertEquals(Boolean.TRUE, resumed[0]);
        assertTrue(AccountManager.instance.isAccountBound());
        assertEquals(phone, social.phone);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertNotNull(success);
        assertEquals(AccountBindSuccessActivity.class.getName(), success.getComponent().getClassName());

        resumed[0] = null; // a later logout and login does not resume it again
        AccountManager.instance.clearUserInfo();
        // Logging the same user in again must not call the stored callback a second time.
        TestServer.login(social);
        assertNull(resumed[0]);
    }

    @Test
    public void aMergeCodeOfAUserWithoutAPhoneGoesOnOnceThePhoneIsVerified() {
        Store.User social = TestServer.get().store.createUser("");
        TestServer.login(social);
        Store.User old = TestServer.newUser();
        AboutUsActivity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The prefix plus the old user's merge code is recognised as a route and returns true;
        // since the social user has no phone, the host opens phone verification first.
        assertTrue(AppUtils.checkKeywordOrRoute(host, "popia" + old.p.get("mergeCode").getAsString())); // as from the clipboard

        verifyPhone(shadowOf(host).getNextStartedActivity(), "13600000098");
        // The bind dialog appears on the host only after verification completes, so the count is
        // awaited.
        TestServer.await(() -> bindDialogs(host) == 1);
        AccountManager.instance.clearUserInfo(); // a later logout and login does not ask again
        TestServer.login(social);
        assertEquals(1, bindDialogs(host));
    }

    /**
     * Counts only AccountBindDialog fragments that currently have a view, so a dialog without a
     * view is not counted.
     */
    private static int bindDialogs(AboutUsActivity host) {
        int n = 0;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            n += f instanceof AccountBindDialog && f.getView() != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void weiboLoginHandsTypeThreeAndTheUidOn() {
        cn.garbevan.smartask.weibo.WeiboLoginActivity w = Robolectric.buildActivity(cn.garbevan.smartask.weibo.WeiboLoginActivity.class).setup().get();
        Intent login = nextStartedByApp();
        ThirdPartyLoginInfo info = (ThirdPartyLoginInfo) login.getSerializableExtra("third_party_info");
        // Weibo passes type 3 and a non-empty uid, and the same LoginActivity path then logs the
        // user in.
        assertEquals(3, info.type);
        assertFalse(info.uid.isEmpty());
        assertTrue(w.isFinishing());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        TestServer.await(() -> AccountManager.instance.userInfo != null && !AccountManager.instance.userInfo.userId.isEmpty());
    }
}
