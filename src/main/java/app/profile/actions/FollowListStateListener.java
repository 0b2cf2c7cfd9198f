/*
 * Keeps a listed user's followed flag in step with its FollowBtn: each follow change the button
 * reports is written onto that UserInfo.
 */
package app.profile.actions;

import ui.adapter.SingleTypeAdapter;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

public class FollowListStateListener implements FollowBtn.FollowCallback {
	public final UserInfo user;

	public FollowListStateListener(SingleTypeAdapter adapter, UserInfo user) {
		this.user = user;
	}

	@Override public void onFollowChanged(boolean followed) {
		user.setFollowed(followed);
	}
}
