/*
 * Receives the server reply to a topic delete request. Code 200 posts a delete event carrying the
 * topic. Any other code only shows the server message as a toast. The topic object itself is not
 * modified here.
 */
package app.topic.adapter;

import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class DeleteTopicCallback extends HttpResponseCallback {

    public final Topic topic;

    public DeleteTopicCallback(Topic topic) {
        this.topic = topic;
    }

    @Override public void onResponse(int code, String message, Object obj) {
        if (code == 200) {
            // 发送动态被删除的通知
            AppUtils.postBaseEvent(TopicActionEvent.delete(this.topic));
        } else {
            AppUtils.showToast(message);
        }
    }
}
