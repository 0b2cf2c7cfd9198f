/*
 * Sends a code to the relevanceQuestion endpoint under the user path and reads the reply as a
 * Question.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 晓微绑定
 */
public class QuestionBindRequest extends BaseRequest {

    public QuestionBindRequest(String code) {
        addParams("code", code);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/relevanceQuestion";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Question.class;
    }

}
