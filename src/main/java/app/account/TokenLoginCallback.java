/*
 * Finishes a token login. On code 200 it puts the known token on the returned profile, saves its
 * settings and passes it to AccountManager.setUserInfo; on any other code it shows the server
 * message as a toast.
 */
package app.account;

import cn.garbevan.smartask.login.SelfUserInfo;

import java.lang.ref.WeakReference;

import com.zalrimex.repository.network.BaseRequest;
import common.util.AppUtils;

public class TokenLoginCallback extends BaseRequest.HttpResponseCallback {

	public final String token;
	public final AccountManager manager;
	public final WeakReference onSuccess;

	public TokenLoginCallback(AccountManager manager, String token, WeakReference onSuccess) {
		this.manager = manager;
		this.token = token;
		this.onSuccess = onSuccess;
	}

	@Override
	public void onResponse(int resCode, String resMessage, Object resObject) {
		SelfUserInfo userInfo = (SelfUserInfo) resObject;
		if (resCode == 200) {
			userInfo.userToken = token;
			userInfo.saveSettingState();
			manager.setUserInfo(userInfo);
		} else {
			AppUtils.showToast(resMessage);
		}

		// The follow-up Runnable runs after success or failure, but only while it is still
		// reachable.
		if (onSuccess != null && onSuccess.get() != null) {
			((Runnable)onSuccess.get()).run();
		}
	}
}
