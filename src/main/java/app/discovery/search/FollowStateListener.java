/*
 * Follow-button callback that copies each follow or unfollow into the held UserInfo, so that
 * object matches the button's current state.
 */
package app.discovery.search;

import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

public class FollowStateListener implements FollowBtn.FollowCallback {

    public final UserInfo info;

    public FollowStateListener(SearchActivity adapter, UserInfo info) {
        this.info = info;
    }

    @Override
    public void onFollowChanged(boolean isFollowed) {
        info.setFollowed(isFollowed);
    }

}
