/*
 * Reacts to a block request sent from another user's settings screen. Success marks the user
 * blocked and shows a one-button notice whose tap closes the screen; failure shows the server
 * message and closes the screen at once.
 */
package app.profile.actions;

import android.content.DialogInterface;

import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import com.zalrimex.views.AlertDialog;
import common.util.AppUtils;

public class BlockUserCallback extends BaseRequest.HttpResponseCallback {
	public final OtherProfileSettingActivity activity;

	public BlockUserCallback(OtherProfileSettingActivity activity) {
		this.activity = activity;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			// Set before the dialog, so the blocked flag holds even if the notice is never tapped.
			activity.userInfo.setBlocked(true);
			AlertDialog.createDialogWithButtons(activity.getContext(), "拉黑提醒",
					"您已屏蔽对方，无法继续互动，可以在设置-黑名单处进行管理。", "确定", "")
					.show(new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							activity.finish();
						}
					});
		} else {
			AppUtils.showToast(message);
			activity.finish();
		}
	}
}
