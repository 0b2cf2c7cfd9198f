// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the chat view: shows one conversation (loaded and kept by the chat manager) and sends through it.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatLayoutUI;

import im.kit.callback.IMCallback;
import im.kit.modules.chat.ChatManager;
import im.kit.modules.message.ConversationMessage;
import imkit.modules.chat.messages.list.MessageListAdapter;

public class ChatLayout extends ChatLayoutUI {
    /** the message list's adapter */
    public MessageListAdapter mAdapter;
    private ChatInfo chatInfo;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Opens the conversation: its title, its stored messages, and new ones as they come. */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        getTitleBar().getMiddleTitle().setText(info.getChatName());
        ChatManager.getInstance().setCurrentChat(info);
        ChatManager.getInstance().loadChat(mAdapter);
        getMessageLayout().scrollToEnd();
    }

    public void exitChat() {
        ChatManager.getInstance().exitChat();
    }

    public void sendMessage(ConversationMessage msg, boolean retry) {
        ChatManager.getInstance().sendMessage(msg, retry, new IMCallback() {
            @Override
            public void onSuccess(Object data) {
                getMessageLayout().scrollToEnd();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                android.widget.Toast.makeText(getContext(), errMsg, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        getMessageLayout().scrollToEnd();
    }

    public void loadMessages() {
        ChatManager.getInstance().loadChat(mAdapter);
    }

    public void copyMessage(ConversationMessage msg) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && msg != null && msg.extra != null) {
            cm.setPrimaryClip(ClipData.newPlainText("message", msg.extra));
        }
    }

    public void deleteMessage(int position, ConversationMessage msg) {
        ChatManager.getInstance().deleteMessage(position, msg);
    }

    public void revokeMessage(int position, ConversationMessage msg) {
        ChatManager.getInstance().revokeMessage(position, msg);
    }
}
