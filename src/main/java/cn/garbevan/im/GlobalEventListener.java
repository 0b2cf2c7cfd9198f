/*
 * Receives JMessage client events and logs them, passing each online message and the first message
 * of each offline batch to onMessage, which branches on the content type. The constructor
 * registers the instance as an event receiver. After that, the client calls the onEvent or
 * onEventMainThread overload that matches each event's type. Apart from the context given at
 * construction, no state is kept between events.
 */
package cn.garbevan.im;

import android.content.Context;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;
import java.util.Locale;

public class GlobalEventListener {
	private static final String TAG = "GlobalEventListener";
	private Context appContext;

	public GlobalEventListener(Context context) {
		appContext = context;
		// appContext is assigned before registering, so it is already set if an event is delivered
		// as soon as the receiver is attached.
		JMessageClient.registerEventReceiver(this);
	}
	
    public void onEvent(NotificationClickEvent event) {
        Message msg = event.getMessage();
        jumpToActivity(msg);
    }
    
    /**
     * 在线消息接收事件
     */
    public void onEvent(MessageEvent event) {
        Message message = event.getMessage();
        // Online messages are logged with the simplified Chinese locale and the sender's nickname,
        // then handed to onMessage. This onEvent overload is the only handler that passes them on.
        Log.e(TAG, String.format(Locale.SIMPLIFIED_CHINESE,  "收到一条来自%s的在线消息: %s", message.getFromUser().getNickname(), message.getContent()));

        onMessage(message);
    }

    /**
     * 在主线程中收到在线消息时只记录日志
     */
    public void onEventMainThread(cn.jpush.im.android.api.event.MessageEvent event) {
        // MessageEvent also reaches onEvent above, which does the real handling. Each message is
        // therefore processed once there, and this overload only adds a shorter log line.
        Message message = event.getMessage();
        Log.e(TAG, String.format(Locale.SIMPLIFIED_CHINESE,  "收到一条来自%s的在线消息。\n", message.getFromUser().getNickname()));
    }

    /**
     * 离线消息监听事件，只处理列表中的第一条消息
     */
    public void onEvent(OfflineMessageEvent event){
        Conversation conv = event.getConversation();
        List<Message> newMessageList = event.getOfflineMessageList(); //获取此次离线期间会话收到的新消息列表
        // size() reports the whole batch, while the nickname and the onMessage call both use
        // get(0), so the list must hold at least one message. For a batch of 3, the log says 3 but
        // only the first message reaches onMessage.
        Log.e(TAG, String.format(Locale.SIMPLIFIED_CHINESE, "收到%d条来自%s的离线消息。\n", newMessageList.size(), newMessageList.get(0).getFromUser().getNickname()));

        onMessage(newMessageList.get(0));
    }

	public void onEvent(CommandNotificationEvent event) {
		Log.e(TAG, String.format(Locale.SIMPLIFIED_CHINESE, "收到%s。\n",
				event.getMsg()));
	}

	public void onEvent(ConversationRefreshEvent event) {
		Conversation conv = event.getConversation();
		ConversationRefreshEvent.Reason reason = event.getReason();
		String targetId = conv.getTargetId();
		Log.e(TAG, String.format(Locale.SIMPLIFIED_CHINESE, "收到ConversationRefreshEvent事件,"
				+ "待刷新的会话是%s.\n", targetId));
		// The reason enum is joined through string concatenation, so its constant name appears in
		// the log.
		Log.e(TAG, "事件发生的原因 : " + reason);
	}

	private void jumpToActivity(Message msg) {
		msg.getFromUser();
	}
	
    private void onMessage(Message message){

        // Each case casts getContent() to the content class matching its type. Types without a
        // case, such as location or file, pass through the switch with nothing done.
        switch (message.getContentType()){
            case text:
                //处理文字消息
                TextContent textContent = (TextContent)message.getContent();
                Log.e(TAG, "文字消息 : "+textContent.getText());
                break;
            case image:
                //处理图片消息
                ImageContent imageContent = (ImageContent)message.getContent();
                imageContent.getLocalPath();//图片本地地址
                imageContent.getLocalThumbnailPath();//图片对应缩略图的本地地址
                break;
            case voice:
                //处理语音消息
                VoiceContent voiceContent = (VoiceContent)message.getContent();
                voiceContent.getLocalPath();//语音文件本地地址
                voiceContent.getDuration();//语音文件时长
                break;
            case custom:
                //处理自定义消息
                CustomContent customContent = (CustomContent)message.getContent();
                customContent.getNumberValue("custom_num"); //获取自定义的值
                customContent.getBooleanValue("custom_boolean");
                customContent.getStringValue("custom_string");
                break;
            case eventNotification:
                EventNotificationContent event = (EventNotificationContent)message.getContent();
                //事件通知类型暂不处理
                switch (event.getEventNotificationType()){
                }

                break;
            case unknown:
                //处理未知消息
                PromptContent promptContent = (PromptContent)message.getContent();
                promptContent.getPromptType();
                promptContent.getPromptText();
                break;
        }
    }
}
