/*
 * Handles a user search response for both pull-to-refresh and load-more. It ends the matching
 * refresh state, then replaces or appends the results and updates the no-more-data flag, or on
 * failure rolls back the page.
 */
package app.discovery.search;

import cn.garbevan.smartask.homepage.discovery.search.SearchUserActivity;
import cn.garbevan.smartask.homepage.discovery.search.SearchUserRequest;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class SearchUserCallback extends BaseRequest.HttpResponseCallback {
    public final SearchUserActivity activity;
    public final boolean isRefresh;
    public final int page;

    public SearchUserCallback(SearchUserActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
        // The page is captured here so that a later failure can tell whether the activity has
        // since moved to another page.
        this.page = activity.page;
    }

    @Override
    public void onResult(int code, String message, Object data) {
        SearchUserRequest.Resp resp = (SearchUserRequest.Resp) data;
        if (isRefresh) {
            activity.refreshLayout.finishRefresh(code == 200);
        } else {
            activity.refreshLayout.finishLoadMore(code == 200);
        }
        if (code == 200 && resp != null) {
            if (isRefresh) {
                activity.userAdapter.setItems(resp.userList, false);
            } else {
                activity.userAdapter.addItems(resp.userList);
            }
            // E.g. 20 shown of a total of 20 stops further loading; 20 of 35 keeps it on.
            activity.refreshLayout.setNoMoreData(activity.userAdapter.getDataCount()>=resp.total);
        } else {
            // Only a failed load-more whose page is still current steps back one, so that page is
            // asked for again next time.
            if (!isRefresh && activity.page == page) {
                activity.page = page - 1;
            }
            AppUtils.showToast(message);
        }
    }
}
