/*
 * Exercises the settings screen in two tests. The first checks the version label and logout, which
 * must clear the local account, notify listeners and end the token on the server. The second
 * checks the account-binding entry, where a typed code opens the matching confirmation dialog. The
 * two helpers chain: typeBindCode clicks the entry, waits through shown for the input dialog,
 * submits the code, then waits again for the confirmation type. A dialog is therefore read only
 * once its view exists.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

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
import cn.garbevan.smartask.login.views.AccountBindDialog;
import cn.garbevan.smartask.login.views.AccountInputDialog;
import cn.garbevan.smartask.login.views.QuestionBindDialog;
import popi.server.Store;
import testsupport.TestServer;

/** P11 the settings screen, L11 logging out from it, L12 bind codes typed in 账号绑定. */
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
        // The label text is compared exactly, so this expectation has to follow the app's version
        // string.
        assertEquals("app1.0.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        // Set from the listener callback; the array lets the anonymous class write it.
        final boolean[] loggedOut = {false};
        // Registered before the click so the logout notification cannot be missed.
        AccountManager.instance.listeners.add(new AccountManager.UserInfoListenerAdapter() {
            @Override
            public void onLogout() {
                loggedOut[0] = true;
            }
        });

        a.findViewById(R.id.logout).performClick();
        // Logout is asynchronous; the activity finishing marks its end.
        TestServer.await(a::isFinishing);
        assertTrue(loggedOut[0]);
        assertNull(AccountManager.instance.userInfo);
        assertEquals("", PrefsRegistry.getAccount().getString("KEY_ACCOUNT_USER_INFO", ""));
        // The token no longer resolves on the server, so the session ended there as well as
        // locally.
        assertNull(TestServer.get().store.byToken(login.token));
    }

    /** The top dialog of the given class, once its view is up. */
    private static View shown(SettingActivity a, Class<?> type) {
        // Holds the last fragment seen by the polling lambda so it can be returned once the
        // condition holds.
        Fragment[] top = {null};
        TestServer.await(() -> {
            List<Fragment> all = a.getSupportFragmentManager().getFragments();
            // The most recently added fragment counts as the top dialog; an empty list gives null,
            // which isInstance rejects.
            top[0] = all.isEmpty() ? null : all.get(all.size() - 1);
            // A created view is required as well as the type, because a fragment can be added
            // before its view exists.
            return type.isInstance(top[0]) && top[0].getView() != null;
        });
        return top[0].getView();
    }

    /** 账号绑定: a code typed there opens its confirmation, an account merge code and a question code alike. */
    private static View typeBindCode(SettingActivity a, String code, Class<?> confirmation) {
        a.findViewById(R.id.settings_item_account).performClick();
        View input = shown(a, AccountInputDialog.class);
        ((EditText) input.findViewById(R.id.input)).setText(code);
        input.findViewById(R.id.btn_ok).performClick();
        return shown(a, confirmation);
    }

    @Test
    public void bindCodesTypedInAccountBindingOpenTheirConfirmations() {
        TestServer.login();
        // A second, separate user whose merge code is typed while the logged-in user stays
        // current.
        Store.User old = TestServer.newUser();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The account confirmation must show the old account's nickname as owner.
        View account = typeBindCode(a, old.p.get("mergeCode").getAsString(), AccountBindDialog.class);
        assertEquals(old.nick(), ((TextView) account.findViewById(R.id.tv_owner)).getText().toString());

        // A question from the old user to a third user; its visit code becomes the question bind
        // code.
        String question = TestServer.post(old, "/user/question", "to_user", TestServer.newUser().id, "title", "bind me?")
                .getAsJsonObject().get("visit_code").getAsString();
        // The question code is typed with a literal prefix, while the merge code above was typed
        // bare.
        View bind = typeBindCode(a, "popiq" + question, QuestionBindDialog.class);
        assertEquals("bind me?", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
    }
}
