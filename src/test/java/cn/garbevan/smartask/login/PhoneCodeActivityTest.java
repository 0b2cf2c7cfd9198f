/*
 * Drives the phone-code screen under Robolectric against the in-process test server. Each test
 * starts logged out, opens the screen with a fixed phone extra and types into the code widget's
 * inner text field. One test checks that three digits fill the digit boxes without leaving the
 * screen, and that the fourth digit finishes it, logs in the server's user for that phone and
 * notifies AccountManager listeners. The other checks that a code that differs from the stored one
 * leaves the screen open and logged out, with the server's message toasted.
 */
package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.views.CodeEditText;
import testsupport.TestServer;

/** L7: the 4-digit code screen logs in as soon as the fourth digit is typed, through AccountManager. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeActivityTest {
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        // AppContext is set up before the server and AccountManager are touched, and clearing user
        // info makes every test start logged out.
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.get();
        AccountManager.instance.clearUserInfo();
    }

    private PhoneCodeActivity open() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PhoneCodeActivity.class).putExtra("phone", PHONE);
        return Robolectric.buildActivity(PhoneCodeActivity.class, it).setup().get();
    }

    @Test
    public void fourDigitsLogInAndTheAppHearsOfIt() {
        String code = TestServer.get().store.sendSms(PHONE);
        // A one-slot array lets the anonymous listener store a value that the test reads after the
        // callback has run.
        String[] heard = {null}; // as Home, push, IM and the unread counts listen
        AccountManager.instance.listeners.add(new AccountManager.UserInfoListenerAdapter() {
            @Override
            public void onUserInfoBound(UserInfo userInfo) {
                heard[0] = userInfo.userId;
            }
        });
        PhoneCodeActivity a = open();
        CodeEditText input = a.findViewById(R.id.login_phone_code);
        // Only three characters are typed, so the digit box at index 2 must show the third digit
        // while the activity stays open.
        input.editText.setText(code.substring(0, 3));
        assertEquals(String.valueOf(code.charAt(2)), input.digitViews.get(2).getText().toString());
        assertFalse(a.isFinishing());
        input.editText.append(code.substring(3));
        // Login runs asynchronously, so the test waits for the activity to finish before it reads
        // the account.
        TestServer.await(a::isFinishing);
        assertEquals(PHONE, TestServer.get().store.user(AccountManager.instance.getUserId()).phone);
        assertEquals(AccountManager.instance.getUserId(), heard[0]);
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        TestServer.get().store.sendSms(PHONE);
        PhoneCodeActivity a = open();
        ((CodeEditText) a.findViewById(R.id.login_phone_code)).editText.setText("0000".equals(TestServer.get().store.smsCode(PHONE)) ? "1111" : "0000");
        // The code typed above is whichever of "0000" and "1111" differs from the stored code, so
        // the server rejects it; the wait polls until the latest toast matches the server's
        // message.
        TestServer.await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        assertFalse(AccountManager.instance.isLoggedIn());
    }
}
