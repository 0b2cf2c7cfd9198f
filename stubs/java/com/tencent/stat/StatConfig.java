// Stand-in for Tencent MTA analytics (com.tencent.stat, not served): settings are kept and logged; there is no online configuration, so a custom property is its default.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatConfig {

    private static boolean debugEnable;

    public static void init(Context context) {
        Log.d("StatConfig", "init");
    }

    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }

    public static void setAntoActivityLifecycleStat(boolean enable) {
        Log.d("StatConfig", "activity lifecycle stat=" + enable);
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setInstallChannel(String channel) {
        Log.d("StatConfig", "channel=" + channel + "; debug=" + debugEnable);
    }
}
