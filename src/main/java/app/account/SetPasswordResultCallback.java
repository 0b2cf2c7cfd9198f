/*
 * Handles the set-password reply. On status 200 it returns the new password to the activity that
 * started LoginSetPasswordActivity, using result code 10001 and a "password" extra, and then
 * finishes. On failure it shows the error and stays open.
 */
package app.account;

import android.content.Intent;

import cn.garbevan.smartask.login.LoginSetPasswordActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class SetPasswordResultCallback extends HttpResponseCallback {
    public final LoginSetPasswordActivity activity;
    public final String password;

    public SetPasswordResultCallback(LoginSetPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        if (errno == 200) {
            Intent intent = new Intent();
            intent.putExtra("password", password);
            activity.setResult(10001, intent);
            activity.finish();
        } else {
            AppUtils.showToast(error);
        }
    }
}
