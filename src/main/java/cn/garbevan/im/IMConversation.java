/*
 * Wraps one JMessage conversation and turns its data into values for a conversation list. It
 * produces IMMessage wrappers for message lists, an IMUserInfo for the other side, and display
 * strings for the latest message, its time and its send state. Every method reads the one wrapped
 * Conversation, so that object must be non-null. getLastMsgContent also consults drafts held by
 * IMManager, keyed by conversation id, and prefers a draft over the latest message.
 */
package cn.garbevan.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.garbevan.im.utils.TimeFormat;

import java.util.ArrayList;
import java.util.List;

public class IMConversation {
	private Conversation mConversation;

	/**
	 * Looks up the single conversation with userName under IMManager.APP_KEY and creates one only
	 * when the lookup returns null. An existing conversation is therefore reused rather than
	 * created again.
	 */
	public static IMConversation createSingleConversation(String userName) {
		Conversation conversation = JMessageClient.getSingleConversation(userName, IMManager.APP_KEY);
		if (conversation == null)
			conversation = Conversation.createSingleConversation(userName, IMManager.APP_KEY);
		return new IMConversation(conversation);
	}
	
    public IMConversation(Conversation conv) {
		super();
		mConversation = conv;
		Log.w("IMConversation", "conversation="+conv);
	}

    /**
     * 获取未读消息数量。
     * @return 该会话的未读消息数量。
     */
    public int getUnReadMsgCnt() {
        return mConversation.getUnReadMsgCnt();
    }

    /**
     * 得到会话对方的用户信息
     * @return 该会话对方的用户信息
     */
    public IMUserInfo getUserInfo() {
    	IMUserInfo info = new IMUserInfo();
    	// The target info is cast to UserInfo, which fits single conversations like those built
    	// above. When it is null, the returned IMUserInfo keeps every field null. userId holds the
    	// numeric user ID as a string, so 10023 becomes "10023".
    	UserInfo userinfo = (UserInfo)mConversation.getTargetInfo();
    	if (userinfo != null) {
    		info.userId = String.valueOf(userinfo.getUserID());
    		info.avatar = userinfo.getAvatar();
    		info.nickname = userinfo.getNickname();
    	}
    	return info;
    }

    /**
     * 重设会话未读消息数量
     */
    public void resetUnreadCount() {
        mConversation.resetUnreadCount();
    }

    /**
     * 获取从第from条消息开始、长度为limit的消息列表。
     * @return 消息列表。
     */
    public List<IMMessage> getMessagesFromNewest(int from, int limit) {
    	// The client's list is wrapped one-to-one in IMMessage objects, keeping its order, in a
    	// list presized to the result count.
    	List<Message> origins = mConversation.getMessagesFromNewest(from, limit);
    	List<IMMessage> messages = new ArrayList<IMMessage>(origins.size());
    	for (int idx=0; idx < origins.size(); idx++) {
    		messages.add(new IMMessage(origins.get(idx)));
    	}
    	return messages;
    }

    /**
     * 获取该会话的所有消息列表。
     * @return 消息列表。
     */
    public List<IMMessage> getAllMessage() {
    	// Uses the same one-to-one wrapping as getMessagesFromNewest, but over every message the
    	// conversation returns.
    	List<Message> origins = mConversation.getAllMessage();
    	List<IMMessage> messages = new ArrayList<IMMessage>(origins.size());
    	for (int idx=0; idx < origins.size(); idx++) {
    		messages.add(new IMMessage(origins.get(idx)));
    	}
    	return messages;
    }

    /**
     * 获取信息摘要，用于显示会话列表的时候显示最近一条消息。
     * @return 返回信息摘要的对象。
     */
    public String getLastMsgContent(Context context) {

		// A non-empty draft for this conversation id takes precedence over the latest message.
		// TextUtils.isEmpty treats both null (no map entry) and "" as no draft.
		String draft = IMManager.getDraft(mConversation.getId());
		String content = "";
		if (TextUtils.isEmpty(draft)) {

	        Message lastMsg = mConversation.getLatestMessage();
	        if (lastMsg != null) {
	            // Each media or special type maps to a fixed label from resources. Only the prompt
	            // and default branches return the message's own text. With no latest message,
	            // content stays "".
	            switch (lastMsg.getContentType()) {
	                case image:
	                    content = context.getString(R.string.type_picture);
	                    break;
	                case voice:
	                    content = context.getString(R.string.type_voice);
	                    break;
	                case location:
	                    content = context.getString(R.string.type_location);
	                    break;
	                case file:
	                    // A file message counts as a short video when its content carries a
	                    // non-empty "video" string extra. Otherwise it gets the plain file label.
	                    boolean isVideo = !TextUtils.isEmpty(lastMsg.getContent().getStringExtra("video"));
	                    if (isVideo) {
	                        content = context.getString(R.string.type_smallvideo);
	                    } else {
	                        content = context.getString(R.string.type_file);
	                    }
	                    break;
	                case video:
	                    content = context.getString(R.string.type_video);
	                    break;
	                case eventNotification:
	                    content = context.getString(R.string.group_notification);
	                    break;
	                case custom:
	                    CustomContent customContent = (CustomContent)lastMsg.getContent();
	                    // getBooleanValue returns a Boolean that can be null, so the null check
	                    // runs before unboxing. Only an explicit true selects the blacklist text.
	                    Boolean blackList = customContent.getBooleanValue("blackList");
	                    if (blackList != null && blackList) {
	                        content = context.getString(R.string.jmui_server_803008);
	                    } else {
	                        content = context.getString(R.string.type_custom);
	                    }
	                    break;
	                case prompt:
	                    final PromptContent promptContent = (PromptContent) lastMsg.getContent();
	                    content = promptContent.getPromptText();
	                    break;
	                default:
	                    // Every type not listed above, text in particular, reaches this cast to
	                    // TextContent.
	                    TextContent textContent = (TextContent)lastMsg.getContent();
	                    content = textContent.getText();
	                    break;

	            }
	        } else {
	            if (mConversation.getLastMsgDate() != 0) {
	                TimeFormat timeFormat = new TimeFormat(context, mConversation.getLastMsgDate());
	            }
	        }
		}
		else {
			// The draft label from resources is put in front of the draft text. The builder then
			// sets a red span on the first four characters before being turned back into a String.
			String text = context.getString(R.string.draft) + draft;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
	        style.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content = style.toString();
		}
		return content;
    }
    
    /**
     * 获取最近一条消息的时间，用于显示会话列表。
     * @return 格式化后的时间，没有消息时为空字符串。
     */
    public String getLastMsgTime(Context context) {

    	String timeDisplay = "";
    	// The latest message's creation time is preferred, with the conversation's last message
    	// date as the fallback. A date of 0 counts as none and leaves the empty string.
    	Message lastMsg = mConversation.getLatestMessage();
		if (lastMsg != null) {
			TimeFormat timeFormat = new TimeFormat(context, lastMsg.getCreateTime());
			timeDisplay = timeFormat.getTime();
		} else {
			if (mConversation.getLastMsgDate() != 0) {
				TimeFormat timeFormat = new TimeFormat(context, mConversation.getLastMsgDate());
				timeDisplay = timeFormat.getTime();
			}
		}
		return timeDisplay;
    }
    
    public int getLastMsgState() {
    	Message lastMsg = mConversation.getLatestMessage();
		if (lastMsg != null) {
			// Returns -1 when the latest message failed to send, 1 for any other status, and 0
			// when there is no latest message.
			return (lastMsg.getStatus() == MessageStatus.send_fail) ? -1 : 1;
		}
		else 
			return 0;
    }
}
