/*
 * Loads a topic into its detail screen. On status 200 the response object is stored on the
 * activity as a Topic, bound into the views and broadcast as an update event. On failure the error
 * is shown as a toast and the screen closes.
 */
package f.a.c.topic;

import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class TopicDetailCallback extends BaseRequest.HttpResponseCallback {
    public final TopicDetailActivity activity;

    public TopicDetailCallback(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int statusCode, String error, Object data) {
        // The cast runs before the status check, so data on failure must be either null or a
        // Topic.
        final Topic topic = (Topic) data;
        if (statusCode == 200) {
            activity.topic = topic;
            activity.bindTopic();
            AppUtils.postBaseEvent(TopicActionEvent.update(activity.topic));
        } else {
            AppUtils.showToast(error);
            activity.finish();
        }
    }
}
