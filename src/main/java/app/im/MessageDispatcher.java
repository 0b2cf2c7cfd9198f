/*
 * Turns batches of incoming IM messages into chat.model messages and fans them out to every
 * listener in IMManager.conversationObservers. Each element of each message is handled on its own,
 * and only text elements become TextMessage objects. One message can therefore yield several
 * entries or none.
 */
package app.im;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;

import chat.model.MessageBase;
import chat.model.NewMessageListener;
import chat.model.TextMessage;
import im.kit.modules.message.ConversationMessage;
import im.kit.modules.message.MessageFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MessageDispatcher implements TIMMessageListener {
    public final IMManager manager;

    public MessageDispatcher(IMManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // A null or empty batch reaches no observer; otherwise observers are called even when no
        // text element was found, and then they get an empty list.
        if (list != null && !list.isEmpty()) {
            // The capacity is the message count, but entries are per text element. For example,
            // two messages, one with text and an image and one with text only, give two
            // TextMessages.
            ArrayList<MessageBase> arrayList = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                TIMMessage timMessage = list.get(i);
                for (int i2 = 0; i2 < timMessage.getElementCount(); i2++) {
                    MessageBase messageBase = null;
                    String randomUUID = UUID.randomUUID().toString();

                    TIMElem element = timMessage.getElement(i2);

                    String sender = timMessage.getSender();
                    String msgId = timMessage.getMsgId();
                    String msgUniqueId = String.valueOf(timMessage.getMsgUniqueId());
                    boolean isPeerReaded = timMessage.isPeerReaded();
                    long timestamp = timMessage.timestamp();
                    boolean equals = sender.equals(TIMManager.getInstance().getLoginUser());
                    TIMElemType elemType = element.getType();
                    if (elemType == TIMElemType.Text) {
                        TIMTextElem t = (TIMTextElem) element;
                        String text = t.getText();
                        TextMessage textMessage = new TextMessage(t.getText());
                        messageBase = textMessage;
                    }
                    ConversationMessage createFromType = MessageFactory.createFromType(elemType);
                    if (messageBase != null) {
                        timMessage.getMsgId();
                        messageBase.text = timMessage.getSender();
                        timMessage.status().ordinal();
                    }
                    if (messageBase != null) {
                        arrayList.add(messageBase);
                    }
                }
            }
            // Observers run in list order, and all of them receive the same list object.
            for (NewMessageListener newMessageListener : manager.conversationObservers) {
                newMessageListener.onNewMessages(arrayList);
            }
        }
        // Always returns false, whatever the observers did.
        return false;
    }
}
