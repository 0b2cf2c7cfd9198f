/*
 * Sends a question code as the code parameter to /user/relevanceQuestion under ApiConfig.apiUrl,
 * with BaseRequest parsing the reply into a Question.
 */
package app.account.request;

import cn.garbevan.smartask.question.beans.Question;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class RelevanceQuestionRequest extends BaseRequest {

    public RelevanceQuestionRequest(String questionCode) {
        params.put("code", questionCode);
    }

    @Override
    public Class<?> getResultClass() {
        return Question.class;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.apiUrl);
        sb.append("/user/relevanceQuestion");
        return sb.toString();
    }

}
