/*
 * Copies each follow change reported by a FollowBtn in the fans list onto that fan's UserInfo, so
 * the model matches the button's state.
 */
package app.profile.actions;

import cn.garbevan.smartask.homepage.profile.activity.FansListAdapter;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

public class FollowStateListener implements FollowBtn.FollowCallback {
	public final UserInfo user;

	public FollowStateListener(FansListAdapter adapter, UserInfo user) {
		this.user = user;
	}

	@Override public void onFollowChanged(boolean followed) {
		user.setFollowed(followed);
	}
}
