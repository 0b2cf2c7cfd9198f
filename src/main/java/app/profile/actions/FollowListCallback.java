/*
 * Handles one page of FollowListActivity's list. It ends the refresh or load-more spinner, then
 * replaces rows on a refresh or appends them otherwise. A refresh of the signed-in user's own list
 * also caches the rows as JSON in DataStore under FollowList plus the user id. A failure shows
 * state 23 only when the adapter is empty.
 */
package app.profile.actions;

import app.account.AccountManager;
import app.common.DataStore;
import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.activity.FollowListActivity;
import cn.garbevan.smartask.homepage.profile.protocols.FollowListRequest;
import common.util.AppUtils;

public class FollowListCallback extends BaseRequest.HttpResponseCallback {
	public final FollowListActivity activity;
	public final int page;

	public FollowListCallback(FollowListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override public void onResponse(int status, String message, Object result) {
		FollowListRequest.Resp resp = (FollowListRequest.Resp) result;
		boolean refresh = page <= 1;
		if (refresh) activity.refreshLayout.finishRefresh(status == 200);
		else activity.refreshLayout.finishLoadMore(status == 200);
		if (status == 200 && resp != null) {
			if (refresh) {
				activity.adapter.setItems(resp.fansList, false);
				// Caching is limited to the current user's own list, so another user's list never
				// overwrites it.
				if (AccountManager.instance.isCurrentUser(activity.userId)) {
					DataStore.put("FollowList" + activity.userId, AppUtils.toJson(resp.fansList));
				}
			} else {
				activity.adapter.addItems(resp.fansList);
			}
			activity.refreshLayout.setNoMoreData(activity.adapter.getDataCount() >= resp.total);
			activity.pageStateView.setState(0);
		} else if (activity.adapter.isEmpty()) {
			activity.pageStateView.setState(23);
		}
		// Steps activity.page back only for a failed load-more that is still the latest; e.g. page
		// 2 fails while page is 2, so page becomes 1 and the next load-more asks for 2 again.
		if ((status != 200 || resp == null) && !refresh && activity.page == page) activity.page = page - 1;
		// Comes after setState(0), so a successful but empty result ends in state 11.
		if (status == 200 && resp != null && activity.adapter.isEmpty()) activity.pageStateView.setState(11);
	}
}
