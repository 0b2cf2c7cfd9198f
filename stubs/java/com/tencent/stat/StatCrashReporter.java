// Stand-in for Tencent MTA analytics (com.tencent.stat, not served): the crash-handler switches are only logged.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatCrashReporter {

    private static StatCrashReporter instance;

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setJavaCrashHandlerStatus(boolean enable) {
        Log.d("StatCrashReporter", "java crash handler=" + enable);
    }

    public void setJniNativeCrashStatus(boolean enable) {
        Log.d("StatCrashReporter", "native crash handler=" + enable);
    }
}
