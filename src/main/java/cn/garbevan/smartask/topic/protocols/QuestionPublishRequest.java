/*
 * Posts a new question with a title to a target user. A dynamic_id is attached only when the given
 * id is positive, so zero or a negative value sends the question without it.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class QuestionPublishRequest extends BaseRequest {
    public QuestionPublishRequest(String toUser, String title, int dynamicId) {
        // String.valueOf turns a null toUser into the text null instead of leaving the parameter
        // out.
        addParams("to_user", String.valueOf(toUser));
        addParams("title", title);
        if (dynamicId > 0) {
            addParams("dynamic_id", String.valueOf(dynamicId));
        }
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/question";
    }
}
