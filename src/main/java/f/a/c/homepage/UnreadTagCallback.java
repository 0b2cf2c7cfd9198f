/*
 * Updates the home fragment's badge views when an unread tag changes. Nothing happens while the
 * home badge view is null, and types other than answer, question and message are ignored.
 */
package f.a.c.homepage;

import android.text.TextUtils;

import app.unread.UnreadTagManager;
import cn.garbevan.smartask.homepage.HomepageFragment;
import cn.garbevan.smartask.reddot.UnreadTag;

/**
 * 首页底部标签的红点: 问答 = 新回答 + 新提问, 消息 = 消息未读数.
 */
public class UnreadTagCallback implements UnreadTagManager.UnreadTagListener {
    public final HomepageFragment fragment;

    public UnreadTagCallback(HomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(UnreadTag tag) {
        if (fragment.unreadTagHome == null) {
            return;
        }
        // The home badge is recomputed from the manager's totals, not from tag.count: 3 answers
        // and 2 questions show 5.
        if (TextUtils.equals(tag.type, "answer") || TextUtils.equals(tag.type, "question")) {
            UnreadTagManager manager = UnreadTagManager.getInstance();
            fragment.unreadTagHome.setUnreadNum(manager.getCount("answer") + manager.getCount("question"));
        } else if (TextUtils.equals(tag.type, "message")) {
            fragment.unreadTagMessage.setUnreadNum(tag.count);
        }
    }
}
