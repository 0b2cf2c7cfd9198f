// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): event.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class ConversationRefreshEvent {
    public enum Reason { MSG_ROAMING_COMPLETE, CONVERSATION_INFO_UPDATED, UNREAD_CNT_UPDATED }

    private final Conversation conversation;
    private final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Reason getReason() {
        return reason;
    }
}
