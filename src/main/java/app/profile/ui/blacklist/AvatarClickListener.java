/*
 * Click handler for a blacklist row avatar: opens the profile of the user shown in that row.
 */
package app.profile.ui.blacklist;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.homepage.profile.blacklist.BlackUserListFragment;
import cn.garbevan.smartask.login.UserInfo;

public class AvatarClickListener implements View.OnClickListener {
    public final BlackUserListFragment fragment;
    public final UserInfo userInfo;

    public AvatarClickListener(BlackUserListFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the clicked view; "black_list" is passed to openById with the
        // user id to mark where the open started.
        ProfileActivity.openById(v.getContext(), userInfo.userId, "black_list");
    }
}
