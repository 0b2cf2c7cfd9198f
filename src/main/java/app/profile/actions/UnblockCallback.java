/*
 * Ends an unblock request from OtherProfileSettingActivity: success shows a fixed toast and closes
 * the screen, and failure shows the server message and keeps the screen open.
 */
package app.profile.actions;

import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import common.util.AppUtils;

public class UnblockCallback extends BaseRequest.HttpResponseCallback {
	public final OtherProfileSettingActivity activity;

	public UnblockCallback(OtherProfileSettingActivity activity) {
		this.activity = activity;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			AppUtils.showToast("操作成功");
			activity.finish();
		} else {
			AppUtils.showToast(message);
		}
	}
}
