/*
 * Process-wide holder of the signed-in user, kept in memory, in preferences as JSON, and as the
 * global Authorization cookie sent with requests. init restores the stored JSON at startup.
 * setUserInfo installs a full user, going through AccountManager first. tryLogin and
 * tryWithAuthority open the login or authority screens when needed and park one callback each
 * until setUserInfo delivers a user. Attached listeners hear of first login, logout and profile
 * edits. Logout, token refresh and the bind-state setters also rewrite the stored JSON.
 */
package cn.garbevan.smartask.login;

import android.text.TextUtils;

import cn.garbevan.smartask.homepage.profile.protocols.UserLogoutRequest;
import cn.garbevan.smartask.login.protocols.LoginGetMyInfoRequest;
import cn.garbevan.smartask.login.protocols.LoginRefreshRequest;
import cn.garbevan.smartask.tools.PopiPreferences;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.AppManager;
import com.zalrimex.utils.LogUtil;

import app.account.AccountManager;
import app.common2.EventDispatcher;
import common.util.AppUtils;

import java.lang.ref.WeakReference;

public class LoginHelper {
    /**
     * Created eagerly; every caller shares one user and one pair of pending callbacks.
     */
    private static LoginHelper sInstance = new LoginHelper();

    private SelfUserInfo mUserInfo = null;
    /**
     * One slot each: a second tryLogin or tryWithAuthority before the first completes replaces the
     * earlier callback, which then never fires.
     */
    private OnLoginStateCallback mTryLoginCallback;
    private OnAuthStateCallback mTryAuthCallback;
    private EventDispatcher<IUserInfoStateListener> mUserStateDispatcher = new EventDispatcher<>();

    private LoginHelper() {

    }

    public static LoginHelper getInstance() {
        return sInstance;
    }

    public void init() {
        // Restores the last persisted user through setUserInfo, so AccountManager, the cookie and
        // listeners are set up as they are for a live login.
        String userInfoStr = PopiPreferences.getAccount().get("KEY_ACCOUNT_USER_INFO", "");

        setUserInfo(AppUtils.fromJson(userInfoStr, SelfUserInfo.class));
    }

    /**
     * A login made here goes through AccountManager, which tells the app and hands the user back
     * here. The user is kept first, so the callbacks read it. A non-null user sets the cookie and
     * persists it, then fires the pending auth callback, then the pending login callback (which
     * may park an auth callback for the next login); each fires once. A null user clears only the
     * stored copy.
     */
    public void setUserInfo(SelfUserInfo userInfo) {
        if (AccountManager.instance.userInfo != userInfo) {
            AccountManager.instance.setUserInfo(userInfo);
            return;
        }
        // Read before mUserInfo is overwritten. A login counts as first when there was no user, or
        // when the old one had an empty id, such as the token-only user that updateToken creates.
        boolean isFirst = mUserInfo == null || TextUtils.isEmpty(mUserInfo.getUserId());
        mUserInfo = userInfo;
        if (userInfo != null) {
            BaseRequest.addGlobalCookie("Authorization", userInfo.userToken);
            PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(userInfo));

            if (mTryAuthCallback != null) {
                mTryAuthCallback.onState(hasPhone());
                mTryAuthCallback = null;
            }

            if (mTryLoginCallback != null) {
                mTryLoginCallback.onState(true);
                mTryLoginCallback = null;
            }

        } else {
            PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", "");
        }

        // Only a first login notifies listeners, and notifyLoginEvent returns at once for a null
        // user, so clearing never sends onLogin; replacing one logged-in user with another sends
        // nothing.
        if (isFirst) {// 首次登录
            notifyLoginEvent();
        }
    }

    public void setBindAccount() {
        // Needs a current user; 12 is the value hasBindAccount tests and one of the two hasPhone
        // accepts, and it is persisted at once.
        mUserInfo.bindState = 12;
        PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(mUserInfo));
    }

    public boolean hasBindAccount() {
        return mUserInfo.bindState == 12;
    }

    /**
     * 11 makes hasPhone true but not hasBindAccount; it is persisted at once so it survives a
     * restart.
     */
    public void setHasPhone() {
        mUserInfo.bindState = 11;
        PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(mUserInfo));
    }

    public boolean hasPhone() {
        return mUserInfo != null
                && (mUserInfo.bindState == 11
                || mUserInfo.bindState == 12);
    }

    /**
     * Changes only memory and the cookie, not the stored JSON. With no user, it creates an empty
     * one holding just the token, which makes the next setUserInfo count as a first login.
     */
    public void updateToken(String newToken) {
        if (mUserInfo == null) {
            mUserInfo = new SelfUserInfo();
        }
        mUserInfo.userToken = newToken;
        BaseRequest.addGlobalCookie("Authorization", mUserInfo.userToken);
    }

    /**
     * Empty values are ignored and leave the field as it was. Listeners get the whole user through
     * onUserInfoUpdate, but the change is not written to preferences.
     */
    public void updateUserHead(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return;
        }

        mUserInfo.avatar = avatar;
        notifyUserInfoChanged();
    }

    public void updateVisitPermission(int visitPermission) {
        mUserInfo.visitPermission = visitPermission;
        notifyUserInfoChanged();
    }

    public void updateUserHeadBg(String customBgPic) {
        if (TextUtils.isEmpty(customBgPic)) {
            return;
        }

        if (mUserInfo != null) {
            mUserInfo.customBgPic = customBgPic;
            notifyUserInfoChanged();
        }
    }

    public void updateUserName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (mUserInfo != null) {
            mUserInfo.nickName = name;
            notifyUserInfoChanged();
        }
    }

    public SimpleUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * With no user, these getters give an empty string instead of null.
     */
    public String getUserId() {
        return mUserInfo == null ? "" : mUserInfo.userId;
    }

    public String getUserName() {
        return mUserInfo == null ? "" : mUserInfo.getNickName();
    }

    public String getUserAvatar() {
        return mUserInfo == null ? "" : mUserInfo.avatar;
    }

    public String getShareCode() {
        return mUserInfo == null ? "" : mUserInfo.sharecode;
    }

    public String getProduction() {
        return mUserInfo == null ? "" : mUserInfo.production;
    }

    public void updateShareCode(String sharecode) {
        mUserInfo.sharecode = sharecode;
    }

    /**
     * False for any id, null included, while logged out.
     */
    public boolean isMyself(String userId) {
        return mUserInfo != null && TextUtils.equals(userId, mUserInfo.userId);
    }

    /**
     * Any present user counts as logged in, even a token-only one from updateToken, and gets true
     * at once. Otherwise the callback waits for setUserInfo and the login screen opens over the
     * top activity. A null callback is allowed.
     */
    public void tryLogin(OnLoginStateCallback callback) {
        if (mUserInfo != null) {
            if (callback != null) {
                callback.onState(true);
            }
        } else {
            mTryLoginCallback = callback;
            LoginActivity.start(AppManager.getInstance().topActivity());
        }
    }

    public interface OnLoginStateCallback {
        void onState(boolean hasLogin);
    }

    /**
     * Needs both login and hasPhone. With both, the callback gets true right away. If the user is
     * logged in without them, the callback is parked, the phone screen opens in auth mode, and
     * setUserInfo later calls it with hasPhone(). If login does not complete, the callback is not
     * called.
     */
    public void tryWithAuthority(final OnAuthStateCallback callback) {
        tryLogin(new OnLoginStateCallback() {
            @Override
            public void onState(boolean hasLogin) {
                if (hasLogin) {
                    if (hasPhone()) {
                        if (callback != null) {
                            callback.onState(true);
                        }
                    } else {
                        mTryAuthCallback = callback;
                        PhoneLoginActivity.start(AppManager.getInstance().topActivity(),
                                PhoneLoginActivity.TYPE_PAGE_AUTH);
                    }
                }
            }
        });
    }

    public interface OnAuthStateCallback {
        void onState(boolean hasAuth);
    }

    public boolean hasLoggedIn() {
        return mUserInfo != null;
    }

    public void logout(final OnLogoutRequestListener listener) {
        logoutRequest(listener);
    }

    /**
     * Memory and storage are cleared and onLogout is sent only after a 200, but the listener hears
     * every outcome, with success equal to code == 200.
     */
    private void logoutRequest(final OnLogoutRequestListener listener) {
        new UserLogoutRequest()
                .send(new BaseRequest.ObjectCallBack() {
                    @Override
                    public void onResponse(int code, String message, Object result) {
                        if (code == 200) {
                            mUserInfo = null;
                            PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", "");

                            notifyLogoutEvent();
                        }

                        if (listener != null) {
                            listener.onResult(code == 200, message);
                        }
                    }
                });
    }

    /**
     * Clears memory and storage with no request and no listener event.
     */
    public void clearLoginState() {
        mUserInfo = null;
        PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", "");
    }

    public interface OnLogoutRequestListener {
        void onResult(boolean success, String message);
    }

    /**
     * Refreshes the token, then reloads the profile. The callback runs once at the end on both
     * paths: after the profile reply, or right away when the refresh fails. It is held weakly so a
     * finished caller is not kept alive, and it is skipped if already collected.
     */
    public void refreshUserInfo(final WeakReference<Runnable> callback) {
        LoginRefreshRequest refreshRequest = new LoginRefreshRequest();
        refreshRequest.send(new BaseRequest.ObjectCallBack<TokenInfo>() {
            @Override
            public void onResponse(int code, String msg, final TokenInfo result) {
                if (code == 200 && result != null) {
                    if (mUserInfo != null) {
                        // The new token and id are persisted before the profile returns, so a
                        // restart between the two requests keeps them.
                        mUserInfo.userToken = result.getToken();
                        mUserInfo.userId = result.userId;

                        PopiPreferences.getAccount().put("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(mUserInfo));
                    }

                    LogUtil.d("userToken refreshed");
                    // The cookie is set even with no current user, so the profile request below
                    // carries the refreshed token.
                    BaseRequest.addGlobalCookie("Authorization", result.getToken());

                    new LoginGetMyInfoRequest()
                            .send(new BaseRequest.ObjectCallBack<SelfUserInfo>() {
                                @Override
                                public void onResponse(int code, String message, SelfUserInfo userInfo) {
                                    if (code == 200) {
                                        userInfo.userToken = result.getToken();
                                        userInfo.saveSettingState();
                                        // Goes through setUserInfo, so the fetched user replaces
                                        // the partly updated one, is persisted, and fires any
                                        // pending login or auth callbacks.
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

    private void notifyLoginEvent() {
        if (mUserInfo == null) {
            return;
        }

        mUserStateDispatcher.dispatch(new EventDispatcher.Callback<IUserInfoStateListener>() {
            @Override
            public void onEvent(IUserInfoStateListener listener, Object... params) {
                // mUserInfo is read as each listener is called, not captured when dispatch starts.
                if (listener != null && mUserInfo != null) {
                    listener.onLogin(mUserInfo);
                }
            }
        });
    }

    private void notifyLogoutEvent() {
        mUserStateDispatcher.dispatch(new EventDispatcher.Callback<IUserInfoStateListener>() {
            @Override
            public void onEvent(IUserInfoStateListener listener, Object... params) {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    private void notifyUserInfoChanged() {
        mUserStateDispatcher.dispatch(new EventDispatcher.Callback<IUserInfoStateListener>() {
            @Override
            public void onEvent(IUserInfoStateListener listener, Object... params) {
                if (listener != null) {
                    listener.onUserInfoUpdate(mUserInfo);
                }
            }
        });
    }

    public void attachUserStateListener(IUserInfoStateListener listener) {
        mUserStateDispatcher.addListener(listener);
    }

    public void detachUserStateListener(IUserInfoStateListener listener) {
        mUserStateDispatcher.removeListener(listener);
    }

    public interface IUserInfoStateListener {
        void onLogin(SimpleUserInfo userInfo);

        void onLogout();

        void onUserInfoUpdate(SimpleUserInfo userInfo);
    }

    /**
     * Empty implementations, so a subclass overrides only the events it needs.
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
