// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): the phone brand checks (vendor push channels).
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    private static boolean brand(String name) {
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBrandXiaoMi() {
        return brand("xiaomi");
    }

    public static boolean isBrandHuawei() {
        return brand("huawei") || brand("honor");
    }

    public static boolean isBrandVivo() {
        return brand("vivo");
    }

    public static boolean isBrandOppo() {
        return brand("oppo");
    }
}
