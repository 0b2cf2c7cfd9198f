/*
 * Stores a refreshed user record. On status 200 the token this callback was built with is written
 * into the fetched record, which then becomes AccountManager's user info. Other statuses show the
 * error.
 */
package app.account;

import cn.garbevan.smartask.login.SelfUserInfo;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class UserTokenSaveCallback extends HttpResponseCallback {
    public final String token;

    public UserTokenSaveCallback(String token) {
        this.token = token;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        SelfUserInfo userInfo = (SelfUserInfo) data;
        if (errno == 200) {
            userInfo.userToken = token;
            AccountManager.instance.setUserInfo(userInfo);
        } else {
            AppUtils.showToast(error);
        }
    }
}
