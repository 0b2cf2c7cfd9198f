/*
 * Follow-button callback that writes each follow state change, true or false, to the log under the
 * RecommendUserList tag.
 */
package f.a.c.homepage.discovery.friends;

import cn.garbevan.smartask.topic.views.FollowBtn;

import app.common2.Logger;
import ui.adapter.ListAdapter;

/** Logs follow changes made in the recommended-user grid. */
public class FollowStateLogger implements FollowBtn.FollowCallback {
    public final ListAdapter adapter;

    public FollowStateLogger(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFollowChanged(boolean followed) {
        // A new follow logs "follow changed: true" and an unfollow logs "follow changed: false".
        Logger.log("RecommendUserList", "follow changed: " + followed);
    }
}
