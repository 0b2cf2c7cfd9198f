/*
 * Builds the POST request that sends a new question to a user.
 */
package app.question.request;

import android.text.TextUtils;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class PostQuestionRequest extends BaseRequest {
    public PostQuestionRequest(String toUserId, String title, String topicId) {
        config.method = HttpMethod.POST;
        params.put("to_user", toUserId);
        params.put("title", title);
        // The topic id is optional; with null or empty it is left out, so the question is not
        // linked to a topic.
        if (!TextUtils.isEmpty(topicId)) {
            params.put("dynamic_id", topicId);
        }
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/question";
    }
}
