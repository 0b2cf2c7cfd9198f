/*
 * Builds the POST request that stops or again allows a question's asker from asking more. The
 * endpoint depends on the forbid flag.
 */
package app.question.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 禁止/允许该问题的提问者继续提问
 */
public class ForbidQuestionRequest extends BaseRequest {
    /**
     * true selects forbidQuestion and false selects forbidQuestionDel; the question id is sent
     * either way.
     */
    public final boolean forbid;

    public ForbidQuestionRequest(String questionId, boolean forbid) {
        this.forbid = forbid;
        config.method = HttpMethod.POST;
        params.put("questionId", questionId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + (forbid ? "/user/forbidQuestion" : "/user/forbidQuestionDel");
    }
}
