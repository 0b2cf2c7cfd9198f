/*
 * Handles the password-login token reply. On success it clears the pending phone, stores the token
 * on AccountManager and fetches the user record. It passes itself and the token to
 * LoginSuccessCallback, which closes the activity once the record arrives.
 */
package app.account;

import cn.garbevan.smartask.login.LoginActivity;
import cn.garbevan.smartask.login.TokenInfo;

import app.account.request.SelfUserInfoRequest;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class LoginTokenCallback extends HttpResponseCallback {
    public final LoginActivity activity;

    public LoginTokenCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        TokenInfo tokenInfo = (TokenInfo) data;
        if (errno == 200) {
            // pendingPhone is reset to an empty string, not to null.
            LoginActivity.pendingPhone = "";
            String token = tokenInfo.getToken();
            AccountManager.instance.setUserToken(token);
            new SelfUserInfoRequest().execute(new LoginSuccessCallback(this, token));
        } else {
            AppUtils.showToast(error);
        }
    }
}
