/*
 * Builds the POST request that deletes a question by its id.
 */
package app.question.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class DeleteQuestionRequest extends BaseRequest {
    public DeleteQuestionRequest(String questionId) {
        config.method = HttpMethod.POST;
        params.put("questionId", questionId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/deleteQuestion";
    }
}
