package client.shared.module.question.comment;

import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentListActivity;

public class ReplyUserClickListener implements View.OnClickListener {
    public final CommentListActivity activity;
    public final CommentItem item;

    public ReplyUserClickListener(CommentListActivity activity, CommentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ProfileActivity.openWithInfo(v.getContext(), item.replyUser, "comment_list");
    }
}
