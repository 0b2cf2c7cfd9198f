/*
 * Menu action for copying a message. It passes the tapped position and message to the message
 * layout's pop-action listener, casting the data to ConversationMessage.
 */
package imkit.modules.chat.messages.list;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import im.kit.modules.message.ConversationMessage;
import imkit.component.action.PopActionClickListener;

/** The message menu's "Copy" item. */
public class CopyMessageAction implements PopActionClickListener {
    public final MessageLayout layout;

    public CopyMessageAction(MessageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onActionClick(int position, Object data) {
        // Without a listener set on the layout, the tap does nothing.
        if (layout.getPopActionClickListener() != null) {
            layout.getPopActionClickListener().onCopyClick(position, (ConversationMessage) data);
        }
    }
}
