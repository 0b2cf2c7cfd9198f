/*
 * Sends the user's feedback text as the "content" parameter to the user comments path; BaseRequest
 * supplies the HTTP method.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 意见反馈
 * */
public class FeedbackSendRequest extends BaseRequest {

    public FeedbackSendRequest(String content) {
        addParams("content", content);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/userComments";
    }

}
