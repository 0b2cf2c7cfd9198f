/*
 * Menu action that asks the layout's pop-action click listener to send the captured message again,
 * passing true as the second argument of onSendMessageClick.
 */
package imkit.modules.chat.messages.list;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import im.kit.modules.message.ConversationMessage;
import imkit.component.action.PopActionClickListener;

/** The message menu's "Resend" item (a message that failed to send). */
public class ResendMessageAction implements PopActionClickListener {
    public final MessageLayout layout;
    public final ConversationMessage message;

    public ResendMessageAction(MessageLayout layout, ConversationMessage message) {
        this.layout = layout;
        this.message = message;
    }

    @Override
    public void onActionClick(int position, Object data) {
        if (layout.getPopActionClickListener() != null) {
            layout.getPopActionClickListener().onSendMessageClick(message, true);
        }
    }
}
