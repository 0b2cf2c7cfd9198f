package client.shared.module.question.comment;

import android.view.View;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentListActivity;
import cn.garbevan.smartask.question.comment.CommentNewActivity;

public class ReplyClickListener implements View.OnClickListener {
    public final CommentListActivity activity;
    public final CommentItem item;

    public ReplyClickListener(CommentListActivity activity, CommentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CommentNewActivity.start(v.getContext(), activity.question, item, "comment_list");
    }
}
