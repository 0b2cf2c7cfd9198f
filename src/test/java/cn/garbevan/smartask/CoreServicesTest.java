/*
 * Independent Robolectric tests of app-wide services, each driving one service directly rather
 * than through a screen flow. The server-backed tests poll with TestServer.await because remote
 * switches, unread counts and logout replies arrive asynchronously. TestServer's state outlives a
 * single test, so those tests reset, settle or wait on it. setUp only fetches the shared
 * Application.
 */
package cn.garbevan.smartask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefsRegistry;
import app.common2.PermissionHelper;
import app.common2.TrampolineActivity;
import app.unread.UnreadTagManager;
import cn.garbevan.smartask.homepage.profile.setting.SettingActivity;
import cn.garbevan.smartask.tools.SecretReceiver;
import cn.garbevan.smartask.tools.SystemConfig;
import com.zalrimex.views.TitleBar;
import popi.server.ApiServer;
import popi.server.Store;
import testsupport.TestServer;

/** Core services the start rests on: remote switches, unread badges, permissions, secret code, the restart of a test package. */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void imageRequestsTakeTheAppsGlideModuleOptions() {
        // PopiAppGlideModule decodes RGB_565 on a low-RAM device: Robolectric's large memory class is under 512 MB
        com.bumptech.glide.RequestBuilder<?> request = com.bumptech.glide.Glide.with(app).load("x");
        assertEquals(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565,
                request.getOptions().get(com.bumptech.glide.load.resource.bitmap.Downsampler.DECODE_FORMAT));
    }

    @Test
    public void remoteSwitchesAreLoadedAndCached() {
        ApiServer server = TestServer.get();
        TestServer.await(() -> !SystemConfig.instance.remoteEnabled); // the app start's switches landed first
        server.system.settings.addProperty("recommendSetting", "0");
        // remoteEnabled turns false once a load finishes. Setting it true before loadConfig and
        // waiting for it to fall again is how the test knows that this load has finished.
        SystemConfig.instance.remoteEnabled = true;
        SystemConfig.loadConfig();
        TestServer.await(() -> !SystemConfig.instance.remoteEnabled);
        assertEquals("0", SystemConfig.getConfig().recommendSetting);
        // The loaded config is also cached as JSON under system_config in the app preferences.
        assertTrue(PrefsRegistry.getPreferences().getString("system_config", "").contains("\"recommendSetting\":\"0\""));
    }

    @Test
    public void unreadCountsComeFromTheServer() {
        // Unread counts are server state shared between tests, so they are reset first.
        TestServer.resetUnread();
        TestServer.Login me = TestServer.login();
        Store.User other = TestServer.newUser();
        ApiServer server = TestServer.get();
        // Three notices to me, one of type 1 and two of type 6. The asserts expect message_center
        // to total all three and fans to count the two follow notices.
        server.messages.notify(me.user, other, 1, "评论了你", "popi://question?id=1");
        server.messages.notify(me.user, other, 6, "关注了你", "popi://profile?id=" + other.id);
        server.messages.notify(me.user, other, 6, "关注了你", "popi://profile?id=" + other.id);
        int[] seen = new int[1];
        // The listener copies each fans update into seen, so the test can see that both refresh
        // and clearCount notify it.
        UnreadTagManager.getInstance().addListener("fans", tag -> seen[0] = tag.count);

        UnreadTagManager.getInstance().refresh();
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("message_center") == 3);
        assertEquals(2, UnreadTagManager.getInstance().getCount("fans"));
        assertEquals(2, seen[0]);

        UnreadTagManager.getInstance().clearCount("fans");
        assertEquals(0, seen[0]);
    }

    /** Asks for the camera from the activity and returns the request's started trampoline screen; a grant sets granted[0]. */
    private static TrampolineActivity askForTheCamera(FragmentActivity activity, boolean[] granted) {
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new PermissionHelper.PermissionRequest() {
            @Override
            public void onCancel() {
                granted[0] = true;
            }
        });
        // requestPermissions starts TrampolineActivity instead of asking from the caller. The
        // intent is built into a real activity so that the tests can hand it a permission result
        // directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrampolineActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TrampolineActivity.class, next).setup().get();
    }

    @Test
    public void deniedPermissionAsksToOpenSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] granted = new boolean[1];
        TrampolineActivity trampoline = askForTheCamera(activity, granted);
        // A denial is delivered with the helper's own requestCode, as the system would deliver it.
        trampoline.onRequestPermissionsResult(PermissionHelper.getInstance().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(trampoline.isFinishing());
        assertTrue(!granted[0]);
        assertNotNull(PermissionHelper.dialog);
        // The settings dialog names the camera, and its other1 button opens the app's details page
        // in system settings.
        TextView content = PermissionHelper.dialog.getView().findViewById(com.zalrimex.base.R.id.alert_content);
        assertTrue(content.getText().toString().contains("相机"));
        PermissionHelper.dialog.getView().findViewById(com.zalrimex.base.R.id.other1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void interruptedPermissionRequestIsNotAGrant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] granted = new boolean[1];
        TrampolineActivity trampoline = askForTheCamera(activity, granted);
        // Empty arrays are what the system delivers for an interrupted request; the callback must
        // not run.
        trampoline.onRequestPermissionsResult(PermissionHelper.getInstance().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!granted[0]);
    }

    @Test
    public void secretCodeLaunchesTheApp() {
        // The receiver is called directly with the secret-code action and must start the splash
        // screen.
        new SecretReceiver().onReceive(app, new Intent("android.provider.Telephony.SECRET_CODE"));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.garbevan.smartask.SplashActivity", launched.getComponent().getClassName());
    }

    @Test
    public void longPressOnTheSettingsTitleOfATestPackageSwitchesTheHostAndRestarts() {
        TestServer.Login me = TestServer.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((TitleBar) settings.findViewById(R.id.title_bar)).getTitleTextView().performLongClick();
        assertTrue(PrefsRegistry.getSettings().getBoolean("debug_host", false)); // an APK without a channel is a test package
        assertTrue(settings.isFinishing());
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.garbevan.smartask.SplashActivity", launcher.getComponent().getClassName());
        // The token disappearing from the store shows that the logout request reached the server.
        TestServer.await(() -> TestServer.get().store.byToken(me.token) == null);
        TestServer.settle(); // the logout's reply unregisters push here, not in the next test
    }
}
