/*
 * Handles the reply to a pin or unpin request for a topic. On code 200 it updates the topic's
 * recommend flag, posts the matching topic event and shows a toast. Other codes show the server
 * message.
 */
package app.topic.adapter;

import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class RecommendTopicCallback extends HttpResponseCallback {
    public final Topic topic;
    public final boolean recommend;

    public RecommendTopicCallback(Topic topic, boolean recommend) {
        this.topic = topic;
        this.recommend = recommend;
    }

    @Override public void onResponse(int code, String message, Object obj) {
        if (code == 200) {
            // The flag changes before the event is posted, so listeners read the new state.
            topic.setRecommend(recommend); // 置顶或者取消置顶
            if (recommend) {
                // 发送通知
                AppUtils.postBaseEvent(TopicActionEvent.recommend(this.topic));
                AppUtils.showToast("置顶成功");
            } else {
                // 发送取消通知
                AppUtils.postBaseEvent(TopicActionEvent.recommendCancel(this.topic));
                AppUtils.showToast("取消置顶成功");
            }
        } else {
            AppUtils.showToast(message);
        }
    }
}
