/*
 * Opens the profile's custom background picture in a single-image viewer on tap. The UserInfo is
 * fixed at construction, so replacing the layout's user object later does not change which picture
 * opens.
 */
package app.profile.info;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.ImageViewActivity;

public class BackgroundPreviewClickListener implements View.OnClickListener {
    public final UserInfo info;

    public BackgroundPreviewClickListener(ProfileUserInfoLayout profileUserInfoLayout, UserInfo info) {
        this.info = info;
    }


    @Override
    public void onClick(View v) {
        ImageViewActivity.startSingle(v.getContext(), info.customBgPic, false);
    }
}
