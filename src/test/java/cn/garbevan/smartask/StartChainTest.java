/*
 * Runs the app's start chain under Robolectric against the shared TestServer: the application's
 * start requests, the splash delay with and without a stored token, and HomePageActivity's
 * dialogs, unread badge, tab routing, double-back exit and clipboard bind-code check. The server
 * is started once per class before the application exists, each test begins with
 * HomePageActivity.instance cleared, and each ends by settling replies still in flight.
 * Main-looper time is advanced by idle, while replies coming back on other threads are waited for
 * with TestServer.await.
 */
package cn.garbevan.smartask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.common2.NetworkUtil;
import app.router.Router;
import app.unread.UnreadTagManager;
import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.login.views.AccountBindDialog;
import cn.garbevan.smartask.tools.SystemConfig;
import com.zalrimex.views.AlertDialog;
import common.util.AppUtils;
import popi.server.Store;
import testsupport.TestServer;

/** The start: application, splash and the four-tab home with its one-time consent and clipboard check. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @After
    public void settle() {
        TestServer.settle(); // Home's tabs load on their own: their replies stay in this test
    }

    @BeforeClass
    public static void startServer() {
        TestServer.get(); // before the application is created
    }

    @Before
    public void setUp() {
        // The static instance would otherwise still point to a Home built by an earlier test, and
        // firstStartOnHomeAsksForConsentOnce reads it to reach the Home it has just created.
        HomePageActivity.instance = null;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs the tasks due in that span; it
     * does not wait for network threads, which is why server replies are awaited separately.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void appStartRegistersLinksAndLoadsSwitches() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PopiApplication);
        // Link handlers are registered while the application starts; the count is pinned at 21 so
        // that an added or lost registration shows up here.
        assertEquals(21, Router.handlers.size());
        // The start's remote switches arrive in the background; remoteEnabled turning false is
        // taken as the sign that they have been applied, after which the local config must carry
        // the server's recommendSetting.
        TestServer.await(() -> !SystemConfig.instance.remoteEnabled);
        assertEquals(TestServer.get().system.settings.get("recommendSetting").getAsString(), SystemConfig.getConfig().recommendSetting);
        TestServer.await(() -> "127.0.0.1".equals(NetworkUtil.ipAddress)); // the IP lookup answers with the app's own address
    }

    @Test
    public void freshSplashOpensHomeAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started after 1900 ms, and 200 ms more (2100 ms in all) brings Home, so the
        // splash delay lies between those two marks.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedTokenIsCheckedAndHomeOpensAtOnce() {
        TestServer.Login login = TestServer.login();
        AccountManager.instance.setUserToken(login.token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started intent in place; Home opens only after the token check, whose
        // reply has filled in the account's nickname and id from the server's user.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(login.user.nick(), AccountManager.instance.userInfo.nickName);
        assertEquals(login.user.id, AccountManager.instance.getUserId());
    }

    @Test
    public void homeWarnsOfAccountCancellationAndExitsOnSecondBack() {
        TestServer.Login login = TestServer.login();
        SelfUserInfo me = new SelfUserInfo();
        me.userId = login.user.id;
        me.userToken = login.token;
        // Set so that Home shows the account-cancellation dialog whose texts are asserted below.
        me.cancelAccountTime = 1700000000L;
        AccountManager.instance.setUserInfo(me);
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        idle(100);

        AlertDialog dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialog) {
                dialog = (AlertDialog) f;
            }
        }
        assertNotNull(dialog);
        assertEquals("账号注销中", ((TextView) dialog.getView().findViewById(com.zalrimex.base.R.id.alert_title)).getText().toString());
        assertEquals("仍然要注销", ((TextView) dialog.getView().findViewById(com.zalrimex.base.R.id.cancel)).getText().toString());
        assertEquals("继续使用", ((TextView) dialog.getView().findViewById(com.zalrimex.base.R.id.other1)).getText().toString());

        UnreadTagManager.getInstance().setCount("message", 3);
        TextView badge = home.findViewById(R.id.unread_message);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Delivered to the running Home as a new intent; the path /profile must select page 3, the
        // last of the four tabs.
        controller.newIntent(new Intent().putExtra("path", "/profile"));
        assertEquals(3, home.homepageFragment.viewPager.getCurrentItem());

        // The first back only shows a toast and keeps Home open; a second back right after it
        // finishes Home.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The dialogs Home shows, once their views are up. */
    private static <T extends Fragment> T dialogOn(HomePageActivity home, Class<T> type) {
        // Runs pending fragment transactions first; only a fragment whose view exists is returned,
        // and null means no such dialog is up, which the tests use to assert absence.
        idle(100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartOnHomeAsksForConsentOnce() {
        // Removing the stored flag makes Home treat this as a first start and show the consent
        // dialog.
        PrefsRegistry.getPreferences().remove("privacy_protocol_dialog"); // a first start
        AlertDialog consent = dialogOn(Robolectric.buildActivity(HomePageActivity.class).setup().get(), AlertDialog.class);
        assertEquals("用户协议和隐私协议", text(consent, com.zalrimex.base.R.id.alert_title));
        assertTrue(text(consent, com.zalrimex.base.R.id.alert_content).contains("《用户协议》和《隐私协议》"));
        assertEquals("同意", text(consent, com.zalrimex.base.R.id.other1));
        consent.getView().findViewById(com.zalrimex.base.R.id.other1).performClick();
        // HomePageActivity.instance is the Home built above, since setUp cleared any older one;
        // after agreeing, no AlertDialog remains, the flag is stored as 1 and a second Home asks
        // nothing.
        assertNull(dialogOn(HomePageActivity.instance, AlertDialog.class));
        assertEquals(1, PrefsRegistry.getPreferences().getInt("privacy_protocol_dialog", 0));
        assertNull(dialogOn(Robolectric.buildActivity(HomePageActivity.class).setup().get(), AlertDialog.class));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        PrefsRegistry.getPreferences().remove("privacy_protocol_dialog");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        AlertDialog consent = dialogOn(home, AlertDialog.class);
        // Refusing finishes Home and leaves the flag at its default 0, so the consent is asked for
        // again on the next start.
        consent.getView().findViewById(com.zalrimex.base.R.id.cancel).performClick();
        assertTrue(home.isFinishing());
        assertEquals(0, PrefsRegistry.getPreferences().getInt("privacy_protocol_dialog", 0));
    }

    @Test
    public void aBindCodeOnTheClipboardIsTakenUpWhenHomeGetsFocus() {
        TestServer.login();
        Store.User old = TestServer.newUser();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is the other user's merge code behind the prefix popia, the form Home takes up
        // as a bind code.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "popia" + old.p.get("mergeCode").getAsString()));
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        // Focus is given explicitly because the clipboard check runs when Home's window gains
        // focus.
        controller.windowFocusChanged(true);
        TestServer.await(() -> dialogOn(controller.get(), AccountBindDialog.class) != null);
        assertEquals(old.nick(), text(dialogOn(controller.get(), AccountBindDialog.class), R.id.tv_owner));
        // Once the bind dialog shows the old account's nickname, the code has been taken off the
        // clipboard, leaving empty text.
        assertEquals("", String.valueOf(AppUtils.getClipboardText(controller.get())));
    }

    @Test
    public void otherTextOnTheClipboardStaysWhenHomeGetsFocus() {
        TestServer.login();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "hello"));
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        controller.windowFocusChanged(true);
        // Draining the main looper is enough for the focus handling to run; text that is not a
        // bind code is left in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", String.valueOf(AppUtils.getClipboardText(controller.get())));
    }
}
