/*
 * Once the login state is reported as logged in, starts the merge-user lookup for the held phone
 * and hands its reply to AccountBindCallback; a logged-out state does nothing.
 */
package app.account;

import android.content.Context;

import app.account.request.MergeUserRequest;

public final class AccountBindCheckListener implements AccountManager.LoginStateCallback {
    public final Context context;
    public final String phone;

    public AccountBindCheckListener(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onLoginState(boolean isLogin) {
        if (isLogin) {
            new MergeUserRequest(phone).execute(new AccountBindCallback(context, phone));
        }
    }
}
