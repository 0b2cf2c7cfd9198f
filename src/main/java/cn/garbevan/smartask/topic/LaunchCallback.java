/*
 * A login callback that opens CommentInputActivity with the topic id and, for replies, the comment
 * being replied to, using a slide-up enter and exit animation. When the user is not logged in, it
 * does nothing.
 */
package cn.garbevan.smartask.topic;

import android.content.Context;
import android.content.Intent;

import app.account.AccountManager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.CommentItem;

import androidx.core.app.ActivityOptionsCompat;
import common.util.AppUtils;

public final class LaunchCallback implements AccountManager.LoginStateCallback {

    public final Context context;
    public final String topicId;
    public final CommentItem referComment;

    public LaunchCallback(Context context, String topicId, CommentItem referComment) {
        this.context = context;
        this.topicId = topicId;
        this.referComment = referComment;
    }

    @Override
    public void onLoginState(boolean loggedIn) {
        if (loggedIn) {
            Intent intent = new Intent();
            intent.setClass(context, CommentInputActivity.class);
            intent.putExtra("topic_id", topicId);
            // The extra is left out for new comments, so the input screen reads null and stays in
            // new-comment mode.
            if (referComment != null) {
                intent.putExtra("referComment", referComment);
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.anim_slide_in_up,
                    R.anim.anim_slide_out_up);
            AppUtils.startActivitySafely(context, intent, options.toBundle());
        }
    }

}
