/*
 * Central IM state and operations for the app. It queues outgoing custom messages per peer in
 * pendingMessages until ConversationListener sees that chat ready, and it sends messages
 * immediately through ChatManager. It also handles logout, push token reporting and profile
 * updates, and it holds the conversationObservers that MessageDispatcher notifies.
 * AppLifecycleTracker counts started activities to switch the IM session between foreground and
 * background, and while in background it shows a system notification per incoming message. Several
 * callbacks in this package hold an IMManager and call back into it.
 */
package app.im;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.common2.AppContext;
import app.common2.LifecycleCallbacks;
import app.common2.Logger;
import app.common.DeviceTokenApi;
import com.zalrimex.repository.network.BaseRequest;
import app.text.StringHelper;
import chat.model.MessageInfo;
import chat.model.NewMessageListener;
import chat.model.ResultCallback;
import cn.garbevan.im.R;
import cn.garbevan.im.helper.CustomMessage;
import common.util.AppUtils;
import im.kit.IMSdkHelper;
import im.kit.callback.IMCallback;
import im.kit.callback.MessageReceiver;
import im.kit.modules.chat.ChatManager;
import im.kit.modules.message.ConversationMessage;
import im.kit.modules.message.MessageFactory;
import androidx.core.app.NotificationCompat;
import cn.garbevan.im.chat.ChatActivity;

import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMManager {
    /**
     * Created lazily by getInstance and then reused; being public, it can also be set directly.
     */
    public static IMManager instance;
    
    public static IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * One queued send: the chat to switch to and the message to send there.
     */
    public static class PendingMessage {
        public ChatInfo chatInfo;
        public ConversationMessage message;
    }

    /**
     * Keyed by peer id, which is MessageInfo.title and also the id toChatInfo gives the chat. The
     * map stays null until the first queueMessage call, and ConversationListener removes an entry
     * when its chat is ready.
     */
    public HashMap<String, ArrayList<PendingMessage>> pendingMessages;

    /**
     * Builds a one-to-one chat from a MessageInfo: title becomes the id, link the display name and
     * type the icon.
     */
    public static ChatInfo toChatInfo(MessageInfo info) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(info.title);
        chatInfo.setChatName(info.link);
        chatInfo.setChatIcon(info.type);
        return chatInfo;
    }

    /**
     * Wraps text and link in a version 4 CustomMessage, serialises it to JSON and appends it to
     * the peer's queue; nothing is sent here. For example, two calls for the same title leave a
     * list of two, which are sent in that order when the chat becomes ready.
     */
    public void queueMessage(MessageInfo chatInfo, String text, String link) {
        CustomMessage customMessage = new CustomMessage();
        customMessage.text = text;
        customMessage.link = link;
        customMessage.version = 4;
        ConversationMessage message = MessageFactory.create(AppUtils.toJson(customMessage));
        if (pendingMessages == null) {
            pendingMessages = new HashMap<>();
        }
        ArrayList<PendingMessage> messageList = pendingMessages.get(chatInfo.title);
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        PendingMessage pendingMessage = new PendingMessage();
        pendingMessage.chatInfo = toChatInfo(chatInfo);
        pendingMessage.message = message;
        messageList.add(pendingMessage);
        // put is needed for a newly created list, and it is harmless for an existing one because
        // it stores the same list again.
        pendingMessages.put(chatInfo.title, messageList);
    }

    public void sendCustomMessage(MessageInfo messageInfo, String json) {
        ConversationMessage message = MessageFactory.parse(json);
        ChatInfo chatInfo = toChatInfo(messageInfo);
        // sendMessage is passed no chat, so the current chat is set right before it; the null
        // delegate drops the send result.
        ChatManager.getInstance().setCurrentChat(chatInfo);
        ChatManager.getInstance().sendMessage(message, false, new CallbackDelegate(null));
    }

    public void startChatActivity(Context context, MessageInfo info, int source) {
        ChatActivity.start(context, info, source);
    }

    /**
     * Turns off auto login in the userInfo store before logging out of the IM SDK, so the flag is
     * cleared even if the logout then fails. The callback may be null.
     */
    public void logout(ResultCallback callback) {
        Logger.info((String) null, "rootDir=" + MMKV.initialize(AppContext.getContext()) + "; name=userInfo");

        // 设置日志输出级别
        MMKV.setLogLevel(MMKV.logLevel2Int(MMKVLogLevel.LevelError));
        if (MMKV.rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }

        long getID = MMKV.getMMKVWithID("userInfo", 1, null, null);
        MMKV auto_login = new MMKV(getID);
        auto_login.encode("auto_login", false);
        IMSdkHelper.logout(new IMCallback() {
            @Override
            public void onSuccess(Object data) {

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Reports a vendor push token to the server, but only while connectionHost is set. The request
     * has no response callback, so its outcome is not observed.
     */
    public void uploadPushToken(int platform, String token) {
        ConnectionHost host = connectionHost;
        if (host != null) {
            // the token is only reported once per process
            if (DeviceTokenApi.lastStatus < 0) {
                // Storing platform marks the report as done. For example, lastStatus -1 and
                // platform 3 send the request and set it to 3, so the next call skips. A negative
                // platform would leave it negative, and a later call would report again.
                DeviceTokenApi.lastStatus = platform;
                DeviceTokenApi.deviceToken = token;
                BaseRequest request = new DeviceTokenApi();
                // The platform key is always sent as "1", while the caller's platform goes in
                // firmPlatform.
                request.params.put("platform", "1");
                request.params.put("firmToken", token);
                String platformValue = String.valueOf(platform);
                request.params.put("firmPlatform", platformValue);
                // A previously cached token is added as xingeToken only when it is non-empty.
                if (!TextUtils.isEmpty(DeviceTokenApi.cachedToken)) {
                    String xingeToken = DeviceTokenApi.cachedToken;
                    request.params.put("xingeToken", xingeToken);
                }
                request.send((BaseRequest.HttpResponseCallback) null);
            }
        }
    }
    
    /**
     * Tracks whether any activity is started. The first start after none switches the IM session
     * to foreground and stops local notifications; the last stop switches it to background and
     * starts them. Configuration changes such as rotation are ignored.
     */
    public static class AppLifecycleTracker extends LifecycleCallbacks {
        public int activityCount = 0;
        /**
         * Set in onActivityStopped when the stopping activity is being recreated, and consumed by
         * the next onActivityStarted.
         */
        public boolean changingConfigurations;
        
        /**
         * Registered only while the app is in background, where it shows one system notification
         * per incoming message.
         */
        public MessageReceiver messageReceiver = new MessageReceiver() {
            @Override
            public void onNewMessages(List<TIMMessage> list) {
                // video call messages get no notification
                if (CustomMessage.convert2VideoCallData(list) != null) {
                    return;
                }
                Context appContext = AppContext.getContext();
                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    Logger.warn(null, "get NotificationManager failed");
                    return;
                }
                // Channels exist only from API 26. Creating one again with an existing id does not
                // make a second channel, so doing it for every batch is harmless.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel("ChatMessage", "私信消息", 4);
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    notificationManager.createNotificationChannel(channel);
                }
                for (TIMMessage message : list) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "ChatMessage");
                    
                    String sendName = message.getSenderNickname();
                    String content = "";
                    // Builds the text from every element. Text elements add their text, custom
                    // elements add their description in brackets only when it is non-empty, and
                    // locations add a marker plus their description. The other listed kinds add a
                    // fixed marker, and unlisted kinds add nothing.
                    for (int i = 0; i < message.getElementCount(); ++i) {
                        TIMElem element = message.getElement(i);
                        if (element.getType() == TIMElemType.Sound) {
                            content = StringHelper.concatPair(content, "[语音]");
                        } else if (element.getType() == TIMElemType.File) {
                            content = StringHelper.concatPair(content, "[文件]");
                        } else if (element.getType() == TIMElemType.Text) {
                            TIMTextElem timTextElem = (TIMTextElem) element;
                            content = StringHelper.newBuilderOf(content).append(timTextElem.getText()).toString();
                        } else if (element.getType() == TIMElemType.Image) {
                            content = StringHelper.concatPair(content, "[图片]");
                        } else if (element.getType() == TIMElemType.Face) {
                            content = StringHelper.concatPair(content, "[表情]");
                        } else if (element.getType() == TIMElemType.Custom) {
                            TIMCustomElem timCustomElem = (TIMCustomElem) element;
                            if (!TextUtils.isEmpty(timCustomElem.getDesc())) {
                                content = StringHelper.newBuilderPair(content, "[")
                                        .append(timCustomElem.getDesc())
                                        .append("]")
                                        .toString();
                            }
                        } else if (element.getType() == TIMElemType.Location) {
                            TIMLocationElem timLocationElem = (TIMLocationElem) element;
                            content = StringHelper.newBuilderPair(content, "[位置信息]")
                                    .append(timLocationElem.getDesc())
                                    .toString();
                        } else if (element.getType() == TIMElemType.Video) {
                            content = StringHelper.concatPair(content, "[视频]");
                        }
                    }
                    // A message with a blank sender name and blank content gets no notification.
                    if (TextUtils.isEmpty(sendName.trim()) && TextUtils.isEmpty(content.trim())) continue;

                    builder.setTicker("收到一条新消息");
                    builder.setContentTitle(sendName);
                    builder.setContentText(content);
                    builder.setPriority(2);
                    builder.setDefaults(1);
                    builder.setSmallIcon(R.drawable.popi_notification_ic);
                    builder.setAutoCancel(true);
                    builder.setOnlyAlertOnce(false);
                    
                    // Points at the sender's conversation. It is URL-encoded below so that its own
                    // ? and = stay inside the outer url parameter.
                    String uri = "popi://newMessage?cid=" + message.getSender();
                    // Tapping the notification opens the app's launch activity, which receives the
                    // target in the JUMP_URL extra; without a launch intent, nothing is shown.
                    Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                    if (launch != null) {
                        try {
                            uri = URLEncoder.encode(uri, StandardCharsets.UTF_8.name());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        launch.putExtra("JUMP_URL", "popi://homepage/message?url=" + uri);
                        // A request code taken from uptime differs per notification, so an earlier
                        // PendingIntent with other extras is not reused; ONE_SHOT lets it fire
                        // only once.
                        builder.setContentIntent(PendingIntent.getActivity(appContext, (int) SystemClock.uptimeMillis(),
                                launch, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
                        // Every message uses the same null tag and fixed id, so each notification
                        // replaces the previous one and only the latest stays.
                        notificationManager.notify(null, 520, builder.build());
                    } else {
                        Logger.error(null, "launch=" + null);
                    }
                }
            }
        };
        
        /**
         * Example, rotation with one activity: the stop drops the count to 0 but the activity is
         * changing configuration, so there is no background switch and the flag becomes true. The
         * restart raises the count to 1, skips the foreground switch because of the flag, then
         * clears it.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            ++activityCount;
            if (activityCount == 1 && !changingConfigurations) {
                // Only a logged-in session is switched; with no login user, nothing changes.
                if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    Logger.debug("IMManager", "application enter foreground");
                    TIMManager.getInstance()
                            .doForeground(new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    Logger.error("IMManager", "doForeground err = " + code + ", desc = " + desc);
                                }
                                
                                @Override
                                public void onSuccess() {
                                    Logger.info("IMManager", "doForeground success");
                                }
                            });
                    // Stops background notifications; a null receiver clears every registered
                    // receiver instead.
                    if (messageReceiver == null) {
                        IMSdkHelper.receivers.clear();
                    } else {
                        IMSdkHelper.receivers.remove(messageReceiver);
                    }
                }
            }
            changingConfigurations = false;
        }
        
        @Override
        public void onActivityStopped(Activity activity) {
            // Decrements first, so the check is for the last started activity stopping.
            if (--activityCount == 0 && !activity.isChangingConfigurations()) {
                if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    Logger.debug("IMManager", "application enter background");
                    TIMBackgroundParam param = new TIMBackgroundParam();
                    // Passes the total unread one-to-one count to the background switch.
                    param.setC2cUnread(getUnreadCount());
                    TIMManager.getInstance().doBackground(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Logger.error("IMManager", "doBackground err = " + code + ", desc = " + desc);
                        }
                        
                        @Override
                        public void onSuccess() {
                            Logger.info("IMManager", "doBackground success");
                        }
                    });
                    // From here on, incoming messages go to messageReceiver and become
                    // notifications.
                    IMSdkHelper.addReceiver(messageReceiver);
                }
            }
            changingConfigurations = activity.isChangingConfigurations();
        }
    }
    
    /**
     * Sums unread messages over all conversations and gives 0 when there are none. For example,
     * conversations with 2 and 5 unread give 7.
     */
    public static int getUnreadCount() {
        int allUnread = 0;
        List<TIMConversation> conversationList = TIMManager.getInstance().getConversationList();
        for (TIMConversation conversation : conversationList) {
            allUnread += conversation.getUnreadMessageNum();
        }
        return allUnread;
    }

    /**
     * Listeners that MessageDispatcher notifies with each converted batch.
     */
    public List<NewMessageListener> conversationObservers = new ArrayList<>();
    /**
     * While this is null, uploadPushToken does nothing.
     */
    public ConnectionHost connectionHost;

    /**
     * Starts an SDK auto login with the user id in title, but only when no user is logged in.
     * FriendListCallback gets no loginCallback, so no caller hears the outcome; on failure it
     * still retries with a new signature.
     */
    public void autoLogin2(MessageInfo info) {
        Logger.info((String) null, "LoginUser=" + TIMManager.getInstance().getLoginUser());
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().autoLogin(info.title, new FriendListCallback(this, null, info));
        }
    }
    
    /**
     * Sets the friend's image from type and nickname from link. Empty fields are left out so their
     * current values stay, and with both empty an empty map is still sent.
     */
    public final void updateFriendProfile(MessageInfo info) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(info.type)) {
            map.put("Tag_Profile_IM_Image", info.type);
        }
        if (!TextUtils.isEmpty(info.link)) {
            map.put("Tag_Profile_IM_Nick", info.link);
        }
        
        TIMFriendshipManager.getInstance().modifyFriend(info.title, map, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.error(null, "code=" + code + "; desc=" + desc);
            }
            
            @Override
            public void onSuccess() {
                Logger.info((String) null, "modifyFriend profile onSuccess");
            }
        });
    }

    /**
     * Uses the same field mapping as updateFriendProfile but for the logged-in user, and logs the
     * sent map on success.
     */
    public void updateSelfProfile(final MessageInfo profile) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(profile.type)) {
            map.put("Tag_Profile_IM_Image", profile.type);
        }
        if (!TextUtils.isEmpty(profile.link)) {
            map.put("Tag_Profile_IM_Nick", profile.link);
        }
        TIMFriendshipManager.getInstance().modifySelfProfile(map, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.error(null, "code=" + code + "; desc=" + desc);
            }
            
            @Override
            public void onSuccess() {
                Logger.info((String) null, AppUtils.toJson(map));
            }
        });
    }

    /**
     * Marker type with no members; uploadPushToken only checks whether one is set.
     */
    public interface ConnectionHost {

    }

}
