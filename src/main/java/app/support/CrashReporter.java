/*
 * Sets up Bugly crash reporting: it marks the device as a development device when isDebugModel is
 * true, registers a crash callback, then initializes Bugly and sets the channel from ChannelUtil.
 * The static userId is read inside the callback at crash time, so whatever callers assign before a
 * crash is the value reported.
 */
package app.support;

import android.content.Context;

import app.common2.AppInfoUtil;
import app.common2.Logger;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReporter {

    /**
     * Empty until callers set it; an empty value is still attached to reports.
     */
    public static String userId = "";

    public static void init(Context context, String appId, boolean isDebugModel) {
        CrashReport.setIsDevelopmentDevice(context, isDebugModel);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Runs when Bugly starts handling a crash. It writes the crash type, message and stack to
        // the app log, reapplies userId to CrashReport and returns it as extra key/value data for
        // the report.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String errorType, String errorMessage, String errorStack) {
                StringBuilder sb = new StringBuilder(500);
                sb.append("crashType=").append(i)
                        .append("; errorType=").append(errorType)
                        .append("; errorMessage=").append(errorMessage)
                        .append("; errorStack=").append(errorStack);
                Logger.warn(null, sb.toString());

                CrashReport.setUserId(userId);
                LinkedHashMap<String, String> map = new LinkedHashMap<>(1);
                map.put("userId", userId);
                return map;
            }
        });

        // The logged flag comes from AppInfoUtil.isDebuggable, which can differ from the
        // isDebugModel passed to Bugly.
        Logger.info(null,
                "isDebugMode=" + AppInfoUtil.isDebuggable(context) + "; getChannel=" + ChannelUtil.getChannel(context));

        Bugly.init(context, appId, isDebugModel, strategy);
        // ChannelUtil caches the channel, so this second lookup does not read the APK again.
        Bugly.setAppChannel(context, ChannelUtil.getChannel(context));
        BuglyLog.setCache(10 * 1024);
    }
}
