/*
 * After the server accepts a change, records it as fansPermission on the signed-in user's cached
 * UserInfo. On error it shows the server message and leaves the cache unchanged.
 */
package app.profile.setting;

import app.account.AccountManager;

import cn.garbevan.smartask.homepage.profile.setting.AuthorityActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class FansPermissionCallback extends BaseRequest.HttpResponseCallback {

    public final boolean enabled;

    public FansPermissionCallback(AuthorityActivity activity, boolean b) {
        this.enabled = b;
    }

    @Override
    public void onResponse(int code, String msg, Object obj) {
        if (code == 200) {
            // true is stored as 1 and false as 2, matching the other boolean permission callbacks.
            AccountManager.instance.userInfo.fansPermission = enabled ? 1 : 2;
        } else {
            AppUtils.showToast(msg);
        }
    }

}
