/*
 * Handles the logout reply: on code 200 it clears the in-memory user, blanks the stored JSON,
 * clears LoginHelper and broadcasts onLogout through LogoutNotifier.
 */
package app.account;

import app.common.PrefsRegistry;
import cn.garbevan.smartask.login.LoginHelper;
import com.zalrimex.repository.network.BaseRequest;

public class LogoutCallback extends BaseRequest.HttpResponseCallback {

	public final AccountManager account;
	public final AccountManager.LoginResultCallback callback;

	public LogoutCallback(AccountManager account, AccountManager.LoginResultCallback callback) {
		this.account = account;
		this.callback = callback;
	}

	@Override
	public void onResponse(int resCode, String resMessage, Object resObject) {
		if (resCode == 200) {
			account.userInfo = null;
			PrefsRegistry.getAccount().putString("KEY_ACCOUNT_USER_INFO", "");
			LoginHelper.getInstance().setUserInfo(null);

			account.listeners.dispatch(new LogoutNotifier(account));
		}

		// The caller hears back in every case: success means exactly code 200, and the server
		// message is passed through.
		if (callback != null) {
			callback.onResult(resCode == 200, resMessage);
		}
	}
}
