package client.shared.module.question.comment;

import android.view.View;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentListActivity;

public class LikeClickListener implements View.OnClickListener {
    public final CommentListActivity activity;
    public final CommentItem item;

    public LikeClickListener(CommentListActivity activity, CommentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CommentListActivity.toggleFabulous(activity, item, v);
    }
}
