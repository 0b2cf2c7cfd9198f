/*
 * Checks the login screen's navigation and when it closes. The first test reads the intents the
 * activity shadow records for the phone button and the agreement link. The other two pause the
 * screen, log in through the test server and resume it, expecting it to finish. The last test
 * first has the server end a stored session. It then drives the splash and home screens until an
 * intent with the login action is started, and opens the login screen from that intent. That
 * screen must stay open until a new login.
 */
package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountManager;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.SplashActivity;
import com.zalrimex.views.webview.WebViewActivity;
import testsupport.TestServer;

/** L1: the login screen: its buttons, its links, and closing once a user is logged in (not before, when a refused token opened it). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.instance.clearUserInfo();
    }

    @Test
    public void phoneButtonAndAgreementLinkOpenTheirScreens() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_phone_login).performClick();
        Intent phone = shadowOf(a).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), phone.getComponent().getClassName());
        // page_type must be 1 for this button; 0 is only the default that getIntExtra returns if
        // the extra is missing.
        assertEquals(1, phone.getIntExtra("page_type", 0));

        a.findViewById(R.id.tv_user_agreement).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        // Only the end of the URL is checked, not its host.
        assertTrue(web.getStringExtra("url").endsWith("userAgreement.html"));
    }

    @Test
    public void closesWhenAUserIsLoggedInAndNotBefore() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Nobody is logged in after setUp, so the screen stays open.
        assertFalse(c.get().isFinishing());
        // The login happens while the screen is paused, so the resume is where it sees the user
        // and finishes.
        c.pause();
        TestServer.login();
        c.resume();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aTokenTheServerRefusedLeavesTheLoginScreenUpUntilALogin() {
        TestServer.Login login = TestServer.login();
        TestServer.get().store.logout(login.token); // the server ended the session
        Robolectric.buildActivity(SplashActivity.class).setup(); // the next start checks the stored token
        Intent[] refused = {null};
        TestServer.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Home is built when the splash starts it, so its requests run and are refused as
            // well.
            if (started != null && started.getComponent() != null && HomePageActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(HomePageActivity.class, started).setup(); // the splash hands on to Home, whose requests are refused too
            }
            // The login-action intent is captured when a refused request starts it, and polling
            // stops.
            refused[0] = started != null && "cn.garbevan.smartask.Login".equals(started.getAction()) ? started : refused[0];
            return refused[0] != null;
        });

        // Built from the captured intent, so the screen starts the way a refused token opens it.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, refused[0]).setup();
        // A refused token alone must not close the screen.
        assertFalse(c.get().isFinishing());
        c.pause();
        TestServer.login();
        c.resume();
        assertTrue(c.get().isFinishing());
    }
}
