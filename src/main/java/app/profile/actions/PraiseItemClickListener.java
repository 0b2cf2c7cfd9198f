package app.profile.actions;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.PraiseListActivity;
import cn.garbevan.smartask.homepage.profile.protocols.PraiseListRequest;
import cn.garbevan.smartask.topic.TopicDetailActivity;

public class PraiseItemClickListener implements View.OnClickListener {
	public final PraiseListActivity.PraiseItemHolder holder;
	public final PraiseListRequest.PraiseItem item;

	public PraiseItemClickListener(PraiseListActivity.PraiseItemHolder holder, PraiseListRequest.PraiseItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override public void onClick(View v) {
		if (item.dynamicDetail != null) {
			TopicDetailActivity.startById(holder.activity.getContext(), item.dynamicDetail.topicId, "", "praise_list");
		}
	}
}
