package cn.garbevan.smartask.login;

import common.util.AppUtils;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account.request.SelfUserInfoRequest;
import app.common2.Logger;
import cn.garbevan.smartask.login.protocols.LoginRefreshRequest;

import com.zalrimex.repository.network.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Older-generation entry to the signed-in user. The user itself is held by AccountManager (the one
 * store, saved as JSON under KEY_ACCOUNT_USER_INFO); these methods read and change it there.
 */
public class LoginHelper {
    private static LoginHelper sInstance = new LoginHelper();

    private Map<IUserInfoStateListener, AccountManager.UserInfoListener> mUserStateListeners = new HashMap<>();

    private LoginHelper() {

    }

    public static LoginHelper getInstance() {
        return sInstance;
    }

    /**
     * Restores the saved user at startup. A parse result of null clears the stored value through
     * setUserInfo.
     */
    public void init() {
        AccountManager.instance.restoreUserInfo();
    }

    /**
     * A non-null user sets the cookie and persists it, then fires any pending login or auth
     * callbacks. A null user clears only the stored copy.
     */
    public void setUserInfo(SelfUserInfo userInfo) {
        AccountManager.instance.setUserInfo(userInfo);
    }

    public void setBindAccount() {
        mUserInfo().bindState = 12;
        AccountManager.instance.saveUserInfo();
    }

    public boolean hasBindAccount() {
        // Call only while signed in, because mUserInfo() is read without a null check.
        return mUserInfo().bindState == 12;
    }

    public void setHasPhone() {
        mUserInfo().bindState = 11;
        AccountManager.instance.saveUserInfo();
    }

    /**
     * Bind states 11 and 12 both count as having a phone, so setBindAccount also makes this true.
     */
    public boolean hasPhone() {
        return AccountManager.instance.isAccountBound();
    }

    /**
     * Creates a bare user holding only the token when none exists. After that, hasLoggedIn is true
     * before any profile has loaded.
     */
    public void updateToken(String newToken) {
        AccountManager.instance.setUserToken(newToken);
    }

    public void updateUserHead(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return;
        }

        mUserInfo().avatar = avatar;
        notifyUserInfoChanged();
    }

    public void updateVisitPermission(int visitPermission) {
        mUserInfo().visitPermission = visitPermission;
        notifyUserInfoChanged();
    }

    public void updateUserHeadBg(String customBgPic) {
        if (TextUtils.isEmpty(customBgPic)) {
            return;
        }

        if (mUserInfo() != null) {
            mUserInfo().customBgPic = customBgPic;
            notifyUserInfoChanged();
        }
    }

    public void updateUserName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (mUserInfo() != null) {
            mUserInfo().nickName = name;
            notifyUserInfoChanged();
        }
    }

    public SimpleUserInfo getUserInfo() {
        return mUserInfo();
    }

    public String getUserId() {
        return mUserInfo() == null ? "" : mUserInfo().userId;
    }

    public String getUserName() {
        return mUserInfo() == null ? "" : mUserInfo().getNickName();
    }

    public String getUserAvatar() {
        return mUserInfo() == null ? "" : mUserInfo().avatar;
    }

    public String getShareCode() {
        return mUserInfo() == null ? "" : mUserInfo().sharecode;
    }

    public String getProduction() {
        return mUserInfo() == null ? "" : mUserInfo().production;
    }

    public void updateShareCode(String sharecode) {
        mUserInfo().sharecode = sharecode;
    }

    public boolean isMyself(String userId) {
        return mUserInfo() != null && TextUtils.equals(userId, mUserInfo().userId);
    }

    /**
     * A signed-in user gets the callback at once. Otherwise the callback is parked and the login
     * page opens on the top activity. Only one callback is parked, and a later call replaces it.
     */
    public void tryLogin(final OnLoginStateCallback callback) {
        AccountManager.instance.runAfterLogin(callback == null ? null : new AccountManager.LoginCallback() {
            @Override
            public void onLoginResult(boolean isLoggedIn) {
                callback.onState(isLoggedIn);
            }
        });
    }

    public interface OnLoginStateCallback {
        void onState(boolean hasLogin);
    }

    /**
     * Checks login first, then phone authority. Without a phone, the callback is parked and later
     * receives hasPhone() from setUserInfo. A failed login never calls it.
     */
    public void tryWithAuthority(final OnAuthStateCallback callback) {
        AccountManager.instance.requireLogin(callback == null ? null : new AccountManager.LoginStateCallback() {
            @Override
            public void onLoginState(boolean isLoggedIn) {
                callback.onState(isLoggedIn);
            }
        });
    }

    public interface OnAuthStateCallback {
        void onState(boolean hasAuth);
    }

    public boolean hasLoggedIn() {
        return AccountManager.instance.isLoggedIn();
    }

    public void logout(final OnLogoutRequestListener listener) {
        AccountManager.instance.logout(listener == null ? null : new AccountManager.LoginResultCallback() {
            @Override
            public void onResult(boolean success, String message) {
                listener.onResult(success, message);
            }
        });
    }

    /**
     * Clears local state with no server call and no logout event.
     */
    public void clearLoginState() {
        AccountManager.instance.clearUserInfo();
    }

    public interface OnLogoutRequestListener {
        void onResult(boolean success, String message);
    }

    /**
     * The weak reference keeps pending requests from holding the caller. The callback runs once,
     * after the profile reply or after a failed refresh, if it is still reachable.
     */
    public void refreshUserInfo(final WeakReference<Runnable> callback) {
        LoginRefreshRequest refreshRequest = new LoginRefreshRequest();
        refreshRequest.send(new BaseRequest.ObjectCallBack<TokenInfo>() {
            @Override
            public void onResponse(int code, String msg, final TokenInfo result) {
                if (code == 200 && result != null) {
                    if (mUserInfo() != null) {
                        mUserInfo().userId = result.userId;
                    }
                    AccountManager.instance.setUserToken(result.getToken());

                    Logger.d(null, "userToken refreshed");

                    new SelfUserInfoRequest()
                            .send(new BaseRequest.HttpResponseCallback<SelfUserInfo>() {
                                @Override
                                public void onResponse(int code, String message, SelfUserInfo userInfo) {
                                    if (code == 200) {
                                        // The refreshed token is copied into the new profile so
                                        // setUserInfo keeps the cookie and saved JSON on it.
                                        userInfo.userToken = result.getToken();
                                        userInfo.saveSettingState();
                                        LoginHelper.getInstance().setUserInfo(userInfo);
                                    } else {
                                        AppUtils.showToast(message);
                                    }

                                    if (callback != null && callback.get() != null) {
                                        callback.get().run();
                                    }
                                }
                            });

                } else {
                    if (callback != null && callback.get() != null) {
                        callback.get().run();
                    }
                }
            }
        });
    }

    /**
     * The current user, as AccountManager holds it.
     */
    private SelfUserInfo mUserInfo() {
        return AccountManager.instance.userInfo;
    }

    private void notifyUserInfoChanged() {
        AccountManager.instance.saveUserInfo();
    }

    public void attachUserStateListener(final IUserInfoStateListener listener) {
        AccountManager.UserInfoListener wrapper = new AccountManager.UserInfoListener() {
            @Override
            public void onLogin(UserInfo userInfo) {
                listener.onUserInfoUpdate(userInfo);
            }

            @Override
            public void onUserInfoBound(UserInfo userInfo) {
                listener.onLogin(userInfo);
            }

            @Override
            public void onLogout() {
                listener.onLogout();
            }
        };
        mUserStateListeners.put(listener, wrapper);
        AccountManager.instance.listeners.add(wrapper);
    }

    public void detachUserStateListener(IUserInfoStateListener listener) {
        AccountManager.UserInfoListener wrapper = mUserStateListeners.remove(listener);
        if (wrapper != null) {
            AccountManager.instance.listeners.remove(wrapper);
        }
    }

    public interface IUserInfoStateListener {
        void onLogin(SimpleUserInfo userInfo);

        void onLogout();

        void onUserInfoUpdate(SimpleUserInfo userInfo);
    }

    /**
     * Empty defaults, so listeners override only the events they need.
     */
    public static abstract class OnUserInfoStateListener implements IUserInfoStateListener {
        @Override
        public void onLogin(SimpleUserInfo userInfo) {

        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onUserInfoUpdate(SimpleUserInfo userInfo) {

        }
    }
}
