/*
 * Static entry point for push setup and for relaying notification events to one app listener. init
 * creates the notification channels, enables the vendor push channel and registers the device;
 * setAlias and the tag methods then act on that registration. MessageReceiver calls the three
 * notify methods. These forward to whatever listener setPushListener last stored and do nothing
 * while none is set.
 */
package cn.garbevan.push;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Set;

public class PushManager {
    private static final String TAG = "PushManager";

    private static final String CHANNEL_SYSTEM = "1101"; // 系统消息

    private static final String CHANNEL_NEW_QUESTION = "1301"; // 有问题
    private static final String CHANNEL_NEW_RESPONSE = "1302"; // 收到回复
    private static final String CHANNEL_NEW_PRAISE = "1303"; // 收到赞

    private static final String CHANNEL_NEW_FANS = "1201"; // 新粉丝

    /**
     * Group ids that the channels below are attached to; each group is created before the channels
     * that use it.
     */
    private static final String CHANNEL_GROUP_SYSTEM = "System";
    private static final String CHANNEL_GROUP_QUESTION = "Question";
    private static final String CHANNEL_GROUP_USER = "User";


    /**
     * Only one listener is kept. Setting a new one replaces the old, and passing null stops all
     * forwarding.
     */
    private static IPushEventListener mPushEventListener;

    public static void init(Context context) {
        // Channels are created before registration, so they already exist when the first
        // notification arrives on API level O and later.
        initChannel(context);
        // 小米推送 对接
        XGPushConfig.enableOtherPush(context, true);
        XGPushConfig.setMiPushAppId(context, "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(context, "YOUR_MIPUSH_APP_KEY");

        // The callback only logs the outcome; nothing here stores the token that the success log
        // prints.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    public static void setDebug(Context context) {
        XGPushConfig.enableDebug(context, true);
        XGPushConfig.setHuaweiDebug(true);
    }

    /**
     * A null uid becomes an empty string and is bound as the account. An empty uid then also
     * unregisters the device from push.
     */
    public static void setAlias(Context context, String uid) {
        if (uid == null) {
            uid = "";
        }
        Log.d(TAG, "alias=" + uid);
        XGPushManager.bindAccount(context, uid);
        if (TextUtils.isEmpty(uid))
            XGPushManager.unregisterPush(context);
    }

    public static void addTags(Context context, Set<String> tag) {
        XGPushManager.addTags(context, "0", tag);
    }

    public static void deleteTags(Context context, Set<String> tag) {
        XGPushManager.deleteTags(context, "0", tag);
    }

    public static void cleanTags(Context context) {
        XGPushManager.cleanTags(context, "0");
    }

    private static void initChannel(Context context) {
        // Notification channels and groups exist only from API level O, so older devices skip this
        // setup, as does a null NotificationManager. On later init calls, recreating an existing
        // channel id does not reset settings the user has changed, such as importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannelGroup(new NotificationChannelGroup(CHANNEL_GROUP_SYSTEM, "系统通知组"));
                manager.createNotificationChannelGroup(new NotificationChannelGroup(CHANNEL_GROUP_QUESTION, "问题通知组"));
                manager.createNotificationChannelGroup(new NotificationChannelGroup(CHANNEL_GROUP_USER, "用户通知组"));

                NotificationChannel system = new NotificationChannel(CHANNEL_SYSTEM, "系统通知", NotificationManager.IMPORTANCE_HIGH);
                system.setGroup(CHANNEL_GROUP_SYSTEM);
                system.enableLights(true);
                system.enableVibration(true);
                manager.createNotificationChannel(system);

                // 问答
                NotificationChannel newQuestion = new NotificationChannel(CHANNEL_NEW_QUESTION, "提问通知", NotificationManager.IMPORTANCE_HIGH);
                newQuestion.setGroup(CHANNEL_GROUP_QUESTION);
                newQuestion.enableLights(true);
                newQuestion.enableVibration(true);
                manager.createNotificationChannel(newQuestion);

                NotificationChannel newResponse = new NotificationChannel(CHANNEL_NEW_RESPONSE, "回答通知", NotificationManager.IMPORTANCE_HIGH);
                newResponse.setGroup(CHANNEL_GROUP_QUESTION);
                newResponse.enableLights(true);
                newResponse.enableVibration(true);
                manager.createNotificationChannel(newResponse);

                // The praise and new-fans channels enable lights but not vibration, unlike the
                // three channels above; all five use IMPORTANCE_HIGH.
                NotificationChannel newPraise = new NotificationChannel(CHANNEL_NEW_PRAISE, "点赞通知", NotificationManager.IMPORTANCE_HIGH);
                newPraise.setGroup(CHANNEL_GROUP_QUESTION);
                newPraise.enableLights(true);
                manager.createNotificationChannel(newPraise);

                NotificationChannel newFans = new NotificationChannel(CHANNEL_NEW_FANS, "新粉丝通知", NotificationManager.IMPORTANCE_HIGH);
                newFans.setGroup(CHANNEL_GROUP_USER);
                newFans.enableLights(true);
                manager.createNotificationChannel(newFans);
            }
        }
    }

    public static void setPushListener(IPushEventListener listener) {
        mPushEventListener = listener;
    }

    /**
     * With no listener set, the event is dropped; the same holds for the open and dismiss
     * notifications below.
     */
    public static void notifyMessageArrived(PushMessage message) {
        if (mPushEventListener != null)
            mPushEventListener.onMessageArrive(message);
    }

    public static void notifyMessageOpend(PushMessage message) {
        if (mPushEventListener != null)
            mPushEventListener.onMessageClick(message);
    }

    public static void notifyMessageDismissed(PushMessage message) {
        if (mPushEventListener != null)
            mPushEventListener.onMessageDismiss(message);
    }
}
