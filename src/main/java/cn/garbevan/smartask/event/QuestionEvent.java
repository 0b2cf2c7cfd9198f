/*
 * Wraps a Question with an action code saying what happened to it. Each static factory builds an
 * event for one action, and the matching is...Event predicate tests that code. Senders and
 * listeners must therefore agree on the numbers in the ACTION_ constants.
 */
package cn.garbevan.smartask.event;

import cn.garbevan.smartask.question.beans.Question;

public class QuestionEvent extends BaseEvent {
    public static final int ACTION_COLLECT = 4;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_DISCOLLECT = 5;
    public static final int ACTION_FORBID = 6;
    public static final int ACTION_PUBLISH = 1;
    public static final int ACTION_REPLY = 2;
    /**
     * An event created with new rather than a factory keeps action 0, and every predicate returns
     * false for it.
     */
    public int action;
    public Question question;

    public static QuestionEvent publish(Question question) {
        QuestionEvent event = new QuestionEvent();
        // The literal codes in these factories equal the ACTION_ constants: publish 1, reply 2,
        // delete 3, collect 4, disCollect 5, forbid 6.
        event.action = 1;
        event.question = question;
        return event;
    }

    public static QuestionEvent reply(Question question) {
        QuestionEvent event = new QuestionEvent();
        event.action = 2;
        event.question = question;
        return event;
    }

    public static QuestionEvent delete(Question question) {
        QuestionEvent event = new QuestionEvent();
        event.action = 3;
        event.question = question;
        return event;
    }

    public static QuestionEvent collect(Question question) {
        QuestionEvent event = new QuestionEvent();
        event.action = 4;
        event.question = question;
        return event;
    }

    public static QuestionEvent disCollect(Question question) {
        QuestionEvent event = new QuestionEvent();
        event.action = 5;
        event.question = question;
        return event;
    }

    public static QuestionEvent forbid(Question question) {
        QuestionEvent event = new QuestionEvent();
        event.action = 6;
        event.question = question;
        return event;
    }

    /**
     * Each predicate compares action with a single literal. For example, an event from collect has
     * action 4, so only isCollectEvent returns true.
     */
    public boolean isPublishEvent() {
        return this.action == 1;
    }

    public boolean isReplyEvent() {
        return this.action == 2;
    }

    public boolean isDeleteEvent() {
        return this.action == 3;
    }

    public boolean isCollectEvent() {
        return this.action == 4;
    }

    public boolean isDisCollectEvent() {
        return this.action == 5;
    }

    public boolean isForbidEvent() {
        return this.action == 6;
    }
}
