/*
 * Listens to UnreadTagManager and copies the unread count of the message tag onto the launcher
 * badge; changes to other tags are ignored.
 */
package app.main.home;

import android.text.TextUtils;

import app.badge.BadgeHelper;
import app.unread.UnreadTagManager;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.reddot.UnreadTag;

/**
 * 消息未读数变化时更新桌面角标.
 */
public class HomeUnreadListener implements UnreadTagManager.UnreadTagListener {
    public final HomePageActivity activity;

    public HomeUnreadListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(UnreadTag tag) {
        // TextUtils.equals does not throw on a null type; a null type does not equal "message", so
        // it is skipped.
        if (TextUtils.equals(tag.type, "message")) {
            BadgeHelper.setBadgeCount(activity, tag.count);
        }
    }
}
