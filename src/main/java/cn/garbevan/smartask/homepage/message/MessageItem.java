package cn.garbevan.smartask.homepage.message;

import cn.garbevan.smartask.login.UserInfo;

/** One notification of the message center. */
public class MessageItem {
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
}
