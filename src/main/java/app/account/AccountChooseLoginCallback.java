/*
 * Finishes login after an account is chosen. On status 200 it stamps the fetched user record with
 * the chosen account's userId and token, stores it on AccountManager and closes the handler's
 * activity. Other statuses show the error and leave the activity open.
 */
package app.account;

import cn.garbevan.smartask.login.LoginAccountChooseActivity.LoginHandler;
import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.login.TokenInfo;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class AccountChooseLoginCallback extends HttpResponseCallback {
    public final LoginHandler parent;
    public final TokenInfo info;
    public final String token;

    public AccountChooseLoginCallback(LoginHandler parent, TokenInfo info, String token) {
        this.parent = parent;
        this.info = info;
        this.token = token;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        final SelfUserInfo userInfo = (SelfUserInfo) data;
        if (errno == 200) {
            // The userId comes from the earlier token reply, not from the fetched record.
            userInfo.userId = info.userId;
            userInfo.userToken = token;
            AccountManager.instance.setUserInfo(userInfo);
            parent.activity.finish();
        } else {
            AppUtils.showToast(error);
        }
    }
}
