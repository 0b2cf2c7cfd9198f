/*
 * Turns JSON strings and SDK messages into ConversationMessage objects. create wraps the JSON as
 * UTF-8 bytes in a custom element of a new outgoing message. fromTIM copies an SDK message's
 * sender, sequence, status and first element's content. Both set the kit's type code through
 * createFromType, and parse simply calls create.
 */
package im.kit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

/** Builds the IM kit's messages. */
public class MessageFactory {
    /** A custom message holding the JSON data. */
    public static ConversationMessage create(String customJson) {
        TIMMessage tim = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(customJson.getBytes(StandardCharsets.UTF_8));
        tim.addElement(elem);
        ConversationMessage msg = createFromType(TIMElemType.Custom);
        msg.timMessage = tim;
        msg.isSelf = true;
        msg.fromUser = tim.getSender();
        // extra keeps the JSON string itself, so the view does not decode the bytes again.
        msg.extra = customJson;
        return msg;
    }

    /** A custom message from its JSON data. */
    public static ConversationMessage parse(String json) {
        return create(json);
    }

    public static ConversationMessage createFromType(TIMElemType type) {
        ConversationMessage msg = new ConversationMessage();
        // Custom maps to 128 and Text to 0; any other type gets 32 × (ordinal + 1), e.g. ordinal 2
        // gives 96.
        msg.msgType = type == TIMElemType.Custom ? ConversationMessage.MSG_TYPE_CUSTOM
                : type == TIMElemType.Text ? ConversationMessage.MSG_TYPE_TEXT : 32 * (type.ordinal() + 1);
        return msg;
    }

    /** The kit's message for an SDK message. */
    public static ConversationMessage fromTIM(TIMMessage tim) {
        // Only the first element is read; a message with no elements is read as a new, empty text
        // element.
        TIMElem elem = tim.getElementCount() > 0 ? tim.getElement(0) : new TIMTextElem();
        ConversationMessage msg = createFromType(elem.getType());
        msg.timMessage = tim;
        msg.seq = tim.seq();
        msg.fromUser = tim.getSender();
        msg.isSelf = tim.isSelf();
        // Revoked and failed SDK states map to the kit's codes; any other SDK status, including
        // still sending, counts as sent.
        msg.status = tim.status() == TIMMessageStatus.HasRevoked ? ConversationMessage.MSG_STATUS_REVOKE
                : tim.status() == TIMMessageStatus.SendFail ? ConversationMessage.MSG_STATUS_SEND_FAIL
                : ConversationMessage.MSG_STATUS_SEND_SUCCESS;
        // A text element gives its text, a custom element its data decoded as UTF-8, and any other
        // element an empty string.
        msg.extra = elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText()
                : elem instanceof TIMCustomElem ? new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8) : "";
        return msg;
    }
}
