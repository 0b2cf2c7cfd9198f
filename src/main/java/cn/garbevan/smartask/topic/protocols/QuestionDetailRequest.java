/*
 * Fetches one question by GET, with its id placed in the URL path rather than sent as a parameter.
 * The base request is asked to parse the response into a Question.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class QuestionDetailRequest extends BaseRequest {
    private int mQuestionId;

    public QuestionDetailRequest(int id) {
        setRequestMethod(HttpMethod.GET);
        mQuestionId = id;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/questionDetail/" + mQuestionId;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Question.class;
    }
}
