/*
 * Covers several settings screens. Each test changes one control and waits until the change shows
 * on the server user record. Where the app keeps its own copy, the test also checks the account
 * singleton or the local prefs. serverField reads a property from the server-side user with an
 * empty-string default, so a wait on it keeps polling until the property appears. setUp clears the
 * account before logging in, so this test's login is the one that fills it.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Collection;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.zalrimex.views.SwitchButton;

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
import common.util.AppUtils;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** P12, P14, P18, P19, P20: the settings screens write through to the server and the local settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Store.User me;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.instance.clearUserInfo();
        // the start's token login (/auth/me fills AccountManager); a second one's late reply would overwrite the settings
        me = TestServer.login().user;
    }

    private String serverField(String name) {
        // A missing property reads as an empty string rather than throwing, so a comparison with
        // an expected value is simply false until the server sets it.
        return me.p.has(name) ? me.p.get(name).getAsString() : "";
    }

    @Test
    public void commentSwitchOffIsSentAndKept() {
        NotifySettingActivity a = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        SwitchButton comment = a.findViewById(R.id.setting_item_switch_comment);
        // The comment switch starts on for a freshly logged-in user.
        assertTrue(comment.isChecked());
        comment.performClick();
        // Switching it off is sent as commentPush 2.
        TestServer.await(() -> "2".equals(serverField("commentPush")));

        // A new instance reads the setting back, so the off state must outlive the first activity.
        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.setting_item_switch_comment)).isChecked());
    }

    @Test
    public void darkModeChoiceIsKept() throws ReflectiveOperationException {
        // activities left by earlier tests would be recreated on the old looper: forget them
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The static field is not public, so reflection has to open it before it can be read and
        // cleared.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();

        DarkModeSettingActivity a = Robolectric.buildActivity(DarkModeSettingActivity.class).setup().get();
        ((Collection<?>) delegates.get(null)).clear();
        ((RadioButton) a.findViewById(R.id.dark_mode_open)).performClick();
        // Choosing the dark option applies night mode at once, not only on a later start.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        DarkModeSettingActivity again = Robolectric.buildActivity(DarkModeSettingActivity.class).setup().get();
        // A fresh screen must preselect the kept choice.
        assertEquals(R.id.dark_mode_open, ((RadioGroup) again.findViewById(R.id.dark_mode_radio_group)).getCheckedRadioButtonId());
        ((Collection<?>) delegates.get(null)).clear();
        AppUtils.setDarkMode(0); // the kept choice too: a later app start applies it to every activity left alive
    }

    @Test
    public void visitPermissionSelfOnlyReachesTheServer() {
        AuthorityActivity a = Robolectric.buildActivity(AuthorityActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.visit_self)).performClick();
        // The self-only choice is sent as visitPermission 3, and the app's own user info must
        // follow.
        TestServer.await(() -> "3".equals(serverField("visitPermission")));
        TestServer.await(() -> AccountManager.instance.userInfo.visitPermission == 3);

        ((SwitchButton) a.findViewById(R.id.switch_home_question)).performClick();
        // Toggling the home question switch from its starting state sends homeQuestion 2, also
        // mirrored in the account.
        TestServer.await(() -> "2".equals(serverField("homeQuestion")));
        TestServer.await(() -> AccountManager.instance.userInfo.homeQuestion == 2);
    }

    @Test
    public void chatPermissionIsStoredUnderTheUsersKey() {
        ChatSettingActivity a = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.chat_none)).performClick();
        // The no-chat option is sent as privateChat 9.
        TestServer.await(() -> "9".equals(serverField("privateChat")));
        // The local copy sits under a key that ends in the user id, so each user has their own;
        // the default 1 keeps the wait polling until 9 is stored.
        TestServer.await(() -> PrefsRegistry.getSettings().getInt("setting_chat_permission" + me.id, 1) == 9);
    }

    @Test
    public void deleteRequestCanBeAppliedAndWithdrawn() {
        AccountDeleteActivity a = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        // phone is filled once the screen's info request returns; the apply form is checked only
        // after that.
        TestServer.await(() -> a.phone != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.apply_layout).getVisibility());

        a.findViewById(R.id.send_code).performClick();
        // The code request has reached the server once it holds a code for this phone; that same
        // code is typed into the form.
        TestServer.await(() -> TestServer.get().store.smsCode(me.phone) != null);
        ((EditText) a.findViewById(R.id.input_reason)).setText("不再使用");
        ((EditText) a.findViewById(R.id.input_code)).setText(TestServer.get().store.smsCode(me.phone));
        a.findViewById(R.id.submit_button).performClick();
        // state 1 is the pending request, shown by the state text, and the server records a cancel
        // time above zero.
        TestServer.await(() -> a.state == 1);
        assertEquals("申请中", ((TextView) a.findViewById(R.id.state_text)).getText().toString());
        assertTrue(me.p.get("cancelAccountTime").getAsLong() > 0);

        a.findViewById(R.id.withdraw_button).performClick();
        // Withdrawing brings state back to 0, shows the apply form again and resets the server's
        // cancel time to 0.
        TestServer.await(() -> a.state == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.apply_layout).getVisibility());
        assertEquals(0, me.p.get("cancelAccountTime").getAsLong());
    }

    @Test
    public void feedbackIsSentAndTheFieldCleared() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.feedback_input_edit)).setText("bug");
        a.findViewById(R.id.feedback_input_submit).performClick();
        // The thank-you toast marks a successful submit; only after it is the field checked as
        // cleared.
        TestServer.await(() -> "感谢您的反馈，我们会尽快处理！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ((EditText) a.findViewById(R.id.feedback_input_edit)).getText().toString());
        // The newest entry in the server's feedback list must carry the typed text.
        assertEquals("bug", TestServer.get().account.feedback.get(TestServer.get().account.feedback.size() - 1).get("content").getAsString());
    }

    @Test
    public void wechatMergeCodeIsShownAndCopied() {
        WechatNotifyActivity a = Robolectric.buildActivity(WechatNotifyActivity.class).setup().get();
        // The expected code comes from the server record, so the screen must show the server's
        // merge code.
        String code = serverField("mergeCode");
        assertEquals(code, ((TextView) a.findViewById(R.id.merge_code)).getText().toString());
        a.findViewById(R.id.copy).performClick();
        // The copy toast and the clipboard's first item are both checked straight after the click,
        // with no wait.
        assertEquals("复制成功，去公众号绑定吧", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
