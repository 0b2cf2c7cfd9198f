package testsupport;

import cn.garbevan.smartask.PopiApplication;

/**
 * The app as the tests run it (robolectric.properties): the replacement server is up and the app's host settings
 * point at it before PopiApplication's own start makes its first requests.
 */
public class TestApplication extends PopiApplication {
    @Override
    public void onCreate() {
        TestServer.get();
        super.onCreate();
    }
}
