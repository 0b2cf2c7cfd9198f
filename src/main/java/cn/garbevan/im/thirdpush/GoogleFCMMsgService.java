/*
 * Logs each new Firebase Cloud Messaging token, stores it as the push token manager's device
 * token, and then asks the manager to refresh the device token.
 */
package cn.garbevan.im.thirdpush;

import com.google.firebase.messaging.FirebaseMessagingService;

import im.sdk.chat.push.PushTokenManager;

import app.common2.Logger;

public class GoogleFCMMsgService extends FirebaseMessagingService {
    public final String logTag = GoogleFCMMsgService.class.getSimpleName();
    @Override
    public void onNewToken(String token) {
        Logger.info(logTag, "google fcm onNewToken : " + token);
        PushTokenManager.getInstance().devToken = token;
        PushTokenManager.Holder.INSTANCE.refreshDevToken();
    }
}
