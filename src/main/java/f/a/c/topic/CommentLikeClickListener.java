/*
 * Forwards a tap on a comment's like button to the fragment's static toggle method, passing the
 * comment and the tapped view. The adapter is kept only to reach that fragment.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.CommentListFragment;

public class CommentLikeClickListener implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final CommentItem         comment;

    public CommentLikeClickListener(CommentListAdapter _adapter, CommentItem _comment) {
        adapter = _adapter;
        comment = _comment;
    }

    @Override
    public void onClick(View v) {
        CommentListFragment.toggleFabulous(adapter.fragment, comment, v);
    }
}
