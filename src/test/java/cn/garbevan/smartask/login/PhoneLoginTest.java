/*
 * Covers the phone login screen against the test server by opening it with a page type, typing
 * into its CompatEditView fields and tapping buttons, then waiting on toasts or on the next
 * started activity. With page type 1, after switch_to_password is tapped, send_code requests an
 * SMS and the code goes into input_password. PAGE_CHECK leads an unknown phone through
 * LoginSetPasswordActivity, and that screen's result is fed back to the first screen. Both
 * successful paths end at LoginAccountChooseActivity, where tapping an account logs it in. Other
 * tests cover local checks made before any request, a wrong password and the area-code picker.
 */
package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.zalrimex.views.CompatEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** L2/L4: phone login by SMS code and by password, through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.get();
        AccountManager.instance.clearUserInfo();
    }

    /**
     * page_type is the only extra, and setup() takes the activity through create, start and resume
     * so its views exist.
     */
    private static PhoneLoginActivity open(int pageType) {
        Intent it = new Intent().putExtra("page_type", pageType);
        return Robolectric.buildActivity(PhoneLoginActivity.class, it).setup().get();
    }

    private static void type(PhoneLoginActivity a, int id, String text) {
        ((CompatEditView) a.findViewById(id)).setText(text);
    }

    /**
     * The wait only peeks, so the intent is not consumed; the get call then removes it, and a
     * later call sees the next one.
     */
    private static Intent nextStarted(final PhoneLoginActivity a) {
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void smsLoginOpensTheChooserAndTheChosenAccountIsLoggedIn() {
        Store.User user = TestServer.newUser();
        // The store keeps the hashed form, so a login with the typed password is checked against
        // this hash.
        user.password = AccountManager.hashPassword("secret1");
        PhoneLoginActivity a = open(1);
        assertEquals("手机号登录", ((TextView) a.findViewById(R.id.title_view)).getText().toString());

        a.findViewById(R.id.switch_to_password).performClick();
        type(a, R.id.input_phone, user.phone);
        a.findViewById(R.id.send_code).performClick();
        TestServer.await(() -> "验证码发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Advancing the main looper by one second lets the send button's countdown tick, so its
        // label shows the sent-with-count text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) a.findViewById(R.id.send_code)).getText().toString().startsWith("已发送("));

        // The SMS code is read from the server store for this phone and typed into the password
        // field, which takes the code in this mode.
        type(a, R.id.input_password, TestServer.get().store.smsCode(user.phone));
        a.findViewById(R.id.login_button).performClick();
        Intent chooser = nextStarted(a);
        assertEquals(LoginAccountChooseActivity.class.getName(), chooser.getComponent().getClassName());

        LoginAccountChooseActivity c = Robolectric.buildActivity(LoginAccountChooseActivity.class, chooser).setup().get();
        RecyclerView list = c.findViewById(R.id.account_list);
        // The list has no child rows until it is measured and laid out; the 1000x2000 box is large
        // enough for the first row to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(user.nick(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        list.getChildAt(0).performClick();
        // Login after the tap is asynchronous, so the test waits until AccountManager holds this
        // user before checking that the chooser finished and that the token has the Bearer prefix.
        TestServer.await(() -> AccountManager.instance.userInfo != null && user.id.equals(AccountManager.instance.userInfo.userId));
        assertTrue(c.isFinishing());
        assertTrue(AccountManager.instance.userInfo.userToken.startsWith("Bearer "));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysLoggedOut() {
        Store.User user = TestServer.newUser();
        user.password = AccountManager.hashPassword("secret1");
        PhoneLoginActivity a = open(1);
        type(a, R.id.input_phone, user.phone);
        type(a, R.id.input_password, "wrong12");
        a.findViewById(R.id.login_button).performClick();
        TestServer.await(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(AccountManager.instance.isLoggedIn());
        // No activity was started, so a failed login leaves the flow on this screen.
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
    }

    @Test
    public void emptyInputsAreRejectedBeforeAnyRequest() {
        PhoneLoginActivity a = open(1);
        a.findViewById(R.id.switch_to_password).performClick();
        // With the phone field empty, send_code is refused by a toast at once, with no wait,
        // because nothing reaches the server.
        a.findViewById(R.id.send_code).performClick();
        assertEquals("请填写正确的手机号码", String.valueOf(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.input_phone, "13800000001");
        // A phone but no password makes the login button show the fill-in-details toast, again
        // before any request.
        a.findViewById(R.id.login_button).performClick();
        assertEquals("请完善信息再提交", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPhoneGoesToSetPasswordAndThenToTheChooser() {
        // This phone is not in the store, so the check page must send it on to set a password
        // rather than to the chooser.
        String phone = "13700000077";
        PhoneLoginActivity a = open(PhoneLoginActivity.PAGE_CHECK);
        assertEquals("手机号验证", ((TextView) a.findViewById(R.id.title_view)).getText().toString());
        type(a, R.id.input_phone, phone);
        a.findViewById(R.id.send_code).performClick();
        TestServer.await(() -> TestServer.get().store.smsCode(phone) != null);
        type(a, R.id.input_password, TestServer.get().store.smsCode(phone));
        a.findViewById(R.id.login_button).performClick();
        Intent setPwd = nextStarted(a);
        assertEquals(LoginSetPasswordActivity.class.getName(), setPwd.getComponent().getClassName());

        LoginSetPasswordActivity s = Robolectric.buildActivity(LoginSetPasswordActivity.class, setPwd).setup().get();
        CompatEditView pwd = s.findViewById(R.id.input_password), confirm = s.findViewById(R.id.input_confirm);
        pwd.setText("abcdef");
        // The confirmation differs by one letter, so the toast is shown and the confirm field is
        // cleared.
        confirm.setText("abcdeg");
        s.findViewById(R.id.done_button).performClick();
        assertEquals("两次输入的密码不一致", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("", confirm.getInputText());
        // The passwords match but have only three characters, which fails the six-character
        // minimum.
        pwd.setText("abc");
        confirm.setText("abc");
        s.findViewById(R.id.done_button).performClick();
        assertEquals("密码至少6个字符", String.valueOf(ShadowToast.getTextOfLatestToast()));

        pwd.setText("abcdef");
        confirm.setText("abcdef");
        s.findViewById(R.id.done_button).performClick();
        TestServer.await(s::isFinishing);
        Intent result = shadowOf(s).getResultIntent();
        // The result carries the hashed password, and the first user the store lists for this
        // phone holds the same hash.
        assertEquals(AccountManager.hashPassword("abcdef"), result.getStringExtra("password"));
        assertEquals(AccountManager.hashPassword("abcdef"), TestServer.get().store.byPhone(phone).get(0).password);

        // The result is handed to the first screen by hand with request code 1000 and result code
        // 10001, after which it opens the chooser with a verifyCode extra.
        a.onActivityResult(1000, 10001, result);
        Intent chooser = nextStarted(a);
        assertEquals(LoginAccountChooseActivity.class.getName(), chooser.getComponent().getClassName());
        assertNotNull(chooser.getStringExtra("verifyCode"));
    }

    @Test
    public void areaCodePickerSetsTheAreaForTheCode() {
        PhoneLoginActivity a = open(1);
        a.findViewById(R.id.area_code).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView rows = picker.getListView();
        // Every picker row is scanned for the one whose label starts with the Hong Kong name, and
        // the last match wins.
        int hk = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (String.valueOf(rows.getAdapter().getItem(i)).startsWith("香港")) {
                hk = i;
            }
        }
        shadowOf(rows).performItemClick(hk);
        assertEquals("+852", ((TextView) a.findViewById(R.id.area_code)).getText().toString());
        // The label shows the plus-prefixed code, and the activity's field holds the number 852.
        assertEquals(852, a.areaCode);
    }
}
