/*
 * Reports a topic by sending dynamicId and reason parameters to the witness endpoint with the base
 * request's default method.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class TopicReportRequest extends BaseRequest {

    public TopicReportRequest(int topicId, int reason) {
        addParams("dynamicId", String.valueOf(topicId));
        addParams("reason", String.valueOf(reason));
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/dynamic/witness";
    }
}
