/*
 * Handles a block or unblock response for ProfileFragment and dismisses the dialog it was given on
 * every outcome. On success, isBlacklisted true shows a one-button notice whose tap closes the
 * host activity, and false reloads the profile by user id. A failure shows the server message and
 * closes the host activity. The host is never closed when it is HomePageActivity.
 */
package app.profile.ui;

import android.app.Activity;
import android.content.DialogInterface;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.homepage.profile.ProfileFragment;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.repository.network.BaseRequest;
import common.util.AppUtils;

public class BlacklistCallback extends BaseRequest.HttpResponseCallback {
	public final ProfileFragment fragment;
	public final boolean isBlacklisted;
	/**
	 * Dialog that made the request; each branch dismisses it before doing anything else.
	 */
	public final DialogInterface dialog;

	public BlacklistCallback(ProfileFragment fragment, boolean isBlacklisted, DialogInterface dialog) {
		this.fragment = fragment;
		this.isBlacklisted = isBlacklisted;
		this.dialog = dialog;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			if (isBlacklisted) {
				dialog.dismiss();
				AlertDialog.createDialogWithButtons(fragment.getContext(), "拉黑提醒",
						"您已屏蔽对方，无法继续互动，可以在设置-黑名单处进行管理。", "确定")
						.show(new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Activity activity = fragment.getActivity();
								// getActivity() returns null once the fragment is detached, so
								// finish() needs both the null check and the HomePageActivity
								// check.
								if (activity != null && !(activity instanceof HomePageActivity)) {
									activity.finish();
								}
							}
						});
			} else {
				dialog.dismiss();
				fragment.loadUserInfo(fragment.userInfo.userId);
			}
		} else {
			dialog.dismiss();
			AppUtils.showToast(message);
			Activity activity = fragment.getActivity();
			// Uses the same guard as the notice button, so a failure also leaves HomePageActivity
			// open.
			if (activity != null && !(activity instanceof HomePageActivity)) {
				activity.finish();
			}
		}
	}
}
