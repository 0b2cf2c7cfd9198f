// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): registration makes a token from the device, calls the callback and tells the app's receiver; accounts and tags are kept on the phone.
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers without Tencent's push servers, unlike the XG SDK: the token is a SHA-1 made on the
 * phone from the Android id (or build fingerprint), the package and "xg" plus the access id, and
 * is saved in the "xg_push" preferences. Then, on the main thread, the callback runs and a
 * feedback intent is broadcast to the app's receiver. Binding an account, tags and unregistering
 * only change those preferences and send feedback, while cleanTags sends none. bindAccount fails
 * with -1 before registration. Channels are made on API 26 and up at high importance.
 */
public class XGPushManager {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    /** A token that stays the same for this app on this device: a SHA-1 of the device id, the package and the channel. */
    static String deviceToken(Context context, String channel) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (deviceId != null ? deviceId : Build.FINGERPRINT) + "/" + context.getPackageName() + "/" + channel;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void feedback(Context context, String operation, int errorCode, String data) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(XGPushBaseReceiver.EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        final String token = deviceToken(app, "xg" + XGPushConfig.accessId);
        prefs(app).edit().putString("token", token).apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                feedback(app, "register", 0, token);
            }
        });
    }

    public static void unregisterPush(Context context) {
        final Context app = context.getApplicationContext();
        prefs(app).edit().remove("token").remove("account").apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                feedback(app, "unregister", 0, null);
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        bindAccount(context, account, null);
    }

    public static void bindAccount(Context context, final String account, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        if (XGPushConfig.getToken(app) == null) {
            if (callback != null) {
                callback.onFail(account, -1, "not registered");
            }
            return;
        }
        prefs(app).edit().putString("account", account).apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(XGPushConfig.getToken(app), 0);
                }
                feedback(app, "set_account", 0, account);
            }
        });
    }

    public static void addTags(Context context, String operateName, Set<String> tags) {
        final Context app = context.getApplicationContext();
        Set<String> all = new HashSet<>(prefs(app).getStringSet("tags", new HashSet<String>()));
        all.addAll(tags);
        prefs(app).edit().putStringSet("tags", all).apply();
        for (final String tag : tags) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    feedback(app, "set_tag", 0, tag);
                }
            });
        }
    }

    public static void deleteTags(Context context, String operateName, Set<String> tags) {
        final Context app = context.getApplicationContext();
        Set<String> all = new HashSet<>(prefs(app).getStringSet("tags", new HashSet<String>()));
        all.removeAll(tags);
        prefs(app).edit().putStringSet("tags", all).apply();
        for (final String tag : tags) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    feedback(app, "delete_tag", 0, tag);
                }
            });
        }
    }

    public static void cleanTags(Context context, String operateName) {
        prefs(context).edit().remove("tags").apply();
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName, boolean enableVibration,
                                                 boolean enableLights, boolean enableSound, Uri soundUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(enableVibration);
        channel.enableLights(enableLights);
        if (!enableSound) {
            channel.setSound(null, null);
        } else if (soundUri != null) {
            channel.setSound(soundUri, null);
        }
        manager.createNotificationChannel(channel);
    }
}
