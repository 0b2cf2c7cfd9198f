/*
 * Wraps the statistics SDK's StatConfig: init passes it a Context, and get returns a custom
 * property or the given default.
 */
package com.zalrimex.stat;

import android.content.Context;

import com.tencent.stat.StatConfig;

public class OnlineConfig {
    public static void init(Context context) {
        StatConfig.init(context);
    }

    public static String get(String property, String defaultValue) {
        return StatConfig.getCustomProperty(property, defaultValue);
    }
}
