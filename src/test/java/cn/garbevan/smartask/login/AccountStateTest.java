/*
 * Tests two account-state paths without going through the login UI. The first is a token login
 * through SelfUserInfoRequest and TokenLoginCallback, checked by the push switches the
 * notification screen then shows. The second is CancelAccountDialogListener's two answers for an
 * account pending deletion. A stub DialogInterface records dismissal in a shared flag, which the
 * listener tests wait on or assert. setUp clears the account so each test starts logged out.
 */
package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrimex.views.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.account.CancelAccountDialogListener;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.setting.NotifySettingActivity;
import popi.server.Store;
import testsupport.TestServer;

/** L10 token login at start, L13 the pending-deletion reminder's two answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {
    /**
     * Set by the stub's dismiss; the array lets the anonymous class write it.
     */
    private final boolean[] dismissed = {false};
    /**
     * A minimal dialog handed to the listener; cancel does nothing, and only dismiss is tracked.
     */
    private final DialogInterface dialog = new DialogInterface() {
        @Override
        public void cancel() {
        }

        @Override
        public void dismiss() {
            dismissed[0] = true;
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.instance.clearUserInfo();
    }

    @Test
    public void tokenLoginKeepsTheServersPushSwitches() {
        Store.User me = TestServer.newUser();
        // questionPush is set to 2 on the server before any login, so the switch state can only
        // come from the server.
        me.p.addProperty("questionPush", 2);
        // The token is issued straight from the store without the app's login, then prefixed with
        // Bearer before it is set.
        String token = "Bearer " + TestServer.get().store.login(me).get("access_token").getAsString();
        AccountManager.instance.setUserToken(token);
        // Replays the token login by hand: the self-info request is answered into the callback,
        // which fills AccountManager.
        new app.account.request.SelfUserInfoRequest().send(new app.account.TokenLoginCallback(AccountManager.instance, token, null));
        // Done once the account holds this user's id.
        TestServer.await(() -> me.id.equals(AccountManager.instance.getUserId()));

        NotifySettingActivity a = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        // The question switch is off as the server set it, while praise, left unset, is on.
        assertFalse(((SwitchButton) a.findViewById(R.id.setting_item_switch_question)).isChecked());
        assertTrue(((SwitchButton) a.findViewById(R.id.setting_item_switch_praise)).isChecked());
    }

    @Test
    public void continuingWithdrawsThePendingDeletion() {
        Store.User me = TestServer.login().user;
        // A deletion time seven days ahead in seconds: current milliseconds divided by 1000, plus
        // 7 times 86400, which is 604800.
        me.p.addProperty("cancelAccountTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        // The local user info is given the same time, as if the app had loaded it.
        AccountManager.instance.userInfo.cancelAccountTime = me.p.get("cancelAccountTime").getAsLong();

        // Answer 1 withdraws the pending deletion, shown by both copies of the time dropping to 0.
        new CancelAccountDialogListener(AccountManager.instance, RuntimeEnvironment.getApplication()).onClick(dialog, 1);
        TestServer.await(() -> dismissed[0]);
        assertEquals(0, AccountManager.instance.userInfo.cancelAccountTime);
        assertEquals(0, me.p.get("cancelAccountTime").getAsLong());
    }

    @Test
    public void deletingAnywayLogsOutAndOpensTheLoginScreen() {
        TestServer.Login login = TestServer.login();
        // Answer 0 dismisses the dialog at once, asserted before any wait.
        new CancelAccountDialogListener(AccountManager.instance, RuntimeEnvironment.getApplication()).onClick(dialog, 0);
        assertTrue(dismissed[0]);
        Intent[] next = {null}; // the listener's own start, past a refused request's login action
        TestServer.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as an action-only login intent, are skipped, and
            // the last one with a component is kept.
            next[0] = started != null && started.getComponent() != null ? started : next[0];
            return next[0] != null;
        });
        // The kept start is the login screen, the local account is cleared and the token no longer
        // resolves on the server.
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(AccountManager.instance.userInfo);
        assertNull(TestServer.get().store.byToken(login.token));
    }
}
