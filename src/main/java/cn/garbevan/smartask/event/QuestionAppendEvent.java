/*
 * Carries one QAListItem to append to a question thread, tagged with one of the TYPE_ constants.
 */
package cn.garbevan.smartask.event;

import cn.garbevan.smartask.question.beans.QAListItem;

public class QuestionAppendEvent extends BaseEvent {
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_QUESTION = 1;
    public QAListItem item;
    public int type;

    public static QuestionAppendEvent appendQuestion(String description) {
        QuestionAppendEvent event = new QuestionAppendEvent();
        QAListItem item = new QAListItem();
        // The item's type 1 equals TYPE_QUESTION. The event's own type field is not assigned here
        // and stays 0.
        item.type = 1;
        item.text = description;
        event.item = item;
        return event;
    }
}
