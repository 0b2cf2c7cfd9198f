/*
 * Drives the profile edit screen under Robolectric against the in-process test server. A saved
 * nickname must reach three places: the server's user record, the account singleton and the stored
 * account prefs. An empty nickname must be rejected without leaving the screen. Each test logs in
 * afresh in setUp, and the shared field keeps the server-side user so assertions can read its
 * nickname after the save.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** P8: editing one's own nickname and description. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {
    /**
     * The server-side record of the logged-in user. Its nick() gives both the expected starting
     * text of the field and the proof that the save arrived.
     */
    private Store.User me;

    @Before
    public void setUp() {
        // Runs before the login so each test starts with the current Robolectric application in
        // AppContext.
        AppContext.init(RuntimeEnvironment.getApplication());
        me = TestServer.login().user;
    }

    @Test
    public void savingANewNicknameUpdatesServerAndAccount() {
        // setup() drives create, start and resume, so the nickname field is already filled from
        // the logged-in account when it is read below.
        UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        EditText nick = a.findViewById(R.id.nickName);
        assertEquals(me.nick(), nick.getText().toString());
        nick.setText("Bob2");
        a.findViewById(R.id.textSave).performClick();
        // The save is asynchronous; the activity finishing marks the reply, after which the toast
        // and all three stores are checked.
        TestServer.await(a::isFinishing);
        assertEquals("修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bob2", me.nick());
        assertEquals("Bob2", AccountManager.instance.getNickName());
        // Checks the persisted serialized account info, not only the in-memory account.
        assertTrue(PrefsRegistry.getAccount().getString("KEY_ACCOUNT_USER_INFO", "").contains("Bob2"));
    }

    @Test
    public void emptyNicknameIsRefused() {
        UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        EditText nick = a.findViewById(R.id.nickName);
        nick.setText("");
        a.findViewById(R.id.textSave).performClick();
        // The toast is asserted without any wait, so the refusal is shown at once on click, before
        // any request.
        assertEquals("昵称不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // After the refusal the field shows the old nickname again and the screen stays open.
        assertEquals(me.nick(), nick.getText().toString());
        assertFalse(a.isFinishing());
    }
}
