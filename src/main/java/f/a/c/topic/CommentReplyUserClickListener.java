/*
 * Opens the profile of the user a comment replies to. The list adapter binds this only when
 * replyUser is non-null, and the adapter argument is not stored.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.question.beans.CommentItem;

public class CommentReplyUserClickListener implements View.OnClickListener {
    public final CommentItem item;

    public CommentReplyUserClickListener(CommentListAdapter _adapter, CommentItem _item) {
        item = _item;
    }

    @Override
    public void onClick(View v) {
        ProfileActivity.openById(v.getContext(), item.replyUser.userId, "topic_comment_list");
    }
}
