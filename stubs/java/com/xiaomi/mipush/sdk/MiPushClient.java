// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served; needs Xiaomi's service): registration is only logged, the app has no Xiaomi receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush appId=" + appId);
    }
}
