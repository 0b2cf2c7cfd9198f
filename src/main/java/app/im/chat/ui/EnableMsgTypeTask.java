/*
 * Delayed attempt to enable the given message type on the fragment's input layout. If chatLayout
 * is still null when it runs, it does nothing and does not reschedule itself.
 */
package app.im.chat.ui;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatLayoutUI;

public class EnableMsgTypeTask implements Runnable {
    public final ChatFragment fragment;
    public final String msgType;

    public EnableMsgTypeTask(ChatFragment chatFragment, String str) {
        this.fragment = chatFragment;
        this.msgType = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        ChatLayoutUI chatLayoutUI = this.fragment.chatLayout;
        if (chatLayoutUI != null) {
            chatLayoutUI.getInputLayout().setEnabledMsgType(this.msgType);
        }
    }
}
