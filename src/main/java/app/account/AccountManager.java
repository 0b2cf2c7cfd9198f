/*
 * Holds the one signed-in account and keeps BaseRequest, the stored JSON and LoginHelper in step
 * with it. setUserInfo is the hub that restoreUserInfo and TokenLoginCallback feed. It sets the
 * salt and Authorization header, saves the user under KEY_ACCOUNT_USER_INFO, fires any parked
 * login callbacks once, and tells listeners when the user changes. runAfterLogin and requireLogin
 * park a callback and open a login screen when nobody is signed in.
 */
package app.account;

import android.text.TextUtils;

import cn.garbevan.smartask.login.LoginActivity;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.login.PhoneLoginActivity;
import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.utils.AppManager;

import app.common.PrefsRegistry;
import app.common2.EventDispatcher;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.Md5Util;

import cn.garbevan.smartask.homepage.profile.protocols.UserLogoutRequest;
import common.util.AppUtils;

public class AccountManager {

	public interface UserInfoListener {
		void onLogin(UserInfo userInfo);

		void onUserInfoBound(UserInfo userInfo);

		void onLogout();
	}

	public static abstract class UserInfoListenerAdapter implements UserInfoListener {
		@Override
		public void onLogin(UserInfo userInfo) {
		}

		@Override
		public void onUserInfoBound(UserInfo userInfo) {
		}

		@Override
		public void onLogout() {
		}
	}

	public static class Defaults {
		public static final UserInfo PLACEHOLDER_USER = new UserInfo();
	}

	public interface LoginCallback {
		void onLoginResult(boolean isLoggedIn);
	}

	public interface LoginStateCallback {
		void onLoginState(boolean isLoggedIn);
	}

	public interface LoginResultCallback {
		void onResult(boolean isSuccess, String errorMessage);
	}

	public static AccountManager instance = new AccountManager();

	/**
	 * Null means nobody is logged in; isLoggedIn, getUserId and getNickName all key off this
	 * field.
	 */
	public SelfUserInfo userInfo = null; // 用户信息
	public EventDispatcher<UserInfoListener> listeners = new EventDispatcher<>();

	// 登录回调
	public LoginCallback pendingLoginCallback;
	public LoginStateCallback loginStateCallback;

	public void setUserInfo(SelfUserInfo userInfo) {
		// Worked out before the field is overwritten. It is true when there was no user, or the
		// old id was empty, or the new id differs: old "a" and new "b" gives true, while "a" and
		// "a" gives false, so re-setting the same user does not notify twice.
		boolean changed = this.userInfo == null || TextUtils.isEmpty(this.userInfo.getUserId()) || (userInfo != null && !TextUtils.equals(this.userInfo.userId, userInfo.userId));

		this.userInfo = userInfo;

		if (this.userInfo != null) {
			// Done before the callbacks below, so any request they send already carries this
			// user's salt and token.
			BaseRequest.setSalt(this.userInfo.getSalt());
			BaseRequest.headers.put("Authorization", this.userInfo.userToken);

			PrefsRegistry.getAccount().putString("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(this.userInfo));

			// each fires once; the login callback may park a state callback for the next login
			if (loginStateCallback != null) {
				loginStateCallback.onLoginState(isAccountBound());
				loginStateCallback = null;
			}
			if (pendingLoginCallback != null) {
				pendingLoginCallback.onLoginResult(true);
				pendingLoginCallback = null;
			}
		} else {
			PrefsRegistry.getAccount().putString("KEY_ACCOUNT_USER_INFO", "");
		}

		// onUserInfoBound goes out only for a new or different non-null user, whereas LoginHelper
		// below is updated on every call, null included.
		if (changed && this.userInfo != null) {
			listeners.dispatch(new UserInfoNotifier(this));
		}
		LoginHelper.getInstance().setUserInfo(this.userInfo);
	}

	/**
	 * Installs a token before any profile exists by creating an empty SelfUserInfo, which makes
	 * isLoggedIn true; it neither saves to preferences nor notifies listeners.
	 */
	public void setUserToken(String userToken) {
		if (this.userInfo == null) {
			this.userInfo = new SelfUserInfo();
		}
		this.userInfo.userToken = userToken;

		BaseRequest.headers.put("Authorization", this.userInfo.userToken);
	}

	public String getNickName() {
		return this.userInfo == null ? "" : this.userInfo.getNickName();
	}

	public boolean isLoggedIn() {
		return userInfo != null ? true : false;
	}

	/**
	 * Only bindState 11 or 12 counts as bound; anything else sends requireLogin to the phone
	 * verify page.
	 */
	public boolean isAccountBound() {
		return userInfo != null && (userInfo.bindState == 11 || userInfo.bindState == 12);
	}

	public void restoreUserInfo() {
		String str = PrefsRegistry.getAccount().getString("KEY_ACCOUNT_USER_INFO", "");
		setUserInfo(AppUtils.fromJson(str, SelfUserInfo.class));
	}

	public static String hashPassword(String pwd) {
		return (Md5Util.encodeToString(pwd + "popi2020")).toUpperCase();
	}

	public String getUserId() {
		return this.userInfo == null ? "" : this.userInfo.userId;
	}

	public boolean isCurrentUser(String userId) {
		return this.userInfo != null && TextUtils.equals(userId, this.userInfo.userId) ? true : false;
	}

	/**
	 * A waiting callback replaces any earlier one and runs only on the next setUserInfo with a
	 * non-null user; a null callback just opens the login screen.
	 */
	public void runAfterLogin(LoginCallback callback) {
		if (userInfo != null) {
			if (callback != null) {
				callback.onLoginResult(true);
			}
		} else {
			pendingLoginCallback = callback;
			LoginActivity.start(AppManager.getInstance().getCurrentActivity());
		}
	}

	/**
	 * Only the bound path calls back here with true. When parked, the callback later receives
	 * isAccountBound from setUserInfo, which may be false.
	 */
	public void requireLogin(final LoginStateCallback callback) {
		runAfterLogin(new LoginCallback() {
			@Override
			public void onLoginResult(boolean isLoggedIn) {
				if (isLoggedIn) {
					if (isAccountBound()) {
						if (callback != null) {
							callback.onLoginState(true);
						}
					} else {
						loginStateCallback = callback;
						PhoneLoginActivity.start(AppManager.getInstance().getCurrentActivity(), PhoneLoginActivity.PAGE_VERIFY);
					}
				}
			}
		});
	}

	public void notifyListeners() {
		listeners.dispatch(new EventDispatcher.Callback() {
			@Override
			public void onEvent(Object listener, Object[] args) {
				UserInfoListener userInfoListener = (UserInfoListener) listener;
				if (userInfoListener != null) {
					userInfoListener.onLogin(userInfo);
				}
			}
		});
	}

	public void logout(LoginResultCallback callback) {
		UserLogoutRequest request = new UserLogoutRequest();
		request.send(new LogoutCallback(this, callback));
	}

	public void saveUserInfo() {
		PrefsRegistry.getAccount().putString("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(this.userInfo));
		notifyListeners();
	}

	/**
	 * Local sign-out only: no request, no onLogout broadcast, and the BaseRequest headers are not
	 * touched.
	 */
	public void clearUserInfo() {
		userInfo = null;
		PrefsRegistry.getAccount().putString("KEY_ACCOUNT_USER_INFO", "");
		LoginHelper.getInstance().setUserInfo(null);
	}

}
