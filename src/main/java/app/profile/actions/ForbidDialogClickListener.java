package app.profile.actions;

import android.content.DialogInterface;

import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import common.util.t;

public class ForbidDialogClickListener implements DialogInterface.OnClickListener {
	public final OtherProfileSettingActivity activity;

	public ForbidDialogClickListener(OtherProfileSettingActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			OtherProfileSettingActivity.blockUser(activity);
			t.a("PROFILE_ACTION",
					"action", "forbid_confirm");
		} else {
			t.a("PROFILE_ACTION",
					"action", "forbid_cancel");
		}
		dialog.cancel();
	}
}
