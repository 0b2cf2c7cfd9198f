// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): the app's push receiver base; it turns the push broadcasts into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts (to the app's own package): action {@link #ACTION_FEEDBACK} with extras "operation" (register, unregister,
 * set_tag, delete_tag, set_account, delete_account), "errorCode" and "data" (token, tag or account), sent by XGPushManager;
 * action {@link #ACTION_PUSH_MESSAGE} with extra "type" (text, showed, clicked) and "title", "content", "custom_content",
 * "msg_id", "action_type", sent by the push service (here: whoever plays it, e.g. a test).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_MSG_ID = "msg_id";
    static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notification_action_type";
    static final String EXTRA_ACTIVITY = "activity";
    static final String EXTRA_PUSH_CHANNEL = "push_channel";
    static final String EXTRA_ACTION_TYPE = "action_type";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String data = intent.getStringExtra(EXTRA_DATA);
            String operation = String.valueOf(intent.getStringExtra(EXTRA_OPERATION));
            switch (operation) {
                case "register":
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(data));
                    break;
                case "unregister":
                    onUnregisterResult(context, errorCode);
                    break;
                case "set_tag":
                    onSetTagResult(context, errorCode, data);
                    break;
                case "delete_tag":
                    onDeleteTagResult(context, errorCode, data);
                    break;
                case "set_account":
                    onSetAccountResult(context, errorCode, data);
                    break;
                case "delete_account":
                    onDeleteAccountResult(context, errorCode, data);
                    break;
                default:
                    break;
            }
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            String type = String.valueOf(intent.getStringExtra(EXTRA_TYPE));
            if ("showed".equals(type)) {
                onNotificationShowedResult(context, new XGPushShowedResult(intent));
            } else if ("clicked".equals(type)) {
                onNotificationClickedResult(context, new XGPushClickedResult(intent));
            } else {
                onTextMessage(context, new XGPushTextMessage(intent));
            }
        }
    }

    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    public void onUnregisterResult(Context context, int errorCode) {
    }

    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    public void onSetAccountResult(Context context, int errorCode, String account) {
    }

    public void onDeleteAccountResult(Context context, int errorCode, String account) {
    }

    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    /** Older SDKs spelled it onNotifaction...: a receiver that overrides the old name still gets the call. */
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        onNotifactionClickedResult(context, message);
    }

    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
        onNotifactionShowedResult(context, message);
    }

    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
    }
}
