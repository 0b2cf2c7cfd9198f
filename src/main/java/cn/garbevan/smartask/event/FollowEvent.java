/*
 * Carries a user id and whether that user is being followed (true) or unfollowed (false).
 */
package cn.garbevan.smartask.event;

public class FollowEvent extends BaseEvent {
    public boolean toFollow = false;
    public String userId;

    public FollowEvent(String userId, boolean toFollow) {
        this.userId = userId;
        this.toFollow = toFollow;
    }
}
