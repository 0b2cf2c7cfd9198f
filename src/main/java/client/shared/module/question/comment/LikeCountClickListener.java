package client.shared.module.question.comment;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentListActivity;

/** The like count toggles the like too. */
public class LikeCountClickListener extends LikeClickListener {
    public LikeCountClickListener(CommentListActivity activity, CommentItem item) {
        super(activity, item);
    }
}
