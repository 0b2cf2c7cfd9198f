/*
 * Handles the account-deletion dialog. A which value of 1 sends AccountDeleteCancelRequest, and on
 * success zeroes the owner's cancelAccountTime and closes the dialog. Any other button closes the
 * dialog, logs out and opens LoginActivity.
 */
package app.account;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.garbevan.smartask.login.LoginActivity;

import cn.garbevan.smartask.homepage.profile.protocols.AccountDeleteCancelRequest;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import app.common2.Logger;

public class CancelAccountDialogListener implements DialogInterface.OnClickListener {
    public final AccountManager owner;
    public final Context context;

    public CancelAccountDialogListener(AccountManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        Logger.log((String) null, "which=" + which);
        // If the cancel request fails, the dialog stays open behind the error toast, so the user
        // can press again.
        if (which == 1) {
            new AccountDeleteCancelRequest().execute(new HttpResponseCallback() {
                @Override
                public void onResponse(int errno, String error, Object data) {
                    if (errno == 200) {
                        owner.userInfo.cancelAccountTime = 0;
                        dialog.dismiss();
                    } else {
                        AppUtils.showToast(error);
                    }
                }
            });
        } else {
            // The dialog is dismissed before logout starts, so it is gone whatever the logout
            // result.
            dialog.dismiss();
            AccountManager.instance.logout(new AccountManager.LoginResultCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    if (success) {
                        LoginActivity.start(context);
                    } else {
                        AccountManager.instance.clearUserInfo();
                        AppUtils.showToast(context, message, Toast.LENGTH_SHORT);
                        LoginActivity.start(context);
                    }
                }
            });
        }
    }
}
