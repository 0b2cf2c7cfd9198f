/*
 * Flushes messages queued by IMManager.queueMessage once a chat reports ready. The queued list for
 * that chat's id is taken out of the shared pendingMessages map, and each entry is sent in queue
 * order.
 */
package app.im;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.common2.Logger;
import app.text.StringHelper;
import im.kit.modules.chat.ChatManager;
import im.kit.modules.message.ConversationMessage;

import java.util.ArrayList;

public class ConversationListener extends ChatManager.ChatListenerBase {
    public final IMManager manager;

    public ConversationListener(IMManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChatReady(ChatInfo chatInfo, ConversationMessage message) {
        if (chatInfo != null && message != null) {
            Logger.info((String) null, StringHelper.newBuilderOf("chat")
                    .append(chatInfo.getId()).append("; message=").append(message).toString());
            if (manager.pendingMessages != null) {
                // remove both reads and clears the entry, so each queued message is sent at most
                // once even if the chat becomes ready again.
                ArrayList<IMManager.PendingMessage> remove = manager.pendingMessages.remove(chatInfo.getId());
                if (remove != null && !remove.isEmpty()) {
                    for (IMManager.PendingMessage pendingMessage : remove) {
                        ConversationMessage conversationMessage = pendingMessage.message;
                        // Every queued message gets a seq one below the ready message's; for
                        // example, a ready seq of 10 gives 9 to each of them.
                        conversationMessage.seq = message.seq - 1;
                        ChatInfo chatInfo2 = pendingMessage.chatInfo;
                        ChatManager.getInstance().setCurrentChat(chatInfo2);
                        // sendMessage is passed no chat, so the current chat is set just before
                        // it; the null delegate drops the send result.
                        ChatManager.getInstance().sendMessage(conversationMessage, false, new CallbackDelegate(null));
                    }
                }
            }
        }
    }

    @Override
    public void onChatClosed(ChatInfo chatInfo, ConversationMessage message) {

    }
}
