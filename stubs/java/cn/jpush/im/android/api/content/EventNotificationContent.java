// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): group event content.
package cn.jpush.im.android.api.content;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType { group_member_added, group_member_removed, group_member_exit }

    private final EventNotificationType type;

    public EventNotificationContent(EventNotificationType type) {
        this.type = type;
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }
}
