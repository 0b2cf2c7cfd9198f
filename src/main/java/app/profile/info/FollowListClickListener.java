/*
 * Opens the list of accounts a user follows if that user's settings permit it, otherwise shows a
 * restricted-access toast. Unlike the fans listener, it touches no unread counter.
 */
package app.profile.info;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.FollowListActivity;
import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;
import cn.garbevan.smartask.login.UserInfo;

import common.util.AppUtils;

public class FollowListClickListener implements View.OnClickListener {

    public final ProfileUserInfoLayout layout;

    public FollowListClickListener(ProfileUserInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        UserInfo info = layout.userInfo;
        if (info == null) {
            // Taps that arrive before the user data has loaded are ignored.
            return;
        }
        if (info.canVisitFollowList()) {
            FollowListActivity.start(layout.getContext(), layout.userInfo.userId);
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "follow");
        } else {
            AppUtils.showToast("对方设置了访问权限");
        }
    }

}
