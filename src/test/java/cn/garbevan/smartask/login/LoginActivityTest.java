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
import com.zalrimex.views.webview.WebViewActivity;
import testsupport.TestServer;

/** L1: the login screen: its buttons, its links, and closing once a user is logged in. */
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
        assertEquals(1, phone.getIntExtra("page_type", 0));

        a.findViewById(R.id.tv_user_agreement).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("userAgreement.html"));
    }

    @Test
    public void closesWhenAUserIsLoggedInAndNotBefore() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(c.get().isFinishing());
        c.pause();
        TestServer.login();
        c.resume();
        assertTrue(c.get().isFinishing());
    }
}
