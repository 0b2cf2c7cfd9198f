/*
 * Applies a new background picture once the server confirms it. The edit screen's user always gets
 * the value, the account user gets it and is saved only when the value is non-empty and an account
 * user exists, and the background view is reloaded. A failure only shows the server message.
 */
package app.profile.actions;

import android.text.TextUtils;

import app.account.AccountManager;
import com.zalrimex.repository.network.BaseRequest;
import app.imageloader.ImageLoader;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.UserInfoEditActivity;
import cn.garbevan.smartask.login.UserInfo;
import common.util.AppUtils;

public class BackgroundEditCallback extends BaseRequest.HttpResponseCallback {
	public final UserInfoEditActivity activity;
	public final String background;

	public BackgroundEditCallback(UserInfoEditActivity activity, String background) {
		this.activity = activity;
		this.background = background;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			AppUtils.showToast("修改成功");
			activity.userInfo.customBgPic = this.background;
			AccountManager accountManager = AccountManager.instance;
			if (!TextUtils.isEmpty(background)) {
				UserInfo current = accountManager.userInfo;
				// Skips the save when no account user is loaded instead of failing.
				if (current != null) {
					current.customBgPic = background;
					accountManager.saveUserInfo();
				}
			}
			// Loads the picture whether or not the value was saved to the account.
			ImageLoader.load(activity.findViewById(R.id.background_image_view), background);
		} else {
			AppUtils.showToast(message);
		}
	}
}
