/*
 * Completes an account-cancel request. On 200 it shows a success toast and puts the deletion
 * screen into state 0; otherwise it shows the server message.
 */
package app.profile.setting;

import cn.garbevan.smartask.homepage.profile.setting.AccountDeleteActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class AccountCancelCallback extends BaseRequest.HttpResponseCallback {
    public final AccountDeleteActivity activity;

    public AccountCancelCallback(AccountDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String msg, Object obj) {
        if (code == 200) {
            AppUtils.showToast("操作成功");
            // The field and updateState receive the same value, so the stored state and the
            // displayed state agree. AccountDeleteCallback uses 1 instead.
            this.activity.state = 0;
            this.activity.updateState(0);
        } else {
            AppUtils.showToast(msg);
        }
    }
}
