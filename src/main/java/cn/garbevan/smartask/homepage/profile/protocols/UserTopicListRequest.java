/*
 * Fetches one page of a user's topics with GET, ten per page. The user id goes in the path and the
 * reply is parsed into TopicListResult.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.TopicListResult;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 主题列表
 * */
public class UserTopicListRequest extends BaseRequest {

    public UserTopicListRequest(String userId, int offset) {
        setRequestMethod(HttpMethod.GET);
        mUserId = userId;
        addParams("page", String.valueOf(offset));
        addParams("pageSize", "10");
    }

    /**
     * Declared below the constructor but has no initializer, so the value the constructor assigns
     * stays.
     */
    private String mUserId;

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/dynamic/userdynamic/" + mUserId;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TopicListResult.class;
    }
}
