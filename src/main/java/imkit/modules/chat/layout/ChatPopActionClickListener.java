/*
 * Bridges the message long-press menu to the chat layout. Copy, send or resend, delete and revoke
 * each pass the message, and the list position where the method takes one, unchanged to the
 * matching ChatLayout method.
 */
package imkit.modules.chat.layout;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import im.kit.modules.message.ConversationMessage;

/** The message menu's actions on the chat. */
public class ChatPopActionClickListener implements MessageLayout.OnPopActionClickListener {
    public final ChatLayout layout;

    public ChatPopActionClickListener(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCopyClick(int position, ConversationMessage msg) {
        layout.copyMessage(msg);
    }

    @Override
    public void onSendMessageClick(ConversationMessage msg, boolean retry) {
        layout.sendMessage(msg, retry);
    }

    @Override
    public void onDeleteMessageClick(int position, ConversationMessage msg) {
        layout.deleteMessage(position, msg);
    }

    @Override
    public void onRevokeMessageClick(int position, ConversationMessage msg) {
        layout.revokeMessage(position, msg);
    }
}
