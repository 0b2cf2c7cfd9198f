/*
 * Handles the response to removing a user from the blacklist.
 */
package app.profile.ui.blacklist;

import com.zalrimex.repository.network.BaseRequest;

import cn.garbevan.smartask.homepage.profile.blacklist.BlackUserListFragment;
import cn.garbevan.smartask.login.UserInfo;
import common.util.AppUtils;

public class RemoveBlacklistCallback extends BaseRequest.HttpResponseCallback {
    public final BlackUserListFragment fragment;
    public final UserInfo userInfo;

    public RemoveBlacklistCallback(BlackUserListFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    @Override
    public void onResponse(int code, String msg, Object data) {
        // On success the row is removed locally, with no reload; if that empties the list, the
        // page gets the same state 11 used for an empty list.
        if (code == 200) {
            fragment.adapter.remove(userInfo);
            if (fragment.adapter.isEmpty()) fragment.pageStateView.setState(11);
        } else {
            // On failure the server's message is shown, and the row stays.
            AppUtils.showToast(msg);
        }
    }
}
