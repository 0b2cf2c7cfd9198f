// Stand-in for Huawei HMS push (com.huawei.android.hms.agent, not served; needs Huawei's service): init makes a token from the device and hands it to the app's PushReceiver.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HMSAgent {

    public static boolean init(Application app) {
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (deviceId != null ? deviceId : Build.FINGERPRINT) + "/" + app.getPackageName() + "/hms";
        StringBuilder token = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                token.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            return false;
        }
        Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
        intent.setPackage(app.getPackageName());
        intent.putExtra("device_token", token.toString().getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        return true;
    }
}
