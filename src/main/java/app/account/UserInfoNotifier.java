/*
 * Event callback that gives the manager's current user to onUserInfoBound. It reads the field at
 * dispatch time and skips the call when the user or the listener is null.
 */
package app.account;

import app.common2.EventDispatcher;

public class UserInfoNotifier implements EventDispatcher.Callback {

	public final AccountManager manager;

	public UserInfoNotifier(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEvent(Object listener, Object[] args) {
		AccountManager.UserInfoListener userInfoListener = (AccountManager.UserInfoListener)listener;
		if (userInfoListener != null && manager.userInfo != null) {
			userInfoListener.onUserInfoBound(manager.userInfo);
		}
	}
}
