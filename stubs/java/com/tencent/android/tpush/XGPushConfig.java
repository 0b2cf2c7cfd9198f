// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): the push settings; the token is the one XGPushManager registered, the vendor token exists only on a vendor's phone.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Holds push settings in static fields. Only the access id, access key and other-push switch are
 * kept; vendor ids, keys and debug flags are only logged, unlike Tencent's XG SDK. Tokens come
 * from XGPushManager's preferences, and the vendor token is a hash made on the phone.
 */
public class XGPushConfig {

    static long accessId;
    static String accessKey;
    static boolean otherPush;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    public static void enableDebug(Context context, boolean debug) {
        Log.d("XGPushConfig", "debug=" + debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        Log.d("XGPushConfig", "huawei debug=" + debug);
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        Log.d("XGPushConfig", "oppo notification=" + enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        Log.d("XGPushConfig", "mi app id=" + appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        Log.d("XGPushConfig", "mi app key set");
    }

    public static void setMzPushAppId(Context context, String appId) {
        Log.d("XGPushConfig", "meizu app id=" + appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        Log.d("XGPushConfig", "meizu app key set");
    }

    public static void setOppoPushAppId(Context context, String appId) {
        Log.d("XGPushConfig", "oppo app id=" + appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        Log.d("XGPushConfig", "oppo app key set");
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        Log.d("XGPushConfig", "pull up other app=" + enable);
    }

    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString("token", null);
    }

    /** The vendor channel of this phone (xiaomi, huawei, meizu, oppo, vivo), or null on any other maker's phone. */
    public static String getOtherPushType(Context context) {
        if (!otherPush) {
            return null;
        }
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String vendor : new String[]{"xiaomi", "huawei", "meizu", "oppo", "vivo"}) {
            if (maker.contains(vendor)) {
                return vendor;
            }
        }
        return null;
    }

    public static String getOtherPushToken(Context context) {
        String type = getOtherPushType(context);
        if (type == null || getToken(context) == null) {
            return null;
        }
        return XGPushManager.deviceToken(context, type);
    }
}
