/*
 * Builds a POST request that deletes a question, sending its id as the questionId form parameter
 * to the deleteQuestion endpoint.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class QuestionDeleteRequest extends BaseRequest {
    public QuestionDeleteRequest(int questionId) {
        addParams("questionId", String.valueOf(questionId));
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/deleteQuestion";
    }
}
