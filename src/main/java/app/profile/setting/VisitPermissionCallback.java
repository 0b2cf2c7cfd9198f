/*
 * Applies an accepted visit-permission change both to the activity's originalPermission and to the
 * signed-in user's cached UserInfo. On failure both keep their old values and the server message
 * is shown.
 */
package app.profile.setting;

import app.account.AccountManager;

import cn.garbevan.smartask.homepage.profile.setting.AuthorityActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class VisitPermissionCallback extends BaseRequest.HttpResponseCallback {

    public final AuthorityActivity activity;
    public final int permission;

    public VisitPermissionCallback(AuthorityActivity activity, int permission) {
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public void onResponse(int code, String msg, Object obj) {

        if (code == 200) {
            // Unlike the boolean callbacks, the integer is stored exactly as given, with no 1/2
            // mapping.
            activity.originalPermission = permission;
            AccountManager.instance.userInfo.visitPermission = permission;
        } else
            AppUtils.showToast(msg);
    }

}
