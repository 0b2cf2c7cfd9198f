/*
 * Launches the profile edit screen from the tapped view's context. The layout passed to the
 * constructor is not kept.
 */
package app.profile.info;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.UserInfoEditActivity;
import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;

public class EditProfileClickListener implements View.OnClickListener {

    public EditProfileClickListener(ProfileUserInfoLayout layout) {
    }

    @Override
    public void onClick(View v) {
        UserInfoEditActivity.start(v.getContext());
    }

}
