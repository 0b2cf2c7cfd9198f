/*
 * Wraps a Topic with an action code describing what happened to it. Each static factory passes a
 * literal code to the public constructor, and the is...Event predicates test that code, so each
 * factory pairs with exactly one predicate.
 */
package cn.garbevan.smartask.event;

import cn.garbevan.smartask.topic.beans.Topic;

public class TopicActionEvent extends BaseEvent {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_COLLECT = 6;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_DISCOLLECT = 7;
    public static final int ACTION_RECOMMEND = 3;
    public static final int ACTION_RECOMMEND_CANCEL = 4;
    public static final int ACTION_REPORT = 5;
    /**
     * Codes are not assigned in declaration order: ADD 1, DELETE 2, RECOMMEND 3, RECOMMEND_CANCEL
     * 4, REPORT 5, COLLECT 6, DISCOLLECT 7, UPDATE 8.
     */
    public static final int ACTION_UPDATE = 8;
    public int action;
    public Topic topic;

    public static TopicActionEvent update(Topic topic) {
        return new TopicActionEvent(8, topic);
    }

    public static TopicActionEvent recommend(Topic topic) {
        return new TopicActionEvent(3, topic);
    }

    public static TopicActionEvent recommendCancel(Topic topic) {
        return new TopicActionEvent(4, topic);
    }

    public static TopicActionEvent report(Topic topic) {
        return new TopicActionEvent(5, topic);
    }

    /**
     * Publish uses code 1, the value of ACTION_ADD, and isPublishEvent tests that same value.
     */
    public static TopicActionEvent publish(Topic topic) {
        return new TopicActionEvent(1, topic);
    }

    public static TopicActionEvent delete(Topic topic) {
        return new TopicActionEvent(2, topic);
    }

    public static TopicActionEvent collect(Topic topic) {
        return new TopicActionEvent(6, topic);
    }

    public static TopicActionEvent disCollect(Topic topic) {
        return new TopicActionEvent(7, topic);
    }

    /**
     * The constructor accepts any int; a code outside 1 to 8 makes every predicate return false.
     */
    public TopicActionEvent(int action, Topic topic) {
        this.action = action;
        this.topic = topic;
    }

    /**
     * For example, delete(topic) stores 2, so isDeleteEvent is true and the other seven predicates
     * are false.
     */
    public boolean isPublishEvent() {
        return this.action == 1;
    }

    public boolean isDeleteEvent() {
        return this.action == 2;
    }

    public boolean isRecommendEvent() {
        return this.action == 3;
    }

    public boolean isRecommendCancelEvent() {
        return this.action == 4;
    }

    public boolean isReportEvent() {
        return this.action == 5;
    }

    public boolean isCollectEvent() {
        return this.action == 6;
    }

    public boolean isDisCollectEvent() {
        return this.action == 7;
    }

    public boolean isUpdateEvent() {
        return this.action == 8;
    }
}
