/*
 * Handles a click on a friend entry by opening ChatActivity for that friend, using the activity's
 * context, the friend's UserInfo converted to IM form and the value 3 as given.
 */
package app.friends.list;

import android.view.View;

import app.im.IMManager;
import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.homepage.message.friends.FriendListActivity;
import cn.garbevan.smartask.login.UserInfo;

public class FriendChatClickListener implements View.OnClickListener {
	public final FriendListActivity activity;
	/**
	 * Friend this listener was built for, fixed at construction, so each row needs its own
	 * instance.
	 */
	public final UserInfo userInfo;

	public FriendChatClickListener(FriendListActivity activity, UserInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	@Override public void onClick(View v) {
		IMManager.getInstance();
		ChatActivity.start(activity.getContext(), userInfo.convertIMUserInfo(), 3);
	}
}
