/*
 * Handles Huawei push callbacks. A non-empty token is stored on the push token manager, which is
 * then asked to refresh. Pass-through message bytes become the content of a PushMessage handed to
 * PushManager2. Events and the string message variant are only logged.
 */
package cn.garbevan.im.thirdpush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garbevan.push.PushMessage;

import com.huawei.hms.support.api.push.PushReceiver;

import app.common2.Logger;

import im.sdk.chat.push.PushTokenManager;

import push.PushManager2;

import java.nio.charset.StandardCharsets;

public class HUAWEIPushReceiver extends PushReceiver {
    public static final String logTag = HUAWEIPushReceiver.class.getSimpleName();
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Logger.info(logTag, "onToken = " + token);
        // A null or empty token returns early, so the stored device token keeps its previous
        // value.
        if (TextUtils.isEmpty(token)){
            return;
        }
        PushTokenManager.getInstance().devToken = token;
        PushTokenManager.Holder.INSTANCE.refreshDevToken();
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Logger.debug(logTag, "event = "+event+"; extras="+extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // This decode only feeds the debug log; a failure is logged and the message is still
        // forwarded below.
        try {
            String content = new String(msg, StandardCharsets.UTF_8);
            Logger.debug(logTag, "onPushMsg : " + content+"; extras="+bundle);
        } catch (Exception e) {
            Logger.error(e);
        }
        PushMessage pushMessage = new PushMessage();
        // Null bytes give null content instead of an exception; for example, msg == null yields
        // pushMessage.content == null.
        pushMessage.content = msg == null ? null : new String(msg, StandardCharsets.UTF_8);
        PushManager2.handlePushMessage(pushMessage);
        return false;
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String msgStr) {
        super.onPushMsg(context, msg, msgStr);
        String content = new String(msg, StandardCharsets.UTF_8);
        Logger.debug(logTag, "onPushMsg : message="+content+"; content="+msgStr);
    }
}
