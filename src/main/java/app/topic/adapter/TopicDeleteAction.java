/*
 * Option-item data for deleting a topic: the anchor view, the topic, and the visit code sent with
 * the delete tracking event.
 */
package app.topic.adapter;

import android.view.View;

import cn.garbevan.smartask.topic.beans.Topic;

public final class TopicDeleteAction implements TopicOptionsDialog.TopicOptionItem {
    public final View view;
    public final Topic topic;
    public final String visitCode;

    public TopicDeleteAction(View view, Topic topic, String visitCode) {
        this.view = view;
        this.topic = topic;
        this.visitCode = visitCode;
    }
}
