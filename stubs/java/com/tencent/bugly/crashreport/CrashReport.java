// Stand-in for Tencent Bugly (com.tencent.bugly, needs its service): crash reports are only logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.BuglyStrategy;

import java.util.Map;

/**
 * Logs the development flag, user id and caught exceptions but, unlike Bugly, reports nothing.
 */
public class CrashReport {

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i("CrashReport", "developmentDevice=" + isDevelopmentDevice);
    }

    public static void setUserId(String userId) {
        Log.i("CrashReport", "userId=" + userId);
    }

    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught exception", thr);
    }

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
