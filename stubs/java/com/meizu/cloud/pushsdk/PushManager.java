// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served; needs Meizu's service): registration is only logged, the app has no Meizu receiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MzPushManager", "register appId=" + appId);
    }
}
