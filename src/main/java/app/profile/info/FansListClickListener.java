/*
 * Opens a user's fans list when that user's visibility settings allow it. Otherwise it shows a
 * toast saying access is restricted.
 */
package app.profile.info;

import android.view.View;

import app.unread.UnreadTagManager;

import cn.garbevan.smartask.homepage.profile.activity.FansListActivity;
import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;
import cn.garbevan.smartask.login.UserInfo;

import common.util.AppUtils;

public class FansListClickListener implements View.OnClickListener {

    public final ProfileUserInfoLayout layout;

    public FansListClickListener(ProfileUserInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {

        UserInfo info = layout.userInfo;
        // A profile whose user data has not loaded yet ignores the tap.
        if (info == null)
            return;
        if (info.canVisitFansList()) {
            FansListActivity.start(layout.getContext(), layout.userInfo.userId);
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "fans");
            // Only the signed-in user's own fans badge is cleared. The "fans" key matches the type
            // that ProfileUnreadTagListener routes to unreadTagOne.
            if (layout.isLoginUser()) {
                UnreadTagManager.getInstance().clearCount("fans");
            }
        } else {
            AppUtils.showToast("对方设置了访问权限");
        }
    }

}
