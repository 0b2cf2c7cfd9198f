/*
 * Opens the action popup for a comment when its more button is tapped. It passes a role telling
 * the popup whether the viewer owns the topic, and routes the chosen action to a
 * CommentMenuCallback bound to the tapped view.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.beans.Topic;

import question.actions.CommentActionPopup;

public class CommentMoreClickListener implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final CommentItem         comment;

    public CommentMoreClickListener(CommentListAdapter _adapter, CommentItem _comment) {
        adapter = _adapter;
        comment = _comment;
    }

    @Override
    public void onClick(View v) {
        final CommentItem item        = comment;
        final Topic       topic       = adapter.fragment.topic;
        // The role is 1 when the topic is loaded and its author is the current user. Otherwise it
        // is 3, including while topic is still null.
        final int         sponsorRole = topic != null && topic.user.isMyself() ? 1 : 3;
        if (item != null) {
            CommentActionPopup popup = new CommentActionPopup(v.getContext());
            popup.setItem(item, sponsorRole);
            popup.show(v, new CommentMenuCallback(v, item));
        }
    }
}
