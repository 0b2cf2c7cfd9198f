/*
 * Wraps a JMessage Message and exposes the sender's numeric ID as a string, a coarse type code,
 * and the text or image link of its content.
 */
package cn.garbevan.im;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

public class IMMessage {
	
	public static final int TYPE_TEXT  = 1;
	public static final int TYPE_IMAGE = 2;
	
	public Message mMessage;

	public IMMessage(Message message) {
		super();
		this.mMessage = message;
	}
	
	public String getPublisherId() {
		UserInfo info = this.mMessage.getFromUser();
		return String.valueOf(info.getUserID());
	}
		
	/**
	 * Only text and image have codes, 1 and 2. Every other content type yields 0. Check the code
	 * before calling getContentText or getImageUrl, since each casts the content to its own class.
	 */
	public int getMessageType() {
		switch (mMessage.getContentType()) {
		case text:
			return TYPE_TEXT;
		case image:
			return TYPE_IMAGE;
		default:
			return 0;
		}
	}
	
	public String getContentText() {
		TextContent textContent = (TextContent)mMessage.getContent();
		return textContent.getText();
	}
	
	public String getImageUrl() {
		ImageContent imageContent = (ImageContent)mMessage.getContent();
		return imageContent.getImg_link();
	}
}
