// Stand-in for the OPPO (heytap) push SDK (com.heytap.mcssdk, not served; needs OPPO's service): registration makes a token from the device and calls the callback.
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.mcssdk.callback.PushCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * No server is contacted and appSecret and extras go unused: the token is hashed from device,
     * package and app key.
     */
    public void register(Context context, String appKey, String appSecret, JSONObject extras, final PushCallback callback) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (deviceId != null ? deviceId : Build.FINGERPRINT) + "/" + context.getPackageName() + "/" + appKey;
        final StringBuilder token = new StringBuilder("OPPO_CN_");
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                token.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            callback.onRegister(-1, null);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, token.toString());
            }
        });
    }
}
