// Stand-in for Tencent Bugly (com.tencent.bugly, needs its service): start-up only logs; nothing is reported.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        init(context, appId, isDebug, null);
    }

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Log.i("Bugly", "init appId=" + appId + "; debug=" + isDebug);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i("Bugly", "channel=" + channel);
    }
}
