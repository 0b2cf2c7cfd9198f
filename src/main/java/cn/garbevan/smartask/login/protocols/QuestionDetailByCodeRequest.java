/*
 * Fetches one Question by GET. The code goes into the URL path after questionDetailByCode instead
 * of the parameters.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 获取晓微详情
 */
public class QuestionDetailByCodeRequest extends BaseRequest {

    /**
     * Read only by onGetURL, which appends it unchanged, so a null code ends the path with "null".
     */
    private String mCode;

    public QuestionDetailByCodeRequest(String code) {
        setRequestMethod(HttpMethod.GET);
        mCode = code;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/questionDetailByCode/" + mCode;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Question.class;
    }

}
