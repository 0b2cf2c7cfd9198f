/*
 * Confirmation-dialog handler for deleting a topic. Button index 1 sends the delete request, with
 * a callback that reports the result.
 */
package app.topic.adapter;

import android.content.DialogInterface;

import cn.garbevan.smartask.topic.beans.Topic;

import f.a.c.p.request.DeleteDynamicRequest;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TopicDeleteAction action;

    public DeleteConfirmListener(TopicDeleteAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            final Topic topic = this.action.topic;
            new DeleteDynamicRequest(topic.topicId).execute(new DeleteTopicCallback(topic));
        }
        // The dialog is dismissed for every button, whether or not a request was sent.
        dialog.dismiss();
    }
}
