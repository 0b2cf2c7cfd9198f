// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the input row: a text field and a send button that hands a text message to the message handler.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import im.kit.modules.message.ConversationMessage;

/**
 * This stub has only a text field and a send button, while TUIKit's InputLayout also offers voice,
 * emoji and more-action panels.
 */
public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(ConversationMessage msg);
    }

    public interface ChatInputHandler {
        void onInputAreaClick();
    }

    private final EditText input;
    private final Button send;
    private MessageHandler messageHandler;
    private ChatInputHandler chatInputHandler;

    public InputLayout(Context context) {
        super(context);
        input = new EditText(context);
        addView(input, new LayoutParams(0, -2, 1));
        send = new Button(context);
        send.setText("发送");
        addView(send);
        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatInputHandler != null) {
                    chatInputHandler.onInputAreaClick();
                }
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || messageHandler == null) {
                    return;
                }
                TIMMessage tim = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(text);
                tim.addElement(elem);
                ConversationMessage msg = new ConversationMessage();
                msg.timMessage = tim;
                msg.isSelf = true;
                msg.fromUser = tim.getSender();
                msg.extra = text;
                input.setText("");
                messageHandler.sendMessage(msg);
            }
        });
    }

    public EditText getInputText() {
        return input;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        chatInputHandler = handler;
    }

    /** The message types the peer accepts (what the chat check answered): none disables the input. */
    public void setEnabledMsgType(String msgType) {
        boolean enabled = !TextUtils.isEmpty(msgType);
        input.setEnabled(enabled);
        send.setEnabled(enabled);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }
}
