// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): a message of a single conversation.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final UserInfo fromUser;
    private final MessageContent content;
    /**
     * Taken from this device's clock at construction; in JMessage, received messages carry the
     * server's time.
     */
    private final long createTime = System.currentTimeMillis();
    MessageStatus status = MessageStatus.created;
    BasicCallback sendCompleteCallback;

    public Message(UserInfo fromUser, MessageContent content) {
        this.fromUser = fromUser;
        this.content = content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * Location, video and file are never returned here, though the SDK reports them.
     */
    public ContentType getContentType() {
        if (content instanceof TextContent) return ContentType.text;
        if (content instanceof ImageContent) return ContentType.image;
        if (content instanceof VoiceContent) return ContentType.voice;
        if (content instanceof CustomContent) return ContentType.custom;
        if (content instanceof EventNotificationContent) return ContentType.eventNotification;
        if (content instanceof PromptContent) return ContentType.prompt;
        return ContentType.unknown;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return sendCompleteCallback;
    }
}
