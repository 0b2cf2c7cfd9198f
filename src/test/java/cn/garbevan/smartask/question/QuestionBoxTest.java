package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.views.QuestionBoxCloseDialog;
import testsupport.TestServer;

/** J18 the question entry switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until PopiApplication is in the build
public class QuestionBoxTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    private void openEntrySwitches() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new QuestionBoxCloseDialog().attachContext(host);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeEntrySwitchTurnsTheEntryOff() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        openEntrySwitches();
        // opening with both entries on sends nothing
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.homeQuestionSwitchBtn).performClick();
        TestServer.await(() -> "已关闭主页提问入口".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, AccountManager.instance.userInfo.homeQuestion);
        assertEquals(2, a.user.flag("homeQuestion"));
        assertEquals(1, a.user.flag("dynamicQuestion"));
    }
}
