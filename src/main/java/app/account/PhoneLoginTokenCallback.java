/*
 * Handles the phone-code login token reply. With status 200 and a token present, it stores the
 * token on AccountManager and requests the user record. It hands this callback, the TokenInfo and
 * the token to PhoneLoginSuccessCallback.
 */
package app.account;

import android.widget.Toast;

import cn.garbevan.smartask.login.PhoneLoginActivity;
import cn.garbevan.smartask.login.TokenInfo;

import app.account.request.SelfUserInfoRequest;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class PhoneLoginTokenCallback extends HttpResponseCallback {
    public final PhoneLoginActivity activity;

    public PhoneLoginTokenCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        TokenInfo tokenInfo = (TokenInfo) data;
        if (errno == 200 && tokenInfo != null) {
            String token = tokenInfo.getToken();
            AccountManager.instance.setUserToken(token);
            new SelfUserInfoRequest().execute(new PhoneLoginSuccessCallback(this, tokenInfo, token));
        } else {
            // Every failure, including a 200 status with no TokenInfo, shows the error as a short
            // toast through the activity's context.
            AppUtils.showToast(activity.getContext(), error, Toast.LENGTH_SHORT);
        }
    }
}
