/*
 * Handles the answer to the block confirmation dialog. Button 1 calls
 * OtherProfileSettingActivity.blockUser and logs forbid_confirm, any other button logs
 * forbid_cancel, and the dialog is cancelled either way.
 */
package app.profile.actions;

import android.content.DialogInterface;

import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import common.util.AppUtils;

public class ForbidDialogClickListener implements DialogInterface.OnClickListener {
	public final OtherProfileSettingActivity activity;

	public ForbidDialogClickListener(OtherProfileSettingActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		// Only which == 1 counts as confirm; e.g. 0 or any other code takes the cancel branch.
		if (which == 1) {
			OtherProfileSettingActivity.blockUser(activity);
			AppUtils.trackCustomEvent("PROFILE_ACTION",
					"action", "forbid_confirm");
		} else {
			AppUtils.trackCustomEvent("PROFILE_ACTION",
					"action", "forbid_cancel");
		}
		dialog.cancel();
	}
}
