/*
 * Handles the server reply to a collect or un-collect request for a topic. On code 200 it updates
 * the topic's collection flag, posts the matching topic event and shows a toast. Any other code
 * only shows the server message.
 */
package app.topic.adapter;

import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class CollectTopicCallback extends HttpResponseCallback {
    public final Topic topic;
    public final boolean collect;

    public CollectTopicCallback(Topic topic, boolean collect) {
        this.topic = topic;
        this.collect = collect;
    }

    @Override public void onResponse(int code, String message, Object obj) {
        if (code == 200) {
            // The flag is set before the event is posted, so listeners see the new value.
            this.topic.hasCollection = collect ? 1 : 0;
            if (this.topic.hasCollection != 0) {
                AppUtils.postBaseEvent(TopicActionEvent.collect(this.topic));
                AppUtils.showToast("收藏成功");
            } else {
                // 发送取消通知
                AppUtils.postBaseEvent(TopicActionEvent.disCollect(this.topic));
                AppUtils.showToast("取消收藏成功");
            }
        } else {
            AppUtils.showToast(message);
        }
    }
}
