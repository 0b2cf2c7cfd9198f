/*
 * Describes a change to a comment: a CommentItem paired with a numeric type code taken from the
 * TYPE_ constants.
 */
package cn.garbevan.smartask.event;

import cn.garbevan.smartask.question.beans.CommentItem;

public class CommentEvent extends BaseEvent {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 5;
    public static final int TYPE_PRAISE = 3;
    public static final int TYPE_PRAISE_CANCEL = 4;
    public static final int TYPE_REPLY = 2;
    public CommentItem comment;
    public int type;

    /**
     * Stores the type without checking it, so listeners must compare it against the TYPE_
     * constants themselves.
     */
    public static CommentEvent newEvent(int type, CommentItem comment) {
        CommentEvent event = new CommentEvent();
        event.type = type;
        event.comment = comment;
        return event;
    }
}
