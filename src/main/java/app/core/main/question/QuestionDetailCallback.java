/*
 * Receives the question detail for QuestionDetailActivity. On 200 with a Question it stores the
 * question, binds the header and footer and loads the first list page; otherwise it shows the
 * message.
 */
package app.core.main.question;

import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class QuestionDetailCallback extends HttpResponseCallback {
    public final QuestionDetailActivity activity;

    public QuestionDetailCallback(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        QuestionDetailActivity a = activity;
        // Ignores responses that arrive after the screen has started finishing.
        if (a.isFinishing()) {
            return;
        }
        if (code == 200 && data instanceof Question) {
            a.question = (Question) data;
            a.questionId = a.question.questionId;
            a.bindData(a.headerView, a.footerView);
            // The assignment resets the activity's page to 1 and passes 1 to loadPage in one step.
            QuestionDetailActivity.loadPage(a, a.page = 1);
        } else {
            AppUtils.showToast(message);
            // The screen closes only when nothing was loaded before; a question already on screen
            // stays.
            if (a.question == null) {
                a.finish();
            }
        }
    }
}
