/*
 * Replaces friends' nicknames with saved remarks off the main thread, then posts back to the main
 * thread to update FriendListActivity's adapter, no-more-data flag and page state.
 * FriendListCallback builds it only for a successful response, and refresh chooses between
 * replacing and appending the rows.
 */
package app.friends.list;

import android.text.TextUtils;

import app.task.Threads;
import cn.garbevan.smartask.homepage.message.friends.FriendListRequest;
import cn.garbevan.smartask.login.UserInfo;
import common.util.AppUtils;

public class FriendListNicknameTask implements Runnable {
	public final FriendListCallback callback;
	public final FriendListRequest.Resp resp;
	public final boolean refresh;

	public FriendListNicknameTask(FriendListCallback callback, FriendListRequest.Resp resp, boolean refresh) {
		this.callback = callback;
		this.resp = resp;
		this.refresh = refresh;
	}

	@Override public void run() {
		// Show a saved remark instead of the nickname where one exists
		for (UserInfo userInfo : resp.friendList) {
			String remark = AppUtils.getRemark(userInfo.userId);
			// A null or empty remark keeps the server nickname.
			if (!TextUtils.isEmpty(remark)) userInfo.nickName = remark;
		}
		// Views may only be touched on the main thread, so all adapter and layout updates happen
		// inside this posted runnable.
		Threads.runOnMain(new Runnable() {
			@Override public void run() {
				if (refresh) callback.activity.adapter.setItems(resp.friendList, false);
				else callback.activity.adapter.addItems(resp.friendList);
				// Compares the adapter's row count after the merge with the server total; e.g. 40
				// shown of 40 ends paging.
				callback.activity.refreshLayout.setNoMoreData(callback.activity.adapter.getDataCount() >= resp.total);
				// State 11 when no rows are shown, otherwise 0.
				callback.activity.pageStateView.setState(callback.activity.adapter.isEmpty() ? 11 : 0);
			}
		});
	}
}
