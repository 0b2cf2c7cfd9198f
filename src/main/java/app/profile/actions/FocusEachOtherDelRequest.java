/*
 * Request to the focusEachOtherDel endpoint under the configured API base URL; it adds no
 * parameters.
 */
package app.profile.actions;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;

public class FocusEachOtherDelRequest extends BaseRequest {
	public FocusEachOtherDelRequest(OtherProfileSettingActivity activity) {
	}

	@Override public String getUrl() {
		return ApiConfig.apiUrl + "/user/focusEachOtherDel";
	}
}
