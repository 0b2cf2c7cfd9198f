/*
 * Opens a topic when its list row is clicked, with the action chosen by topic.type.
 */
package app.topic.adapter;

import android.app.Activity;
import android.view.View;

import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.TopicItemView;

import app.router.Router;

public class TopicItemClickListener implements View.OnClickListener {
	public final TopicListAdapter adapter;
	public final Topic topic;
	public final TopicItemView itemView;

	public TopicItemClickListener(TopicListAdapter adapter, Topic topic, TopicItemView itemView) {
		this.adapter = adapter;
		this.topic = topic;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		switch (topic.type) {
		case 1:
		case 2:
			// Types 1 and 2 open the detail page. From an Activity it uses startFromActivity with
			// the row view; from any other context it uses plain start. Both pass the adapter's
			// from value.
			if (v.getContext() instanceof Activity) {
				TopicDetailActivity.startFromActivity((Activity) v.getContext(), topic, adapter.from, itemView);
			} else {
				TopicDetailActivity.start(v.getContext(), topic, adapter.from);
			}
			break;
		case 4:
			// Type 4 routes to the topic's adUrl; every other type does nothing.
			Router.route(topic.adUrl);
		default:
			break;
		}
	}
}
