/*
 * Toggles whether a topic is recommended. On click it sends a TopDynamicRequest with the inverted
 * flag, logs a recommend or unrecommend event, and dismisses the options sheet.
 */
package app.topic.adapter;

import android.view.View;

import f.a.c.p.request.TopDynamicRequest;

import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

/**
 * 动态推荐操作监听器
 */
public class RecommendClickListener implements View.OnClickListener {
	public final TopicOptionsDialog sheet;
	public final TopicOptionsDialog.TopicOptionItem item;

	public RecommendClickListener(TopicOptionsDialog sheet, TopicOptionsDialog.TopicOptionItem item) {
		this.sheet = sheet;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item != null) {
			TopicDeleteAction action = (TopicDeleteAction) item;
			// The request asks for the opposite of the current state: a recommended topic sends
			// false, and the callback gets that same value.
			final boolean recommend = !action.topic.isRecommend();
			Topic topic = action.topic;
			new TopDynamicRequest(topic.topicId, recommend).send(new RecommendTopicCallback(topic, recommend));

			// 统计埋点
			if (recommend) {
				AppUtils.trackCustomEvent("TOPIC_RECOMMEND", "from", action.visitCode);
			} else {
				AppUtils.trackCustomEvent("TOPIC_UNRECOMMEND", "from", action.visitCode);
			}
		}
		// Dismissed without waiting for the request, and also when item is null.
		sheet.dismiss();
	}
}
