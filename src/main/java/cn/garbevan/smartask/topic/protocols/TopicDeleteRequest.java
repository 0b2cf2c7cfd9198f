/*
 * Deletes a topic with an HTTP DELETE whose id goes in the URL path; no parameters are added and
 * no response class is set.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class TopicDeleteRequest extends BaseRequest {
    private int mTopicId;

    public TopicDeleteRequest(int topicId) {
        setRequestMethod(HttpMethod.DELETE);
        mTopicId = topicId;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/dynamic/dynamic/" + mTopicId;
    }
}
