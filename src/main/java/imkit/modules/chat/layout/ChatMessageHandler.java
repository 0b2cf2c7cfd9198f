/*
 * Input-row handler that passes each message the user composes to the chat layout to send.
 */
package imkit.modules.chat.layout;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import im.kit.modules.message.ConversationMessage;

/** Sends what the input row built through the chat. */
public class ChatMessageHandler implements InputLayout.MessageHandler {
    public final ChatLayout layout;

    public ChatMessageHandler(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void sendMessage(ConversationMessage msg) {
        // Always a first send: retry is false here, while the message menu's send action forwards
        // its own flag.
        layout.sendMessage(msg, false);
    }
}
