/*
 * Saves a chat visibility choice to local settings only after the server accepts it. The choice is
 * stored under the key from ChatSettingActivity.permissionKeyFor.
 */
package app.profile.setting;

import app.common.PrefsRegistry;

import cn.garbevan.smartask.homepage.profile.setting.ChatSettingActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class ChatSettingCallback extends BaseRequest.HttpResponseCallback {

    public final ChatSettingActivity activity;
    public final int visibility;

    public ChatSettingCallback(ChatSettingActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void onResponse(int code, String msg, Object obj) {
        // On a non-200 code the setting is not written, so the previously stored value remains and
        // the server message is shown instead.
        if (code == 200) {
            PrefsRegistry.getSettings().putInt(ChatSettingActivity.permissionKeyFor(activity), visibility);
        } else {
            AppUtils.showToast(msg);
        }
    }
}
