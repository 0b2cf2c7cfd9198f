/*
 * Applies a new avatar after the server accepts it: updates the edit screen's user, updates and
 * saves the account user when the avatar is non-empty, then redraws the head image. On failure it
 * only shows the server message.
 */
package app.profile.actions;

import android.text.TextUtils;
import android.widget.ImageView;

import app.account.AccountManager;
import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.UserInfoEditActivity;
import common.util.AppUtils;

public class AvatarEditCallback extends BaseRequest.HttpResponseCallback {
	public final UserInfoEditActivity activity;
	public final String avatar;

	public AvatarEditCallback(UserInfoEditActivity activity, String avatar) {
		this.activity = activity;
		this.avatar = avatar;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			AppUtils.showToast("修改成功");
			activity.userInfo.avatar = avatar;
			AccountManager accountManager = AccountManager.instance;
			// An empty avatar is still set on the screen's user but is never written to the saved
			// account.
			if (!TextUtils.isEmpty(avatar)) {
				accountManager.userInfo.avatar = avatar;
				accountManager.saveUserInfo();
			}
			// Redrawn last so the head view shows the value just assigned.
			activity.userInfo.showHead((ImageView) activity.findViewById(R.id.user_head));
		} else {
			AppUtils.showToast(message);
		}
	}
}
