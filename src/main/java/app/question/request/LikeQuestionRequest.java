/*
 * Builds the POST request that likes or unlikes a question.
 */
package app.question.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 点赞 (operation 1) 或取消 (operation 2)
 */
public class LikeQuestionRequest extends BaseRequest {
    public LikeQuestionRequest(String questionId, int operation) {
        config.method = HttpMethod.POST;
        // The question id is sent under the key "visitCode", and the operation is sent as its
        // decimal text.
        params.put("visitCode", questionId);
        params.put("operation", String.valueOf(operation));
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/question/fabulous";
    }
}
