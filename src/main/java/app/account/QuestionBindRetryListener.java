/*
 * Retry path for question binding: on a logged-in state it repeats the question lookup for the
 * phone with a new QuestionBindCallback; otherwise it does nothing.
 */
package app.account;

import android.content.Context;

import app.account.request.QuestionDetailRequest;

public final class QuestionBindRetryListener implements AccountManager.LoginStateCallback {
    public final Context context;
    public final String phone;

    public QuestionBindRetryListener(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onLoginState(boolean isLogin) {
        if (isLogin) {
            new QuestionDetailRequest(phone).execute(new QuestionBindCallback(context, phone));
        }
    }
}
