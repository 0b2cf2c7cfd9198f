// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): single
// conversations and their messages are kept in memory on this machine; sending stores the message
// and reports success; nothing arrives from outside.
package cn.jpush.im.android.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.DeviceInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String TAG = "JMessageClient";
    private static final Map<String, Conversation> sConversations = new LinkedHashMap<>();
    private static final List<Object> sReceivers = new ArrayList<>();
    private static UserInfo sMyInfo;
    private static String sCurrentTarget;

    /**
     * This stub ignores the flag, whereas the JMessage SDK uses it to switch its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, boolean msgRoaming) {
        Log.i(TAG, "init (stand-in, local only)");
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!sReceivers.contains(receiver)) {
            sReceivers.add(receiver);
        }
    }

    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        return sConversations.get(userName);
    }

    private static synchronized Conversation conversationOf(String userName, String appKey) {
        Conversation conversation = sConversations.get(userName);
        if (conversation == null) {
            conversation = Conversation.createSingleConversation(userName, appKey);
            sConversations.put(userName, conversation);
        }
        return conversation;
    }

    public static synchronized List<Conversation> getConversationList() {
        return new ArrayList<>(sConversations.values());
    }

    public static synchronized void deleteSingleConversation(String userName) {
        sConversations.remove(userName);
    }

    public static synchronized void enterSingleConversation(String userName, String appKey) {
        sCurrentTarget = userName;
        Conversation conversation = sConversations.get(userName);
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
    }

    public static synchronized void exitConversation() {
        sCurrentTarget = null;
    }

    public static synchronized int getAllUnReadMsgCount() {
        int count = 0;
        for (Conversation conversation : sConversations.values()) {
            count += conversation.getUnReadMsgCnt();
        }
        return count;
    }

    private static UserInfo me() {
        return sMyInfo != null ? sMyInfo : new UserInfo("");
    }

    public static Message createSingleImageMessage(String userName, String appKey, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        Message message = new Message(me(), new ImageContent(file));
        conversationOf(userName, appKey).addMessage(message, false);
        return message;
    }

    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        if (userName == null || text == null) {
            return null;
        }
        Message message = new Message(me(), new TextContent(text));
        conversationOf(userName, appKey).addMessage(message, false);
        return message;
    }

    /**
     * This stub only marks the message send_success and calls its callback at once on the calling
     * thread, whereas the JMessage SDK sends the message to the JPush service and reports the
     * result later.
     */
    public static void sendMessage(Message message) {
        message.setStatus(MessageStatus.send_success);
        if (message.getOnSendCompleteCallback() != null) {
            message.getOnSendCompleteCallback().gotResult(0, "Success");
        }
    }

    public static void sendSingleTransCommand(String userName, String appKey, String msg, BasicCallback callback) {
        if (callback != null) {
            callback.gotResult(0, "Success");
        }
    }

    public static void register(String userName, String password, RegisterOptionalUserInfo info, RequestCallback<List<DeviceInfo>> callback) {
        if (callback != null) {
            callback.gotResult(0, "Success", new ArrayList<DeviceInfo>());
        }
    }

    /**
     * This stub always succeeds and only records the user name locally, whereas the SDK checks the
     * credentials with the JPush service.
     */
    public static void login(String userName, String password, RequestCallback<List<DeviceInfo>> callback) {
        sMyInfo = new UserInfo(userName);
        if (callback != null) {
            callback.gotResult(0, "Success", new ArrayList<DeviceInfo>());
        }
    }

    public static void logout() {
        sMyInfo = null;
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        Conversation conversation = getSingleConversation(userName, null);
        UserInfo info = conversation != null ? (UserInfo) conversation.getTargetInfo() : new UserInfo(userName);
        if (callback != null) {
            callback.gotResult(0, "Success", info);
        }
    }
}
