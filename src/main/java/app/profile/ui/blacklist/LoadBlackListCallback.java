/*
 * Handles a page of the blacklist, for both pull-to-refresh and load-more. It updates the list,
 * the no-more-data flag and the page state view.
 */
package app.profile.ui.blacklist;

import com.zalrimex.repository.network.BaseRequest;

import cn.garbevan.smartask.homepage.profile.blacklist.BlackListRequest;
import cn.garbevan.smartask.homepage.profile.blacklist.BlackUserListFragment;

public class LoadBlackListCallback extends BaseRequest.HttpResponseCallback {
    public final BlackUserListFragment fragment;
    public final boolean refresh;
    public final int page;

    public LoadBlackListCallback(BlackUserListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
        // The page number is captured when the request starts; on failure it is compared with the
        // fragment's current page.
        this.page = fragment.page;
    }

    @Override
    public void onResponse(int code, String msg, Object data) {
        BlackListRequest.Resp resp = (BlackListRequest.Resp) data;
        // The refresh layout stops its spinner on every response, whatever the result; the flag
        // reports success.
        if (refresh) fragment.refreshLayout.finishRefresh(code == 200);
        else fragment.refreshLayout.finishLoadMore(code == 200);
        if (code == 200 && resp != null) {
            // Refresh replaces all rows; load-more appends the new page after the rows already
            // shown.
            if (refresh) fragment.adapter.setItems(resp.blackList, false);
            else fragment.adapter.add(resp.blackList);
            // Loading stops once the rows held reach the server total, e.g. 30 rows against a
            // total of 30.
            fragment.refreshLayout.setNoMoreData(fragment.adapter.getDataCount() >= resp.total);
            fragment.pageStateView.setState(0);
        } else if (fragment.adapter.isEmpty()) {
            fragment.pageStateView.setState(23);
        }
        // A failed load-more moves the page back, e.g. page 3 becomes 2, so a retry asks for the
        // same page; it is skipped if another load has already changed the page.
        if ((code != 200 || resp == null) && !refresh && fragment.page == page) fragment.page = page - 1;
        // An empty successful result ends in state 11, which overrides the state 0 set above.
        if (code == 200 && resp != null && fragment.adapter.isEmpty()) fragment.pageStateView.setState(11);
    }
}
