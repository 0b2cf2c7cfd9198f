/*
 * Receives callbacks from the Tencent push SDK (XGPushBaseReceiver) and turns them into app
 * actions. Tag, account and unregister results are only logged, and registration passes the device
 * token to PushManager2.callback. A shown notification is copied into a PushMessage and handed to
 * PushManager2.handlePushMessage. A clicked notification clears the tray and, when
 * PushManager2.listener is set, opens SplashActivity with the jump URL from the custom content. A
 * pass-through text message is turned into a local notification whose tap opens the launch
 * activity with a JUMP_URL extra; the static PushManager2 fields are read here but set elsewhere.
 */
package cn.garbevan.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.garbevan.smartask.SplashActivity;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import androidx.core.app.NotificationCompat;

import cn.garbevan.smartask.R;

import push.PushManager2;

import app.common2.AppContext;
import app.common2.GsonFactory;
import app.common2.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PopiMessageReceiver extends XGPushBaseReceiver {

    private static final String TAG = "PopiMessageReceiver";

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) return;
        // An errorCode of 0 means success; any other value is logged with the code, e.g. tag "vip"
        // failing with code 2 logs "\"vip\"删除失败,错误码：2".
        String text = (errorCode == 0) ? "\"" + tagName + "\"删除成功" : "\"" + tagName
                + "\"删除失败,错误码：" + errorCode;
        Log.d(TAG, text);
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {

    }

    @Override
    public void onNotificationClickedResult(Context context,
                                            XGPushClickedResult message) {
        Log.e(TAG, "onNotifactionClickedResult : " + message);
        if (context == null || message == null) return;
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr == null) {
            return;
        }
        // Removes every notification this app has posted, not only the tapped one, before the
        // click is handled.
        mgr.cancelAll();

        // Copies the clicked result into the same PushMessage shape used for shown notifications,
        // stamped with the local time of the click; pushChannel is not set on this path.
        PushMessage pushMessage = new PushMessage();
        pushMessage.msg_id = message.getMsgId();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.customContent = message.getCustomContent();
        pushMessage.notificationActionType = message.getNotificationActionType();
        pushMessage.activity = message.getActivityName();
        pushMessage.update_time = System.currentTimeMillis();

        String info = "";
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            info = "通知被打开 :" + message;
            // The jump happens only when a PushManager2 listener is registered; otherwise the
            // click is only logged.
            if (PushManager2.listener != null) {
                // parse the custom content to find the page to open
                if (pushMessage.contentObj == null && !TextUtils.isEmpty(pushMessage.customContent)) {
                    pushMessage.contentObj = GsonFactory.getGson().fromJson(pushMessage.customContent, PushMessage.Content.class);
                }
                String jumpUrl = pushMessage.getJumpUrl();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Logger.log(null, "jumpUrl=" + jumpUrl);
                    String url = !TextUtils.isEmpty(pushMessage.getVisitCode())
                            ? jumpUrl + "&visitCode=" + pushMessage.getVisitCode() : jumpUrl;
                    // Launched with the application context from AppContext rather than the
                    // receiver's context.
                    SplashActivity.launch(AppContext.get(), url);
                }
            }
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            info = "通知被清除 :" + message;
        }

        Log.d(TAG, info);
    }

    @Override
    public void onNotificationShowedResult(Context context,
                                           XGPushShowedResult message) {
        Log.d(TAG, "onNotifactionShowedResult :" + message);
        if (context == null || message == null) {
            return;
        }

        // Captures the notification as it is displayed, including its push channel, and leaves any
        // further handling to PushManager2.
        PushMessage pushMessage = new PushMessage();
        pushMessage.msg_id = message.getMsgId();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.pushChannel = message.getPushChannel();
        pushMessage.customContent = message.getCustomContent();
        pushMessage.notificationActionType = message.getNotificationActionType();
        pushMessage.activity = message.getActivity();
        pushMessage.update_time = System.currentTimeMillis();
        PushManager2.handlePushMessage(pushMessage);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) return;
        String text = "";
        if (errorCode == 0) {
            text = "onRegisterResult:" + message;
        } else {
            text = "onRegisterResult：code=" + errorCode + "; message=" + message;
        }
        // Only a non-empty token is forwarded; a failed registration with no token still logs its
        // error code.
        final String token = message.getToken();
        if (!TextUtils.isEmpty(token)) {
            // Both branches hand the same token to the callback; when a vendor push token is also
            // present, the vendor push type is logged first. The callback is read into a local so
            // the null check and the call see the same value.
            String otherPushToken = XGPushConfig.getOtherPushToken(context);
            if (!TextUtils.isEmpty(otherPushToken)) {
                Log.d("PushManager", "" + XGPushConfig.getOtherPushType(context));
                PushManager2.PushCallback cb = PushManager2.callback;
                if (cb != null) {
                    cb.onToken(token);
                }
            } else {
                PushManager2.PushCallback cb = PushManager2.callback;
                if (cb != null) {
                    cb.onToken(token);
                }
            }
        }
        Log.d(TAG, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null)
            return;
        String text = "";
        if (errorCode == 0) {
            text = "onUnregisterResult SUCCESS";
        } else {
            text = "onUnregisterResult errorCode=" + errorCode;
        }

        Log.d(TAG, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null)
            return;
        String text = (errorCode == 0) ? "\"" + tagName + "\"设置成功" : "\"" + tagName
                + "\"设置失败,错误码：" + errorCode;
        Log.d(TAG, text);
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.d(TAG, "onTextMessage text=" + message.toString());
        String customContent = message.getCustomContent();
        Log.d(TAG, "onTextMessage customContent=" + customContent);

        String defaultJumpUrl = "popi://message";
        String jumpUrl = defaultJumpUrl;
        if (!(customContent == null || customContent.length() == 0)) {
            try {
                JSONObject obj = new JSONObject(customContent);
                jumpUrl = obj.optString("jumpUrl", defaultJumpUrl);
                Log.d(TAG, "get custom value:" + jumpUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr == null) {
            return;
        }

        // The same id names the channel and the builder; on API 26 and above a notification is
        // shown only through a registered channel, and registering it on every message reuses the
        // same channel instead of adding new ones.
        String id = "1101";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id,
                    "系统通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            mgr.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id);

        String title = message.getTitle();
        String content = message.getContent();

        mBuilder.setTicker("收到一条新消息");//small bar
        // The message content may itself be JSON carrying "title" and "content"; each key found
        // replaces the SDK value and each missing key keeps it, e.g. content {"title":"Hi"} shows
        // title "Hi" with the raw JSON as the text. Plain text fails to parse and is shown as it
        // is.
        JSONObject payload = null;
        try {
            payload = new JSONObject(content);
        } catch (JSONException ignored) {
        }
        if (payload != null) {
            title = payload.optString("title", title);
            content = payload.optString("content", content);
        }
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setPriority(2);
        mBuilder.setDefaults(1);
        mBuilder.setSmallIcon(R.drawable.popi_notification_ic);
        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(false);

        // Tapping opens the app's launcher activity with the chosen route in the JUMP_URL extra;
        // if the package has no launch intent, nothing is posted.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("JUMP_URL", jumpUrl);
            // A time-based request code gives each PendingIntent its own identity, because extras
            // are not part of PendingIntent matching and an equal request code would reuse an
            // earlier intent; FLAG_IMMUTABLE is required on recent Android versions.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(pendingIntent);

            Notification notification = mBuilder.build();
            // Increments the static counter in PushManager2 and uses the new value as the
            // notification id, so each message posts a separate notification instead of replacing
            // the previous one.
            mgr.notify(null, ++PushManager2.retryDelay, notification);
        }
    }

}
