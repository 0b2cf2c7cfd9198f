package testsupport;

import android.content.Context;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.PopiApplication;
import cn.garbevan.smartask.tools.SystemConfig;
import com.zalrimex.repository.network.BaseRequest;

/**
 * The app as the tests run it (robolectric.properties): the replacement server is up and the app's host settings
 * point at it before PopiApplication's own start makes its first requests. Each test's app starts as a fresh
 * process does: no login, listeners, settings, switches, home screen or unread counts left by an earlier test's
 * app in the one JVM.
 */
public class TestApplication extends PopiApplication {
    @Override
    public void attachBaseContext(Context base) {
        AccountManager.instance = new AccountManager();
        BaseRequest.headers.clear();
        PrefsRegistry.prefsByName.clear();
        SystemConfig.instance = new SystemConfig();
        HomePageActivity.instance = null;
        TestServer.resetUnread();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        TestServer.get();
        super.onCreate();
    }
}
