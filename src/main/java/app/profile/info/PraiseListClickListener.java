/*
 * Opens the praise list and records a tracking event when the profile belongs to the signed-in
 * user. It also clears the "fabulous" unread count shown on the profile's second badge.
 */
package app.profile.info;

import android.view.View;

import app.unread.UnreadTagManager;

import cn.garbevan.smartask.homepage.profile.activity.PraiseListActivity;
import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;

import common.util.AppUtils;

public class PraiseListClickListener implements View.OnClickListener {

    public final ProfileUserInfoLayout layout;

    public PraiseListClickListener(ProfileUserInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (ProfileUserInfoLayout.isLoginUserOf(layout)) {
            PraiseListActivity.start(layout.getContext());
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "praise");
        }
        // This check is separate from the one above. ProfileUnreadTagListener maps "fabulous" to
        // unreadTagTwo, so clearing here resets that badge.
        if (layout.isLoginUser()) {
            UnreadTagManager.getInstance().clearCount("fabulous");
        }
    }

}
