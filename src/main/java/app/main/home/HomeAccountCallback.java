/*
 * Forwards account events from AccountManager to the home page activity, so its profile tab
 * follows login, logout and user-info changes.
 */
package app.main.home;

import app.account.AccountManager;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.login.UserInfo;

/**
 * 账号变化时刷新首页的 "我" 页.
 */
public class HomeAccountCallback extends AccountManager.UserInfoListenerAdapter {
    public final HomePageActivity activity;

    public HomeAccountCallback(HomePageActivity activity) {
        this.activity = activity;
    }

    /**
     * Only these two events are overridden; the adapter base class handles all others.
     */
    @Override
    public void onUserInfoBound(UserInfo userInfo) {
        activity.onUserInfoBound(userInfo);
    }

    @Override
    public void onLogout() {
        activity.onLogout();
    }
}
