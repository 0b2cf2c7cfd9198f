// Stand-in for Tencent Bugly (com.tencent.bugly, needs its service): the upgrade options; an upgrade check only logs (there is no upgrade service).
package com.tencent.bugly.beta;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long upgradeCheckPeriod = 0L;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static boolean enableNotification = true;
    public static boolean autoDownloadOnWifi = false;
    public static boolean autoDownloadOn4g = false;
    public static boolean canShowApkInfo = true;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "checkUpgrade manual=" + isManual + "; silence=" + isSilence + ": no upgrade service");
    }
}
