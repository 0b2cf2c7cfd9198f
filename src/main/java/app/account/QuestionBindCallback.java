/*
 * Handles the question lookup for a phone. A 200 status with a question shows QuestionBindDialog,
 * whose confirm goes to a QuestionBindConfirmCallback holding this callback and the question.
 * Anything else shows the error text.
 */
package app.account;

import android.content.Context;

import cn.garbevan.smartask.login.views.QuestionBindDialog;
import cn.garbevan.smartask.question.beans.Question;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class QuestionBindCallback extends HttpResponseCallback {
    public final Context context;
    public final String phone;

    public QuestionBindCallback(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        final Question question = (Question) data;
        if (errno == 200 && question != null) {
            // The phone is not used here; it is kept for the confirm step, which reads it through
            // parent.
            QuestionBindDialog.show(context, question, new QuestionBindConfirmCallback(this, question));
        } else {
            AppUtils.showToast(error);
        }
    }
}
