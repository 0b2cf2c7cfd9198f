/*
 * POST request to /question/visit whose response is parsed into a Question. The detail activity
 * given to the constructor is kept in a public field for whoever handles the result.
 */
package app.core.main.question;

import app.common.ApiConfig;

import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 答者刷新问题 (调用方加 visitCode)
 */
public class QuestionVisitRequest extends BaseRequest {
    public final QuestionDetailActivity activity;

    public QuestionVisitRequest(QuestionDetailActivity activity) {
        this.activity = activity;
        config.method = HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/question/visit";
    }

    @Override
    public Class<?> getResponseClass() {
        return Question.class;
    }
}
