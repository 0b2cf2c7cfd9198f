/*
 * Handles the reply to the merge-user lookup. On status 200 it opens an AccountBindDialog showing
 * the returned user. Finishing that dialog leads to AccountBindDialogCallback, which reads this
 * object's phone and context to complete the merge. Any other status only shows the server's error
 * text.
 */
package app.account;

import android.content.Context;

import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.login.views.AccountBindDialog;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class AccountBindCallback extends HttpResponseCallback {
    public final Context context;
    public final String phone;

    public AccountBindCallback(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        final SimpleUserInfo bindUserInfo = (SimpleUserInfo) data;
        if (errno == 200) {
            AccountBindDialogCallback callback = new AccountBindDialogCallback(this);
            AccountBindDialog dialog = new AccountBindDialog();
            dialog.listener = callback::onComplete;
            dialog.userInfo = bindUserInfo;
            dialog.attachContext(context);
        } else {
            AppUtils.showToast(error);
        }
    }
}
