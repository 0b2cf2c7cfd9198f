/*
 * Looks up a locally stored remark for the profile's user and, if one exists, shows it in the
 * given TextView in place of the current text.
 */
package app.profile.info;

import android.text.TextUtils;
import android.widget.TextView;

import app.common2.Logger;
import app.task.Threads;

import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;

import common.util.AppUtils;

public class NicknameLoader implements Runnable {

    public final ProfileUserInfoLayout layout;
    public final TextView view;

    public NicknameLoader(ProfileUserInfoLayout layout, TextView view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        // The lookup runs on whatever thread executes this Runnable; only the text change is
        // handed to Threads.runOnMain. A null or empty remark leaves the view untouched.
        final String nickname = AppUtils.getRemark(layout.userInfo.userId);
        Logger.log(null, layout.userInfo.userId + "=" + nickname);
        if (!TextUtils.isEmpty(nickname)) {
            Threads.runOnMain(new Runnable() {

                @Override
                public void run() {
                    view.setText(nickname);
                }
            });
        }
    }
}
