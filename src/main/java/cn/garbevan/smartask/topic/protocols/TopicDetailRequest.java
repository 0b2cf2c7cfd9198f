/*
 * Fetches one topic by GET with its id in the URL path, and has the base request parse the body
 * into a Topic.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class TopicDetailRequest extends BaseRequest {
    private int mTopicId;

    public TopicDetailRequest(int topicId) {
        mTopicId = topicId;
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/dynamic/dynamicDetail/" + mTopicId;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Topic.class;
    }
}
