/*
 * Opens the comment input screen in reply mode for the tapped comment. The topic id is read from
 * the adapter's fragment at click time, not when the listener is created.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.CommentInputActivity;

public class CommentReplyClickListener implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final CommentItem         comment;

    public CommentReplyClickListener(CommentListAdapter _adapter, CommentItem _comment) {
        adapter = _adapter;
        comment = _comment;
    }

    @Override
    public void onClick(View v) {
        CommentInputActivity.startReply(v.getContext(), adapter.fragment.topicId, comment);
    }
}
