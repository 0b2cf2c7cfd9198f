/*
 * Singleton that tracks one open chat, held as currentChat plus the adapter showing it, and drives
 * that chat through the IM SDK. The usual order is setCurrentChat, then loadChat to fill the
 * adapter from stored history. sendMessage and revokeMessage set message status from SDK callbacks
 * and refresh the adapter, and onNewMessages appends incoming messages from the current peer.
 * exitChat clears both fields, so sends, revokes and incoming messages are ignored until another
 * chat is set.
 */
package im.kit.modules.chat;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import common.util.AppUtils;
import im.kit.callback.IMCallback;
import im.kit.modules.message.ConversationMessage;
import im.kit.modules.message.MessageFactory;
import imkit.modules.chat.messages.list.MessageListAdapter;

/** The open chat: loads its messages into the chat's adapter, sends, and adds the peer's new messages. */
public class ChatManager implements TIMMessageListener {
    private static ChatManager instance;

    /** told when a chat is ready and when it closes */
    public ChatListenerBase chatListener;
    public ChatInfo currentChat;
    public MessageListAdapter adapter;

    /**
     * Synchronized so two threads cannot each build an instance; the SDK listener is registered
     * only when the instance is first created.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
            TIMManager.getInstance().addMessageListener(instance);
        }
        return instance;
    }

    public void setCurrentChat(ChatInfo info) {
        currentChat = info;
    }

    /**
     * The conversation is looked up again from currentChat on every call, so currentChat must be
     * set; each caller checks this first.
     */
    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(currentChat.getType(), currentChat.getId());
    }

    /** Shows the current chat's stored messages in the adapter and marks them read. */
    public void loadChat(final MessageListAdapter chatAdapter) {
        // The adapter is stored before the chat check, so it becomes the target of later sends,
        // deletes and incoming messages.
        adapter = chatAdapter;
        // Captured so the async callback reports the chat that was loaded, even if currentChat
        // changes or exitChat runs before the callback.
        final ChatInfo chat = currentChat;
        if (chat == null) {
            return;
        }
        // Asks for up to 1000 stored messages with a null last message; on error the adapter keeps
        // whatever it showed.
        conversation().getLocalMessage(1000, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                List<ConversationMessage> items = new ArrayList<>();
                // Reverses the SDK's order, e.g. [m3, m2, m1] becomes [m1, m2, m3], so the last
                // item is the one passed to onChatReady.
                for (int i = list.size() - 1; i >= 0; i--) {
                    items.add(MessageFactory.fromTIM(list.get(i)));
                }
                if (chatAdapter != null) {
                    chatAdapter.setMessages(items);
                }
                if (chatListener != null) {
                    // An empty history gives the listener a blank message rather than null.
                    chatListener.onChatReady(chat, items.isEmpty() ? new ConversationMessage() : items.get(items.size() - 1));
                }
            }
        });
        // Marks the conversation read at once, without waiting for the load to finish.
        conversation().setReadMessage(null, null);
    }

    /**
     * With retry set, the message is already in the list (e.g. a failed one sent again), so only
     * its status is reset and it is resent, not added twice.
     */
    public void sendMessage(final ConversationMessage msg, boolean retry, final IMCallback callback) {
        if (currentChat == null) {
            return;
        }
        msg.status = ConversationMessage.MSG_STATUS_SENDING;
        // Captured so the callbacks refresh the adapter that showed the message, even if exitChat
        // or another loadChat swaps the field first.
        final MessageListAdapter target = adapter;
        if (target != null && !retry) {
            target.addMessage(msg);
        }
        conversation().sendMessage(msg.timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                msg.status = ConversationMessage.MSG_STATUS_SEND_FAIL;
                refresh(target);
                if (callback != null) {
                    callback.onError("ChatManager", code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage tim) {
                msg.status = ConversationMessage.MSG_STATUS_SEND_SUCCESS;
                // Stores the sequence number the SDK gave the sent message.
                msg.seq = tim.seq();
                refresh(target);
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /**
     * Removes the message from SDK storage through its TIMMessage, then from the adapter by
     * identity; this needs no current chat.
     */
    public void deleteMessage(int position, ConversationMessage msg) {
        if (msg != null && msg.timMessage != null) {
            msg.timMessage.remove();
        }
        if (adapter != null) {
            adapter.removeMessage(msg);
        }
    }

    public void revokeMessage(int position, final ConversationMessage msg) {
        if (currentChat == null || msg == null) {
            return;
        }
        final MessageListAdapter target = adapter;
        conversation().revokeMessage(msg.timMessage, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failure only shows the SDK's text as a toast; the message keeps its status.
                AppUtils.showToast(desc);
            }

            @Override
            public void onSuccess() {
                // MessageListAdapter then draws the message as a centred revoke notice.
                msg.status = ConversationMessage.MSG_STATUS_REVOKE;
                refresh(target);
            }
        });
    }

    private static void refresh(MessageListAdapter target) {
        if (target != null) {
            target.notifyDataSetChanged();
        }
    }

    /**
     * State is cleared before the listener is told, so a listener that opens another chat is not
     * undone afterwards; the listener gets a blank message.
     */
    public void exitChat() {
        ChatInfo chat = currentChat;
        currentChat = null;
        adapter = null;
        if (chatListener != null && chat != null) {
            chatListener.onChatClosed(chat, new ConversationMessage());
        }
    }

    /**
     * A message is shown only if its conversation peer equals the current chat's id and an adapter
     * is set; the batch is then marked read once.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (currentChat == null) {
            return false;
        }
        boolean mine = false;
        for (TIMMessage tim : msgs) {
            if (currentChat.getId().equals(tim.getConversation().getPeer()) && adapter != null) {
                adapter.addMessage(MessageFactory.fromTIM(tim));
                mine = true;
            }
        }
        if (mine) {
            conversation().setReadMessage(null, null);
        }
        return false;
    }

    /**
     * Empty defaults, so a listener overrides only the events it needs.
     */
    public abstract static class ChatListenerBase {
        public void onChatReady(ChatInfo chatInfo, ConversationMessage message) {
        }

        public void onChatClosed(ChatInfo chatInfo, ConversationMessage message) {
        }
    }
}
