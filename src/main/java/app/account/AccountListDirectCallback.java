/*
 * Routes the account-list reply the same way as AccountListCallback, except that the page test
 * compares pageType with the literal 1000 rather than a named constant. Password holders not on
 * that page see the account chooser; all others see the set-password screen.
 */
package app.account;

import cn.garbevan.smartask.login.LoginAccountChooseActivity;
import cn.garbevan.smartask.login.LoginSetPasswordActivity;
import cn.garbevan.smartask.login.PhoneLoginActivity;
import cn.garbevan.smartask.login.protocols.AccountListRequest;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class AccountListDirectCallback extends HttpResponseCallback {
    public final PhoneLoginActivity activity;

    public AccountListDirectCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        AccountListRequest.Resp resp = (AccountListRequest.Resp) data;
        if (errno == 200 && resp != null) {
            // With hasPwd 1 and pageType 1000 the reply still falls through to set-password. With
            // hasPwd 1 and any other page type it opens the chooser, and then only if userList is
            // non-null.
            if (resp.hasPwd == 1 && activity.pageType != 1000) {
                if (resp.userList != null) {
                    LoginAccountChooseActivity.start(activity.getContext(), resp.userList, resp.verifyCode);
                }
            } else {
                LoginSetPasswordActivity.startForResult(activity.getActivity(), resp.verifyCode, 1000);
            }
        } else {
            AppUtils.showToast(error);
        }
    }
}
