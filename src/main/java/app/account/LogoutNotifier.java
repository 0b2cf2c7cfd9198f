/*
 * Event callback that calls onLogout on each UserInfoListener the dispatcher hands it, skipping
 * nulls.
 */
package app.account;

import app.common2.EventDispatcher;

public class LogoutNotifier implements EventDispatcher.Callback {

	public LogoutNotifier(AccountManager manager) {
	}

	@Override
	public void onEvent(Object listener, Object[] args) {
		AccountManager.UserInfoListener userInfoListener = (AccountManager.UserInfoListener)listener;
		if (userInfoListener != null) {
			userInfoListener.onLogout();
		}
	}
}
