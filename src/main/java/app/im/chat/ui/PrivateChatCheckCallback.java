/*
 * Handles the response of the chat-permission check for a chat activity. When privateChat is
 * positive, it enables the returned message type on the chat input. Otherwise it shows a dialog
 * that cannot be cancelled, whose button closes the activity.
 */
package app.im.chat.ui;

import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.im.utils.CheckChatPermissionRequest;

import com.zalrimex.views.AlertDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatLayoutUI;

import com.zalrimex.repository.network.BaseRequest;
import app.task.Threads;

public class PrivateChatCheckCallback extends BaseRequest.HttpResponseCallback<CheckChatPermissionRequest.Resp> {
    public final ChatActivity activity;

    public PrivateChatCheckCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void onResponse(int i, String str, CheckChatPermissionRequest.Resp resp) {
        if (i == 200 && resp != null && resp.privateChat > 0) {
            ChatFragment chatFragment = this.activity.chatFragment;
            if (chatFragment != null) {
                String str3 = resp.msgType;
                ChatLayoutUI chatLayoutUI = chatFragment.chatLayout;
                if (chatLayoutUI != null) {
                    chatLayoutUI.getInputLayout().setEnabledMsgType(str3);
                    return;
                } else {
                    // chatLayout is set only in the fragment's onResume, so if the response
                    // arrives first, enabling the type is retried once after 100 ms.
                    Threads.runOnMainDelayed(new EnableMsgTypeTask(chatFragment, str3), 100);
                    return;
                }
            } else {
                return;
            }
        }
        // Non-200 responses show the server's message; a 200 with privateChat of zero or less
        // shows a fixed permission notice instead.
        String str4 = str;
        if (i == 200 && resp != null && resp.privateChat <= 0) {
            str4 = "对方设置了私聊权限";
        }
        AlertDialog createDialogWithButtons = AlertDialog.createDialogWithButtons(this.activity.getContext(), "提示", str4, "知道了");
        // Not cancelable, so the user can leave only through the button, which also finishes the
        // activity.
        createDialogWithButtons.setCancelable(false);
        createDialogWithButtons.show(new DismissAndFinishListener(this));
    }
}
