/*
 * Saves an edited nickname and self-description once the server accepts them. Both values are
 * written onto the account's in-memory user, the user is persisted only when the nickname is
 * non-empty, and the edit screen closes. A failure only shows the server message and leaves the
 * screen open.
 */
package app.profile.actions;

import android.text.TextUtils;

import app.account.AccountManager;
import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.activity.UserInfoEditActivity;
import cn.garbevan.smartask.login.UserInfo;
import common.util.AppUtils;

public class ProfileEditCallback extends BaseRequest.HttpResponseCallback {
	public final UserInfoEditActivity activity;
	public final String nickname;
	public final String description;

	public ProfileEditCallback(UserInfoEditActivity activity, String nickname, String description) {
		this.activity = activity;
		this.nickname = nickname;
		this.description = description;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			AppUtils.showToast("修改成功");
			AccountManager accountManager = AccountManager.instance;
			UserInfo userInfo = accountManager.userInfo;
			userInfo.nickName = nickname;
			userInfo.selfDescription = description;
			// An empty nickname skips saveUserInfo, so that edit stays in memory only.
			if (!TextUtils.isEmpty(nickname)) {
				UserInfo current = accountManager.userInfo;
				if (current != null) {
					current.nickName = nickname;
					accountManager.saveUserInfo();
				}
			}
			activity.finish();
		} else {
			AppUtils.showToast(message);
		}
	}
}
