/*
 * Follow-change callback that copies each new follow flag onto the user of its topic. This keeps
 * the topic's user data in step with follow changes.
 */
package app.topic.adapter;

import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.FollowBtn;
import cn.garbevan.smartask.topic.views.TopicHeaderView;

public class FollowStateListener implements FollowBtn.FollowCallback {

    public final Topic topic;

    public FollowStateListener(TopicHeaderView headerView, Topic topic) {
        this.topic = topic;
    }

    @Override public void onFollowChanged(boolean follow) {
        topic.user.setFollowed(follow);
    }
}
