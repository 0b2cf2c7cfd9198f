/*
 * Opens the tag detail page for one topic tag, using the clicked view's context.
 */
package app.topic.adapter;

import android.view.View;

import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.topictag.TopicTagDetailActivity;
import cn.garbevan.smartask.topic.views.TopicItemView;

public class TopicTagClickListener implements View.OnClickListener {

	public final Topic.TagItem tagItem;

	/**
	 * The tag is fixed at construction, so each tag view needs its own listener.
	 */
	public TopicTagClickListener(TopicItemView itemView, Topic.TagItem tagItem) {
		this.tagItem = tagItem;
	}

	@Override
	public void onClick(View v) {
		TopicTagDetailActivity.start(v.getContext(), tagItem);
	}
}
