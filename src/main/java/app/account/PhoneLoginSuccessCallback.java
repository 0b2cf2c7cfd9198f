/*
 * Finishes a phone-code login once the user record is fetched. It stamps the record with the
 * userId and token from the earlier token reply and runs page-specific steps for the bind and
 * verify pages. It then replaces the stored user info and closes PhoneLoginActivity.
 */
package app.account;

import cn.garbevan.smartask.login.PhoneLoginActivity;
import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.login.TokenInfo;
import cn.garbevan.smartask.login.views.AccountBindSuccessActivity;

import app.common.PrefsRegistry;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class PhoneLoginSuccessCallback extends HttpResponseCallback {
    public final PhoneLoginTokenCallback callback;
    public final TokenInfo tokenInfo;
    public final String token;

    public PhoneLoginSuccessCallback(PhoneLoginTokenCallback callback, TokenInfo tokenInfo, String token) {
        this.callback = callback;
        this.tokenInfo = tokenInfo;
        this.token = token;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        SelfUserInfo userInfo = (SelfUserInfo) data;
        if (errno == 200) {
            userInfo.userId = tokenInfo.userId;
            userInfo.userToken = token;
            final PhoneLoginActivity activity = callback.activity;
            // On the bind page, the bind state is written into the current AccountManager record
            // and saved as JSON before that record is replaced below. The change therefore lands
            // on the previous account's data.
            if (activity.pageType == PhoneLoginActivity.PAGE_BIND) {
                AccountManager.instance.userInfo.bindState = 12;
                PrefsRegistry.getAccount().putString("KEY_ACCOUNT_USER_INFO", AppUtils.toJson(AccountManager.instance.userInfo));
                AppUtils.showToast("帐号绑定成功");
            } else if (activity.pageType == PhoneLoginActivity.PAGE_VERIFY) {
                AccountBindSuccessActivity.start(activity.getContext());
            }
            // Setting null first clears the old record before the fetched one is stored.
            AccountManager.instance.setUserInfo(null);
            AccountManager.instance.setUserInfo(userInfo);
            callback.activity.finish();
        } else {
            AppUtils.showToast(error);
        }
    }
}
