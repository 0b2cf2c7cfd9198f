/*
 * Wraps the statistics SDK behind static calls for setup, account reporting, activity resume and
 * pause, page timing and custom events. init stores the application context in a static field. The
 * page and event methods use that field instead of taking a Context, so init must run before them,
 * while onResume, onPause and setUserInfo take their own Context.
 */
package com.zalrimex.stat;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class StatHelper {

    private static Context sContext;

    /**
     * init stats
     * @param app: Application
     */
    public static void init(Application app) {
        // This is set before the try block, so page and event tracking keep their context even
        // when the SDK setup below throws.
        sContext = app.getApplicationContext();
        try {
            // disable automatic activity lifecycle stat
            StatConfig.setAntoActivityLifecycleStat(false);
            // disable mta crash report
            StatCrashReporter.getStatCrashReporter(app).setJavaCrashHandlerStatus(false);
            StatCrashReporter.getStatCrashReporter(app).setJniNativeCrashStatus(false);
            // start mta stat service
            StatService.registerActivityLifecycleCallbacks(app);
        }catch (Exception e) {
            // Setup failures are only printed, so init always returns normally and the app keeps
            // running without automatic tracking.
            e.printStackTrace();
        }
    }

    /**
     * debug
     */
    public static void setDebug() {
        StatConfig.setDebugEnable(true);
    }

    /**
     * report the user's account
     * @param userID
     */
    public static void setUserInfo(Context context, String userID) {
        StatMultiAccount multiAccount = new StatMultiAccount(StatMultiAccount.AccountType.UNDEFINED, userID);
        // The SDK takes seconds, so milliseconds are divided by 1000 with truncation; 12,345 ms
        // becomes 12 s.
        multiAccount.setLastTimeSec(System.currentTimeMillis() / 1000);
        StatService.reportMultiAccount(context, multiAccount);
    }

    public static void onResume(Context context) {
        StatService.onResume(context);
    }

    public static void onPause(Context context) {
        StatService.onPause(context);
    }

    public static void onPageStart(String pageName) {
        StatService.trackBeginPage(sContext, pageName);
    }

    public static void onPageEnd(String pageName) {
        StatService.trackEndPage(sContext, pageName);
    }

    public static void onClickEvent(String event) {
        StatService.trackCustomEvent(sContext, event);
    }

    public static void onClickEvent(String event, String eventKey, String attrs) {
        // Nothing is sent when the event or key is empty, but a null attrs would still reach
        // setProperty below.
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(eventKey)) {
            return;
        }
        Properties prop = new Properties();
        // Properties is a Hashtable, which rejects null values, so attrs must not be null.
        prop.setProperty(eventKey, attrs);
        StatService.trackCustomKVEvent(sContext, event, prop);
    }

    public static void onClickEvent(String event, Map<String, String> props) {
        // Events with no properties are dropped here and not sent as plain events; use the
        // one-argument overload for those.
        if (TextUtils.isEmpty(event) || props == null || props.isEmpty()) {
            return;
        }
        Properties prop = new Properties();
        for (String key : props.keySet()) {
            // Each map entry is copied as is, so any null value in the map makes setProperty
            // throw.
            prop.setProperty(key, props.get(key));
        }
        StatService.trackCustomKVEvent(sContext, event, prop);
    }

    public static void setChannel(String channel) {
        StatConfig.setInstallChannel(channel);
    }
}
