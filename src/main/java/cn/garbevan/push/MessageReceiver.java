/*
 * Receives push SDK callbacks and turns the notification ones into app events. For a shown
 * notification it copies the SDK result into a PushMessage, sends a broadcast with a fixed action,
 * and passes the message to PushManager, which forwards it to the registered listener. Clicks and
 * dismissals take the same route to onMessageClick and onMessageDismiss after clearing the app's
 * notifications. Registration, unregistration, tag and pass-through message callbacks only log.
 */
package cn.garbevan.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "MessageReceiver";
    /**
     * A single Intent reused for every broadcast. It carries only the action string and no extras,
     * so a receiver learns that a notification was shown but not which one.
     */
    private Intent intent = new Intent("cn.garbevan.push.MessageReceiver");

    // 注册结果
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        String text = "";
        // A result code of 0 means success; any other value is logged as the error code.
        if (i == 0) {
            text = xgPushRegisterResult + "注册成功";
            // 在这里拿token
            String token = xgPushRegisterResult.getToken();
        } else {
            text = xgPushRegisterResult + "注册失败错误码：" + i;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        if (context == null) {
            return;
        }
        String text = "";
        if (i == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + i;
        }
        Log.d(LogTag, text);
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // update_time records the local time of this callback in milliseconds, not a time taken
        // from the push result.
        PushMessage message = new PushMessage();
        message.msg_id = notifiShowedRlt.getMsgId();
        message.title = notifiShowedRlt.getTitle();
        message.content = notifiShowedRlt.getContent();
        message.customContent = notifiShowedRlt.getCustomContent();
        message.notificationActionType = notifiShowedRlt.getNotificationActionType();
        message.activity = notifiShowedRlt.getActivity();
        message.update_time = System.currentTimeMillis();

        // The broadcast is sent whether or not a PushManager listener is set; the listener is
        // notified afterward.
        context.sendBroadcast(intent);
        Log.d(LogTag, "+++++++++++++++++++++++++++++展示通知的回调 :" + notifiShowedRlt.toString());

        PushManager.notifyMessageArrived(message);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        // Logged before the null check, so it appears even when the callback is then ignored.
        Log.e(LogTag, "+++++++++++++++ 通知被点击 跳转到指定页面。");
        if (context == null || message == null) {
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not just the clicked one. It
        // runs for both clicks and dismissals.
        nm.cancelAll();

        PushMessage msg = new PushMessage();
        msg.msg_id = message.getMsgId();
        msg.title = message.getTitle();
        msg.content = message.getContent();
        msg.customContent = message.getCustomContent();
        msg.notificationActionType = message.getNotificationActionType();
        msg.activity = message.getActivityName();
        msg.update_time = System.currentTimeMillis();

        String text = "";
        // Only the clicked and deleted action types reach the listener; any other type logs an
        // empty line and notifies no one.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            // APP自己处理点击的相关动作
            text = "通知被打开 :" + message;
            PushManager.notifyMessageOpend(msg);
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            // APP自己处理通知被清除后的相关动作
            text = "通知被清除 :" + message;
            PushManager.notifyMessageDismissed(msg);
        }

        Log.d(LogTag, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取消息内容
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Pass-through messages are never forwarded to PushManager. Their custom content is parsed
        // as a JSON object and only a non-null "key" field is logged. Malformed JSON prints a
        // stack trace, and the message is still logged below.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, "++++++++++++++++透传消息 text=" + text);
    }

    // 设置标签回调
    @Override
    public void onSetTagResult(Context context, int i, String s) {
        if (context == null) {
            return;
        }
        String text = "";
        // Code 0 means the tag was set; the tag text s is quoted in the log.
        if (i == 0) {
            text = "\"" + s + "\"设置成功";
        } else {
            text = "\"" + s + "\"设置失败,错误码：" + i;
        }
        Log.d(LogTag, text);
    }

    // 删除标签回调
    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        if (context == null) {
            return;
        }
        String text = "";
        // Same convention as tag setting: code 0 means the tag was removed.
        if (i == 0) {
            text = "\"" + s + "\"删除成功";
        } else {
            text = "\"" + s + "\"删除失败,错误码：" + i;
        }
        Log.d(LogTag, text);
    }

}
