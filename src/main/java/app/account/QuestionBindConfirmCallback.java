/*
 * Confirms binding a question. It sends RelevanceQuestionRequest for the parent's phone. On status
 * 200 it opens the answer page for the held question and then shows a success toast; other
 * statuses show the error.
 */
package app.account;

import cn.garbevan.smartask.question.beans.Question;

import app.account.request.RelevanceQuestionRequest;
import app.account.view.CodeCompleteListener;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import app.router.Router;

public class QuestionBindConfirmCallback implements CodeCompleteListener {
    public final QuestionBindCallback parent;
    public final Question question;

    public QuestionBindConfirmCallback(QuestionBindCallback parent, Question question) {
        this.parent = parent;
        this.question = question;
    }

    @Override
    public void onComplete() {
        // parent.phone is read when the confirm fires, from the QuestionBindCallback that built
        // this object.
        new RelevanceQuestionRequest(parent.phone).execute(new HttpResponseCallback() {
            @Override
            public void onResponse(int errno, String error, Object data) {
                if (errno == 200) {
                    Router.route(
                            new StringBuilder()
                                    .append("popi://answer?id=")
                                    .append(question.questionId)
                                    .append("&from=bindquestion")
                                    .toString());
                    AppUtils.showToast("绑定问题成功！");
                } else {
                    AppUtils.showToast(error);
                }
            }
        });
    }
}
