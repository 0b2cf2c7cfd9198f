package im.kit.modules.message;

import com.tencent.imsdk.TIMMessage;

/** One chat message as the IM kit shows it. */
public class ConversationMessage {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_REVOKE = 275;

    public long seq;
    public String fromUser;
    public int msgType;
    public boolean isSelf;
    public int status = MSG_STATUS_SENDING;
    /** the SDK message, and its text (or the custom message's data) */
    public TIMMessage timMessage;
    public String extra;
}
