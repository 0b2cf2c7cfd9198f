/*
 * Click handler that opens the menu for its topic. The menu is anchored on the header's badge icon
 * rather than on the clicked view, and the header's source tag is passed along.
 */
package app.topic.adapter;

import android.view.View;

import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.TopicHeaderView;

import common.util.AppUtils;

public class TopicShareClickListener implements View.OnClickListener {

    public final TopicHeaderView headerView;
    public final Topic topic;

    public TopicShareClickListener(TopicHeaderView headerView, Topic topic) {
        this.headerView = headerView;
        this.topic = topic;
    }

    @Override public void onClick(View v) {
        // 弹出动态菜单
        AppUtils.showTopicMenu(headerView.badgeIcon, topic, this.headerView.from);
    }
}
