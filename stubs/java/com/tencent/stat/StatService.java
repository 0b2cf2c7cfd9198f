// Stand-in for Tencent MTA analytics (com.tencent.stat, not served): events and pages are only logged.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/**
 * Each method here only writes to the log, while the MTA SDK's StatService sends these pages,
 * events, accounts and errors to its analytics service.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void trackBeginPage(Context context, String pageName) {
        Log.d(TAG, "begin page " + pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        Log.d(TAG, "end page " + pageName);
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Log.d(TAG, "event " + eventId + " " + Arrays.toString(args));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + " " + properties);
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.d(TAG, "activity lifecycle stats on");
    }

    public static void reportMultiAccount(Context context, StatMultiAccount account) {
        Log.d(TAG, "account " + account);
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, "error " + error);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }
}
