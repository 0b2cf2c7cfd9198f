/*
 * Completes an account-delete request. On 200 it shows a success toast and moves the deletion
 * screen into state 1; otherwise it shows the server message.
 */
package app.profile.setting;

import cn.garbevan.smartask.homepage.profile.setting.AccountDeleteActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class AccountDeleteCallback extends BaseRequest.HttpResponseCallback {
    public final AccountDeleteActivity activity;

    public AccountDeleteCallback(AccountDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String msg, Object obj) {
        if (code == 200) {
            AppUtils.showToast("操作成功");
            // The field and updateState get the same value so the stored and displayed state
            // agree. AccountCancelCallback sets 0 on the same screen.
            this.activity.state = 1;
            this.activity.updateState(1);
        } else {
            AppUtils.showToast(msg);
        }
    }
}
