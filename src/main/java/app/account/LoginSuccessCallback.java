/*
 * Last step of the password-login chain started by LoginTokenCallback. On status 200 it stamps the
 * fetched user record with the token, stores it on AccountManager and finishes the parent's
 * LoginActivity. On any other status it shows the error and the activity stays open.
 */
package app.account;

import cn.garbevan.smartask.login.SelfUserInfo;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class LoginSuccessCallback extends HttpResponseCallback {
    public final LoginTokenCallback parent;
    public final String token;

    public LoginSuccessCallback(LoginTokenCallback parent, String token) {
        this.parent = parent;
        this.token = token;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        SelfUserInfo userInfo = (SelfUserInfo) data;
        if (errno == 200) {
            userInfo.userToken = token;
            AccountManager.instance.setUserInfo(userInfo);
            parent.activity.finish();
        } else {
            AppUtils.showToast(error);
        }
    }
}
