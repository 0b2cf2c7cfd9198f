/*
 * Handles the response to one friend-list page request. It closes the refresh or load-more
 * spinner, hands a good response to FriendListNicknameTask on a background thread, and shows state
 * 23 when a failure leaves the list empty.
 */
package app.friends.list;

import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.message.friends.FriendListActivity;
import cn.garbevan.smartask.homepage.message.friends.FriendListRequest;
import app.task.Threads;

public class FriendListCallback extends BaseRequest.HttpResponseCallback {
	public final FriendListActivity activity;
	public final int page;

	public FriendListCallback(FriendListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override public void onResponse(int status, String message, Object result) {
		FriendListRequest.Resp resp = (FriendListRequest.Resp) result;
		// Page 1 or lower counts as a refresh; e.g. page 3 is a load-more.
		boolean refresh = page <= 1;
		if (refresh) activity.refreshLayout.finishRefresh(status == 200);
		else activity.refreshLayout.finishLoadMore(status == 200);
		if (status == 200 && resp != null) {
			Threads.runInBackground(new FriendListNicknameTask(this, resp, refresh));
		} else if (activity.adapter.isEmpty()) {
			activity.pageStateView.setState(23);
		}
		// A failed load-more rolls currentPage back only if it still points at this page; e.g.
		// page 3 failing with currentPage 3 leaves it at 2, so the next load-more asks for 3
		// again.
		if ((status != 200 || resp == null) && !refresh && activity.currentPage == page) activity.currentPage = page - 1;
	}
}
