/*
 * Opens the topic detail for a clicked praise entry, passing an empty string and praise_list as
 * the source, when the item carries a dynamic detail.
 */
package app.profile.actions;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.PraiseListActivity;
import cn.garbevan.smartask.homepage.profile.protocols.PraiseListRequest;
import cn.garbevan.smartask.topic.TopicDetailActivity;

public class PraiseItemClickListener implements View.OnClickListener {
	public final PraiseListActivity activity;
	public final PraiseListRequest.PraiseItem item;

	public PraiseItemClickListener(PraiseListActivity activity, PraiseListRequest.PraiseItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override public void onClick(View v) {
		// An item without dynamicDetail ignores the click, because it has no topic id to open.
		if (item.dynamicDetail != null) {
			TopicDetailActivity.startById(activity.getContext(), item.dynamicDetail.topicId, "", "praise_list");
		}
	}
}
