/*
 * Carries a topic id, a user id and a favor flag for a praise change; the constructor leaves mFrom
 * unset.
 */
package cn.garbevan.smartask.event;

public class PraiseEvent extends BaseEvent {
    public boolean isFavor = false;
    public String mFrom;
    public String topicId;
    public String userId;

    public PraiseEvent(String topicId, String userId, boolean isFavor) {
        this.topicId = topicId;
        this.userId = userId;
        this.isFavor = isFavor;
    }
}
