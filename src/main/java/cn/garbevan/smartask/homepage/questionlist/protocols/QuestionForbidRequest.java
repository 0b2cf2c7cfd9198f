/*
 * Sends a questionId parameter to one of two paths, and the flag given to the constructor chooses
 * the path.
 */
package cn.garbevan.smartask.homepage.questionlist.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class QuestionForbidRequest extends BaseRequest {

    private boolean mToForbid;

    public QuestionForbidRequest(int questionId, boolean forbid) {
        addParams("questionId", String.valueOf(questionId));
        mToForbid = forbid;
    }

    @Override
    protected String onGetURL() {
        // A true flag selects /user/forbidQuestion and a false flag selects
        // /user/forbidQuestionDel, with the same parameter in both cases.
        if (mToForbid) {
            return Constants.HOST_POPI + "/user/forbidQuestion";
        } else {
            return Constants.HOST_POPI + "/user/forbidQuestionDel";
        }
    }
}
