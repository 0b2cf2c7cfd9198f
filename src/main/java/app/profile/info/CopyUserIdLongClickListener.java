/*
 * On long press, copies the profile's user id to the clipboard with a "userId:" prefix, shows a
 * confirmation toast and consumes the event.
 */
package app.profile.info;

import android.view.View;

import app.text.StringHelper;

import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;

import common.util.AppUtils;

public class CopyUserIdLongClickListener implements View.OnLongClickListener {
    public final ProfileUserInfoLayout layout;

    public CopyUserIdLongClickListener(ProfileUserInfoLayout profileUserInfoLayout) {
        layout = profileUserInfoLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        // For a user id of 42, the copied text is "userId:42".
        AppUtils.copyToClipboard(StringHelper.newBuilderOf("userId:").append(layout.userInfo.userId).toString());
        AppUtils.showToast("复制成功");
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }

}
