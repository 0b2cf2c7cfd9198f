/*
 * Receives unread-count changes and mirrors the "fans" count onto the layout's first badge and the
 * "fabulous" count onto its second. Every other tag type is ignored.
 */
package app.profile.info;

import android.text.TextUtils;

import app.unread.UnreadTagManager;

import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;
import cn.garbevan.smartask.reddot.UnreadTag;

public class ProfileUnreadTagListener implements UnreadTagManager.UnreadTagListener {

    public final ProfileUserInfoLayout layout;

    public ProfileUnreadTagListener(ProfileUserInfoLayout p) {
        layout = p;
    }

    @Override
    public void onChanged(UnreadTag tag) {
        // TextUtils.equals returns false for a null type against either key, so a tag without a
        // type updates nothing.
        if (TextUtils.equals(tag.type, "fans")) {
            layout.unreadTagOne.setUnreadNum(tag.count);
        } else if (TextUtils.equals(tag.type, "fabulous")) {
            layout.unreadTagTwo.setUnreadNum(tag.count);
        }
    }
}
