/*
 * On a 200 response it shows 已刷新 and, when the data is a Question, replaces the activity's
 * question and rebinds the header and footer. Unlike QuestionDetailCallback, it does not reload
 * the list page. Other codes show the server message.
 */
package app.core.main.question;

import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class QuestionVisitCallback extends HttpResponseCallback {
    public final QuestionDetailActivity activity;

    public QuestionVisitCallback(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        if (code == 200) {
            AppUtils.showToast("已刷新");
            if (data instanceof Question) {
                activity.question = (Question) data;
                activity.bindData(activity.headerView, activity.footerView);
            }
        } else {
            AppUtils.showToast(message);
        }
    }
}
