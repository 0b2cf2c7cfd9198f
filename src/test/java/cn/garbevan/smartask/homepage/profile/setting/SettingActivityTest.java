package cn.garbevan.smartask.homepage.profile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import testsupport.TestServer;

/** P11 the settings screen, L11 logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        TestServer.Login login = TestServer.login();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("app1.0.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        final boolean[] loggedOut = {false};
        AccountManager.instance.listeners.add(new AccountManager.UserInfoListenerAdapter() {
            @Override
            public void onLogout() {
                loggedOut[0] = true;
            }
        });

        a.findViewById(R.id.logout).performClick();
        TestServer.await(a::isFinishing);
        assertTrue(loggedOut[0]);
        assertNull(AccountManager.instance.userInfo);
        assertEquals("", PrefsRegistry.getAccount().getString("KEY_ACCOUNT_USER_INFO", ""));
        assertNull(TestServer.get().store.byToken(login.token));
    }
}
