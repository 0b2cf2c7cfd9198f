// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served): its start-up; keeps the app context and the configs and makes the cache folder.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.io.File;

public class TUIKit {
    private static Context appContext;
    private static final TUIKitConfigs configs = new TUIKitConfigs();

    public static void init(Context context, int sdkAppId, TUIKitConfigs kitConfigs) {
        appContext = context.getApplicationContext();
        if (kitConfigs != null && kitConfigs.getGeneralConfig() != null) {
            String dir = kitConfigs.getGeneralConfig().getAppCacheDir();
            if (dir != null) {
                new File(dir).mkdirs();
            }
        }
    }

    public static TUIKitConfigs getConfigs() {
        return configs;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
