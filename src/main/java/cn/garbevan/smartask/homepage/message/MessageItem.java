package cn.garbevan.smartask.homepage.message;

import cn.garbevan.im.IMMessage;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.base.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/** One notification of the message center. */
public class MessageItem implements MultiTypeAdapter.IAdapterBean {
    public String msgId;
    public String title;
    public UserInfo userObj;
    /** 1 image, 2 file text, 3 media text */
    public int mediaType;
    public String mediaDetail;
    public String mediaUrl;
    public String messageUrl;
    /** unix seconds */
    public long created_time;
    /** 2 = read */
    public int status;
    public int type;

    /** A chat message of the older chat screen (ChatMsgActivity); type is IMMessage's type, 1 text or 2 image. */
    public IMMessage imMessage;

    public static List<MessageItem> convert(List<IMMessage> messages) {
        List<MessageItem> items = new ArrayList<>(messages.size());
        for (IMMessage message : messages) {
            MessageItem item = new MessageItem();
            item.imMessage = message;
            item.type = message.getMessageType();
            items.add(item);
        }
        return items;
    }

    public String getText() {
        return imMessage.getContentText();
    }

    public String getImageUrl() {
        return imMessage.getImageUrl();
    }

    @Override
    public int getBindLayoutId() {
        return type == 2 ? R.layout.message_chat_image_item : R.layout.message_chat_text_item;
    }
}
