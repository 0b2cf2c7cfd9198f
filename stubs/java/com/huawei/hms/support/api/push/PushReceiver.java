// Stand-in for Huawei HMS push (com.huawei.hms, not served; needs Huawei's service): the app's receiver base; it turns the HMS broadcasts into the callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * Broadcasts (to the app's own package): {@link #ACTION_REGISTRATION} with extra "device_token" (bytes), sent by
 * HMSAgent.init; {@link #ACTION_RECEIVE} with extra "msg_data" (bytes), sent by the push service (here: whoever plays it).
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";

    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra("device_token");
            onToken(context, token == null ? "" : new String(token, StandardCharsets.UTF_8), extras);
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null && !onPushMsg(context, msg, extras)) {
                onPushMsg(context, msg, new String(msg, StandardCharsets.UTF_8));
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String msgStr) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
