package testsupport;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.account.AccountManager;
import app.common.DeviceTokenApi;
import app.common.PrefsRegistry;
import app.im.IMManager;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.PopiApplication;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.tools.SystemConfig;
import com.zalrimex.utils.AppManager;
import com.zalrimex.repository.network.BaseRequest;
import push.PushManager2;

/**
 * The app as the tests run it (robolectric.properties): the replacement server is up and the app's host settings
 * point at it before PopiApplication's own start makes its first requests. Each test's app starts as a fresh
 * process does: no login, listeners, settings, switches, home screen or unread counts left by an earlier test's
 * app in the one JVM. The user agreed to the terms at an earlier start (Home asks only once).
 */
public class TestApplication extends PopiApplication {
    @Override
    public void attachBaseContext(Context base) {
        AccountManager.instance = new AccountManager();
        try { // the older login code's user, parked callbacks and listeners
            Field helper = LoginHelper.class.getDeclaredField("sInstance");
            helper.setAccessible(true);
            Constructor<LoginHelper> fresh = LoginHelper.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            helper.set(null, fresh.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BaseRequest.headers.clear();
        PrefsRegistry.prefsByName.clear();
        SystemConfig.instance = new SystemConfig();
        HomePageActivity.instance = null;
        AppManager.instance.activities.clear(); // earlier tests' screens
        IMManager.getInstance().conversationObservers.clear(); // the message tabs of earlier tests' Home screens
        PushManager2.registered = false; // the push registration and the tokens it reported
        DeviceTokenApi.cachedToken = "";
        DeviceTokenApi.lastStatus = -1;
        TestServer.resetUnread();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        TestServer.get();
        PrefsRegistry.getPreferences().putInt("privacy_protocol_dialog", 1); // agreed, as after the first start
        super.onCreate();
    }
}
