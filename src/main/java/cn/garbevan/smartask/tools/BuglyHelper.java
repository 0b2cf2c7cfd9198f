/*
 * Sets up crash reporting and in-app upgrades through Bugly, and offers thin wrappers for setting
 * the user id and checking for upgrades. init calls configUpdate first, so the Beta flags are set
 * before Bugly.init starts. It then builds a strategy whose crash callback attaches the logged-in
 * user id to each report. Debuggable builds and the "Test" channel use the debug app id with debug
 * logging on; every other build uses the release id.
 */
package cn.garbevan.smartask.tools;

import android.content.Context;
import android.text.TextUtils;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.login.LoginHelper;

import com.zalrimex.tools.ChannelHelper;
import com.zalrimex.utils.LogUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import app.common2.AppInfoUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * bugly配置
 */
public class BuglyHelper {

    public static final int CRASHTYPE_JAVA_CRASH         = 0x0;
    public static final int CRASHTYPE_JAVA_CATCH         = 0x1;
    public static final int CRASHTYPE_NATIVE             = 0x2;
    public static final int CRASHTYPE_U3D                = 0x3;
    public static final int CRASHTYPE_ANR                = 0x4;
    public static final int CRASHTYPE_COCOS2DX_JS        = 0x5;
    public static final int CRASHTYPE_COCOS2DX_LUA       = 0x6;

    public static void init(Context context) {
        configUpdate();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // This runs when a crash is handled, not at init, so the report carries whoever is
                // logged in at that moment. The same id is also returned in the map as extra
                // key-value data.
                CrashReport.setUserId(LoginHelper.getInstance().getUserId());
                LinkedHashMap<String, String> res = new LinkedHashMap<>();
                res.put("userId", LoginHelper.getInstance().getUserId());
                return res;
            }
        });
        LogUtil.d("isDebugMode=" + AppInfoUtil.isDebuggable(context) + "; getChannel=" + ChannelHelper.getChannel(context));
        // Because the channel is checked, a non-debuggable build on the "Test" channel still
        // reports to the debug app.
        if (AppInfoUtil.isDebuggable(context) || TextUtils.equals(ChannelHelper.getChannel(context), "Test")) {
            Bugly.init(context, "BUGLY_DEBUG_APP_ID", true, strategy);
        } else {
            Bugly.init(context, "BUGLY_RELEASE_APP_ID", false, strategy);
        }
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * 检测更新
     */
    public static void checkUpgrade(boolean tryGet) {
        // This overload always passes isManual=true, and its one argument becomes isSilence.
        checkUpgrade(true, tryGet);
    }

    /**
     * 检测更新
     *
     * @param isManual true表示用户手动检测更新，而false表示程序自动检测更新
     * @param isSilence 是否静默检测
     */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Beta.checkUpgrade(isManual, isSilence);
    }

    /**
     * 配置升级信息
     */
    private static void configUpdate() {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        // 10 * 1000 milliseconds is ten seconds; the l suffix makes the product a long.
        Beta.upgradeCheckPeriod = 10 * 1000l;
        // The upgrade UI may only show on HomePageActivity.
        Beta.canShowUpgradeActs.add(HomePageActivity.class);
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = true;
        Beta.autoDownloadOn4g = true;
        Beta.canShowApkInfo = true;
    }

}
